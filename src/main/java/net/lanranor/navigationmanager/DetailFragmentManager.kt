/*
 * Turns a mode string, a numeric record id and an event slug into a detail-screen Fragment, or
 * into null when nothing should be pushed. open dispatches on the mode to one private helper per
 * kind. Most helpers ignore an id of 0, check the local database for the record under the given
 * event, and return a fragment only when it exists; otherwise they show a long sync toast. Some
 * modes act directly instead of returning a fragment: a URL web view opens in the browser, and a
 * participant profile opened while logged out shows the login dialog. Callers must treat null as
 * nothing to display.
 */
package net.lanranor.navigationmanager

import android.text.TextUtils

import androidx.fragment.app.Fragment

import net.lanranor.AppgradeApplication
import net.lanranor.R
import net.lanranor.appgrade.company.CompanyDetailFragment
import net.lanranor.appgrade.entry.EntryDetailFragment
import net.lanranor.appgrade.floorplan.FloorplanManager
import net.lanranor.appgrade.lead.LeadDetailFragment
import net.lanranor.appgrade.mail.MailThreadFragment
import net.lanranor.appgrade.ongoing.OnGoingDetailFragment
import net.lanranor.appgrade.person.PersonDetailFragment
import net.lanranor.appgrade.product.ProductDetailFragment
import net.lanranor.appgrade.question.QuestionOnGoingFragment
import net.lanranor.appgrade.subevent.SubeventDetailFragment
import net.lanranor.appgrade.webview.WebViewDetailFragment
import net.lanranor.database.AppgradeDatabase
import net.lanranor.framework.app.BaseActivity
import net.lanranor.model.Entity
import net.lanranor.model.Place
import net.lanranor.model.User
import net.lanranor.model.WebView
import net.lanranor.util.Chrome
import net.lanranor.util.DialogUtils
import net.lanranor.util.ResourceManager
import net.lanranor.views.Toast

object DetailFragmentManager {

    /**
     * The slug is passed through unchanged except for person and entry, where an empty slug falls
     * back to the helper's default of the current event slug. An unknown mode returns null without
     * any message.
     */
    fun open(baseActivity: BaseActivity, mode: String, link: Long, eventSlug: String): Fragment? {
        var fragment: Fragment?
        when (mode) {
            "subevent" -> fragment = showSubeventDetail(baseActivity, link, eventSlug)
            "ongoing" -> fragment = showOnGoingDetail(baseActivity, link, eventSlug)
            "person" -> {
                // For example, open(activity, "person", 42, "") calls showPersonDetail(activity,
                // 42), which then looks up person 42 under
                // AppgradeApplication.getCurrentEventSlug().
                if (!TextUtils.isEmpty(eventSlug))
                    fragment = showPersonDetail(baseActivity, link, eventSlug)
                else
                    fragment = showPersonDetail(baseActivity, link)
            }
            "product" -> fragment = showProductDetail(baseActivity, link, eventSlug)
            "lead" -> fragment = showLeadDetail(baseActivity, link, eventSlug)
            "mail" -> fragment = showMailThread(baseActivity, link)
            "entry" -> {
                if (!TextUtils.isEmpty(eventSlug))
                    fragment = showEntryDetail(baseActivity, link, eventSlug)
                else
                    fragment = showEntryDetail(baseActivity, link)
            }
            "place" -> fragment = showFloorplanWithPlace(link)
            "company" -> fragment = showCompanyDetail(baseActivity, link, eventSlug)
            "webview" -> fragment = showWebViewDetail(link)
            "question:ongoing" -> fragment = showQuestionOnGoing(link)
            else -> fragment = null
        }
        return fragment
    }

    private fun showCompanyDetail(baseActivity: BaseActivity, link: Long, eventSlug: String): Fragment? {
        // An id of 0 returns null silently, with no toast, as in every other helper that checks
        // it.
        if (link != 0L) {
            // Existence is checked before the fragment is built, so a record that is not yet in
            // the local database never opens an empty detail screen.
            if (AppgradeDatabase.getInstance().hasEntityById("company", link, eventSlug)) {
                return CompanyDetailFragment.newInstance(link, eventSlug)
            } else {
                showSyncingDataMessage(baseActivity)
            }
        }
        return null
    }

    private fun showQuestionOnGoing(link: Long): Fragment {
        return QuestionOnGoingFragment.newInstance(link)
    }

    private fun showEntryDetail(baseActivity: BaseActivity, link: Long, eventSlug: String = AppgradeApplication.getCurrentEventSlug()): Fragment? {
        if (link != 0L) {
            // Entries are checked with the unified-login variant of the lookup, unlike the other
            // kinds, which use hasEntityById.
            if (AppgradeDatabase.getInstance().hasEntityByIdWithUnifiedLogin("entry", link, eventSlug)) {
                return EntryDetailFragment.newInstance(link, eventSlug)
            } else {
                showSyncingDataMessage(baseActivity)
            }
        }
        return null
    }

