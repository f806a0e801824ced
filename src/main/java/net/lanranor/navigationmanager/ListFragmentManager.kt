/*
 * Maps a list-screen mode and a string argument to a Fragment and never returns null: unmatched
 * modes yield UnknownEntityFragment. Most modes hand link straight to the fragment's newInstance.
 * The calendar, credential, mail and participant modes are gated on login and fall back to
 * showLogin, so a logged-out caller gets a login screen instead. showLogin in turn picks a
 * profile, a login-option or a form screen from the login state and a resource flag.
 */
package net.lanranor.navigationmanager

import androidx.fragment.app.Fragment

import net.lanranor.appgrade.UnknownEntityFragment
import net.lanranor.appgrade.calendar.CalendarFragment
import net.lanranor.appgrade.company.CompanyFragment
import net.lanranor.appgrade.entry.EntryFragment
import net.lanranor.appgrade.favorite.FavoriteFragment
import net.lanranor.appgrade.feedback.FeedbackFragment
import net.lanranor.appgrade.floorplan.FloorplanManager
import net.lanranor.appgrade.lead.LeadBuyFeatureFragment
import net.lanranor.appgrade.lead.LeadFragment
import net.lanranor.appgrade.login.FormAuthFragment
import net.lanranor.appgrade.login.LoginOptionFragment
import net.lanranor.appgrade.login.ProfileFragment
import net.lanranor.appgrade.mail.MailFragment
import net.lanranor.appgrade.ongoing.OnGoingFragment
import net.lanranor.appgrade.person.PersonFragment
import net.lanranor.appgrade.person.PersonMatchFragment
import net.lanranor.appgrade.product.ProductFragment
import net.lanranor.appgrade.question.SessionListFragment
import net.lanranor.appgrade.subevent.SubeventFragment
import net.lanranor.appgrade.webview.AboutAppWebViewFragment
import net.lanranor.appgrade.webview.WebviewListFragment
import net.lanranor.model.User
import net.lanranor.util.CredentialFragment
import net.lanranor.util.ResourceManager

object ListFragmentManager {

    /**
     * MODE_CALENDAR and MODE_LOGIN are public, while the other four mode constants can only be
     * used inside this object.
     */
    const val MODE_CALENDAR: String = "calendar"
    const val MODE_LOGIN: String = "login"
    private const val MODE_CREDENTIAL: String = "credential"
    private const val MODE_ABOUT_APP: String = "about_app"
    private const val MODE_FAVORITE: String = "favorite"
    private const val MODE_FEEDBACK: String = "feedback"

    fun open(mode: String, link: String): Fragment {
        when (mode) {
            "subevent" -> return SubeventFragment.newInstance(link)
            "matchmaking" -> return PersonMatchFragment.newInstance()
            "floorplan" -> return FloorplanManager.showFloorplan(null)
            MODE_ABOUT_APP -> return showAboutApp()
            "person" -> return showPerson(link)
            "ongoing" -> return OnGoingFragment.newInstance(link)
            "question" -> return SessionListFragment()
            MODE_CREDENTIAL -> return showCredential()
            MODE_FEEDBACK -> return FeedbackFragment.newInstance(link)
            "product" -> return ProductFragment.newInstance(link)
            MODE_CALENDAR -> return showCalendar()
            "lead" -> return showLeads(link)
            "mail" -> return showMail()
            "entry" -> return EntryFragment.newInstance(link)
            MODE_LOGIN -> return showLogin()
            "company" -> return CompanyFragment.newInstance(link)
            "webview" -> return WebviewListFragment.newInstance(link)
            MODE_FAVORITE -> return FavoriteFragment()

            else -> {
                return UnknownEntityFragment()
            }
        }
    }

    /**
     * A logged-in user asking for "login" gets ProfileFragment, so this mode doubles as the
     * profile entry point.
     */
    private fun showLogin(): Fragment {
        if (User.isLoggedIn()) {
            return ProfileFragment()
        } else {
            // The "login_exhibitor_enable" resource flag decides between offering login choices
            // and going straight to the form.
            if (ResourceManager.getFlag("login_exhibitor_enable")) {
                return LoginOptionFragment()
            } else {
                return FormAuthFragment()
            }
        }
    }

    private fun showAboutApp(): Fragment {
        return AboutAppWebViewFragment.newInstance()
    }

    private fun showPerson(link: String): Fragment {
        // Only the exact value "participant" is gated on login, and that same string is then
        // passed on to PersonFragment. Any other link opens the person list directly.
        if (link == "participant") {
            return showParticipant(link)
        } else {
            return PersonFragment.newInstance(link)
        }
    }

    private fun showParticipant(link: String): Fragment {
        if (User.isLoggedIn()) {
            return PersonFragment.newInstance(link)
        } else {
            // For example, open("person", "participant") while logged out returns the result of
            // showLogin, which is the login options or the form, depending on the flag.
            return showLogin()
        }
    }

    private fun showMail(): Fragment {
        if (User.isLoggedIn()) {
            return MailFragment()
        } else {
            return showLogin()
        }
    }

    private fun showCalendar(): Fragment {
        if (User.isLoggedIn()) {
            return CalendarFragment()
        } else {
            return showLogin()
        }
    }

    private fun showCredential(): Fragment {
        if (User.isLoggedIn()) {
            return CredentialFragment()
        } else {
            return showLogin()
        }
    }

    private fun showLeads(link: String): Fragment {
        // Leads need both a login and a team id above 0. Failing either returns the buy-feature
        // screen rather than the login screen.
        if (User.isLoggedIn() && User.getTeamId() > 0) {
            return LeadFragment.newInstance(link)
        } else {
            return LeadBuyFeatureFragment()
        }
    }


}