    private fun showProductDetail(baseActivity: BaseActivity, link: Long, eventSlug: String = AppgradeApplication.getCurrentEventSlug()): Fragment? {
        if (link != 0L) {
            if (AppgradeDatabase.getInstance().hasEntityById("product", link, eventSlug)) {
                return ProductDetailFragment.newInstance(link, eventSlug)
            } else {
                showSyncingDataMessage(baseActivity)
            }
        }
        return null
    }

    private fun showLeadDetail(baseActivity: BaseActivity, link: Long, eventSlug: String): Fragment? {
        if (link != 0L) {
            if (AppgradeDatabase.getInstance().hasEntityById("lead", link, eventSlug)) {
                return LeadDetailFragment.newInstance(link, false, eventSlug)
            } else {
                showSyncingDataMessage(baseActivity)
            }
        }
        return null
    }

    private fun showWebViewDetail(link: Long): Fragment? {
        if (link != 0L) {
            // The web view is loaded under the current event slug, because open passes no slug to
            // this helper.
            val webView = WebView.retrieveData(link, AppgradeApplication.getCurrentEventSlug())
            // Any mode other than "url" builds the in-app fragment. The URL case returns null, so
            // the caller pushes nothing after the browser opens.
            if (webView.getMode() == "url") {
                // URL web views open in the browser instead of a fragment
                Chrome.open(webView.getInfo())
                return null
            } else {
                return WebViewDetailFragment.newInstance(link)
            }
        }
        return null
    }

    private fun showMailThread(baseActivity: BaseActivity, link: Long): Fragment? {
        if (link != 0L) {
            // Mail is checked under the app event slug rather than a caller slug, and the fragment
            // receives only the id.
            if (AppgradeDatabase.getInstance().hasEntityById("mail", link, AppgradeApplication.getAppEventSlug())) {
                return MailThreadFragment.newInstance(link)
            } else {
                showSyncingDataMessage(baseActivity)
            }
        }
        return null
    }

    private fun showOnGoingDetail(baseActivity: BaseActivity, link: Long, eventSlug: String): Fragment? {
        if (link != 0L) {
            if (AppgradeDatabase.getInstance().hasEntityById("ongoing", link, eventSlug)) {
                return OnGoingDetailFragment.newInstance(link, eventSlug)
            } else {
                showSyncingDataMessage(baseActivity)
            }
        }
        return null
    }

    private fun showPersonDetail(baseActivity: BaseActivity, link: Long, eventSlug: String = AppgradeApplication.getCurrentEventSlug()): Fragment? {
        if (link != 0L) {
            val cursor = AppgradeDatabase.getInstance().retrievePersonById(link, eventSlug)
            // A count of 0 means the person is not stored yet: the cursor is closed and the sync
            // toast is shown instead.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                // Only the "type" column of the first row is read.
                val personType = cursor.getString(cursor.getColumnIndex("type"))
                // The cursor is closed before branching, so every path that returns a fragment,
                // returns null or shows the dialog has already released it.
                cursor.close()
                // Any non-participant person opens regardless of login state. Participants need
                // User.isLoggedIn(); without it, the login dialog is shown and null is returned.
                if (personType != "participant") {
                    return PersonDetailFragment.newInstance(link, eventSlug)
                } else {
                    if (User.isLoggedIn()) {
                        return PersonDetailFragment.newInstance(link, eventSlug)
                    } else {
                        DialogUtils.showLoginDialog(baseActivity)
                        return null
                    }
                }
            } else {
                cursor.close()
                showSyncingDataMessage(baseActivity)
            }
        }
        return null
    }

    private fun showSubeventDetail(baseActivity: BaseActivity, link: Long, eventSlug: String): Fragment? {
        if (link != 0L) {
            if (AppgradeDatabase.getInstance().hasEntityById("subevent", link, eventSlug)) {
                return SubeventDetailFragment.newInstance(link, eventSlug)
            } else {
                showSyncingDataMessage(baseActivity)
            }
        }
        return null
    }

    /**
     * There is no id check or database lookup here, so an id of 0 still reaches the floorplan. The
     * result is a one-element list holding a Place with only its id set.
     */
    private fun showFloorplanWithPlace(link: Long): Fragment {
        val places = arrayListOf<Entity>()
        val place = Place()
        place.setId(link)
        places.add(place)

        return FloorplanManager.showFloorplan(places)
    }

    /**
     * This single message covers every record-missing case, and it uses the long toast duration.
     */
    private fun showSyncingDataMessage(baseActivity: BaseActivity) {
        Toast.makeText(baseActivity, ResourceManager.getString(R.string.ralf_sync_data), Toast.LENGTH_LONG).show()
    }
}
