/*
 * Shows the detail screen for one ongoing item. onCreate loads the item either from a parcel or by
 * id and event slug, and onCreateView builds a header and a series of cards from it. The RSVP cell
 * lets a signed-in user add or remove an RSVP. Depending on a flag, that change is either synced
 * with the server, with the result arriving as a local broadcast, or saved locally with the count
 * updated at once. Two receivers, registered between onStart and onStop, keep the shared onGoing
 * object and the RSVP cell's text in step, while the favorite menu item shows and toggles the
 * "favorite" bookmark.
 */
package net.lanranor.appgrade.ongoing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.util.Date

import net.lanranor.AppgradeApplication
import net.lanranor.R
import net.lanranor.contentmanager.RequestsManager
import net.lanranor.database.AppgradeDatabase
import net.lanranor.model.Bookmark
import net.lanranor.model.Entity
import net.lanranor.model.OnGoing
import net.lanranor.model.User
import net.lanranor.util.DetailFragment
import net.lanranor.util.Reachability
import net.lanranor.util.ResourceManager
import net.lanranor.views.Toast

class OnGoingDetailFragment : DetailFragment() {

    /**
     * The item on screen. It is set in onCreate and read by every card builder, the menu handlers
     * and both receivers, so onCreate must run before any of them.
     */
    internal lateinit var onGoing: OnGoing
    private lateinit var eventSlug: String
    /**
     * Text cell of the RSVP row. It is assigned only in addRSVPView, which runs only when
     * isRSVPEnable is true, and it is rewritten by both receivers and by the local RSVP path.
     */
    internal lateinit var rsvpCell: View

    /**
     * Returns the name built in onCreate from the capitalised type and the item's name.
     */
    override fun getPageName(): String {
        return mScreenName
    }

    override fun getEntity(): Entity {
        return onGoing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // newInstance(onGoing) never stores "objectId", so getLong falls back to 0 and this branch
        // reads the parcel. newInstance(objectId, eventSlug) stores a non-zero id, which leads to
        // the lookup in the else branch.
        if (arguments != null && arguments.getLong("objectId", 0) == 0L) {
            onGoing = arguments.getParcelable<OnGoing>("object")!!
            eventSlug = onGoing.eventSlug
            onGoing.update()
        } else {
            val extraObjectId = arguments?.getLong("objectId")
            eventSlug = arguments?.getString("eventSlug").toString()
            onGoing = OnGoing.retrieveData(extraObjectId!!, eventSlug)
        }
        // Only the first character is upper-cased, so a type "talk" gives "Talk". The result
        // prefixes the screen name on the next line.
        mModuleType = Character.toUpperCase(onGoing.getType()[0]).toString() + onGoing.getType().substring(1)
        mScreenName = "$mModuleType Detail - ${onGoing.name}"
        mEntity = onGoing
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mInflater = inflater
        val view = inflater.inflate(R.layout.fragment_entity_detail, container, false)
        view.findViewById<View>(R.id.header_background).setBackgroundColor(AppgradeApplication.mainColor)
        mLinearLayoutInformation = view.findViewById(R.id.linearLayoutInformation)

        // The action bar title comes from a resource key built from the type plus "_detail".
        baseActivity.configureActionBar(ResourceManager.getString(onGoing.getType() + "_detail"))
        setHasOptionsMenu(true)
        configHeader(view)
        addVisitationCard()
        addHyperlinksCard()
        addAboutCard(onGoing.info)
        addPersonsCard()
        // startDate is used as milliseconds since the epoch, so the review card appears only once
        // the current time is past the start.
        if (Date().after(Date(onGoing.startDate))) {
            addReviewCard(onGoing)
        }
        addCategoryCard(onGoing)

        return view
    }

    override fun onStart() {
        super.onStart()
        val context = context
        if (context != null) {
            val broadcastManager = LocalBroadcastManager.getInstance(context)
            broadcastManager.registerReceiver(rsvpCountReceiver, IntentFilter("bookmark_count"))
            broadcastManager.registerReceiver(rsvpSyncReceiver, IntentFilter("BOOKMARK_CREATE"))
            // The same receiver is registered for both actions and reads intent.action to tell an
            // addition from a removal.
            broadcastManager.registerReceiver(rsvpSyncReceiver, IntentFilter("BOOKMARK_DELETE"))
        }
    }

    /**
     * Receivers are unregistered here to pair with the registration in onStart. They must not
     * outlive the visible fragment, because they write to rsvpCell and show toasts.
     */
    override fun onStop() {
        val context = context
        if (context != null) {
            val broadcastManager = LocalBroadcastManager.getInstance(context)
            broadcastManager.unregisterReceiver(rsvpCountReceiver)
            // One unregister call removes the receiver from every filter it was registered with,
            // which covers both registrations of rsvpSyncReceiver made in onStart.
            broadcastManager.unregisterReceiver(rsvpSyncReceiver)
        }

        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_entity_ongoing_detail, menu)
        // The star's checked state and icon are both derived from the stored "favorite" bookmark,
        // so the menu shows what was saved.
        val favorite = getBooleanFavorite(onGoing.bookmarks["favorite"])
        menu.findItem(R.id.menu_favorite)?.isChecked = favorite
        menu.findItem(R.id.menu_favorite)?.icon = getStar(favorite)
        // setIconTintList exists only from API 26 onward, so on older devices the star keeps its
        // untinted icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            menu.findItem(R.id.menu_favorite)?.iconTintList = ColorStateList(mainTextColorStates, mainTextColors)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_favorite) {
            // The item still holds the old state, so the new favorite state is its negation. Both
            // Alarm.toggle and saveFavorite receive that change.
            val isChecked = !item.isChecked
            Alarm.toggle(onGoing, isChecked)
            saveFavorite(item, onGoing)
        }

        // The result of super is returned even after handling the favorite item.
        return super.onOptionsItemSelected(item)
    }

    private fun addHyperlinksCard() {
        addHyperlinksCard(onGoing.hyperlinks)
    }

    private fun addPersonsCard() {
        addTypedListCard(onGoing.persons)
    }

    private fun configHeader(view: View) {
        val title = view.findViewById<TextView>(R.id.textViewTitle)
        title.text = onGoing.name
        title.setTextColor(AppgradeApplication.mainTextColor)
        val subtitle = view.findViewById<TextView>(R.id.textViewSubtitle)
        // The subtitle shows the first category's name and is hidden when there are no categories.
        if(onGoing.getCategory() != null && onGoing.getCategory().isNotEmpty()) {
            subtitle.text = onGoing.getCategory()[0].name
            subtitle.setTextColor(AppgradeApplication.mainTextColor)
         } else {
            subtitle.visibility = View.GONE
        }
    }

    private val rsvpCountReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val rsvpCount = intent.extras!!.getInt("rsvp_count")
            val objectId = intent.extras!!.getLong("entity_id")
            // Broadcasts for other entities are ignored, because the count request is not tied to
            // this screen alone.
            if (onGoing.id == objectId) {
                // The session keeps the server's count, so a later RSVP adds to it.
                onGoing.rsvpCount = rsvpCount
                // Only a count of exactly 1 picks the singular string, so 0 and 2 both use the
                // plural.
                val resource = if (rsvpCount == 1) R.string.quantity_rsvp_singular else R.string.quantity_rsvp_plural
                rsvpCell.findViewById<TextView>(R.id.textViewContent).text = String.format(ResourceManager.getString(resource), rsvpCount)
            }
        }
    }

    private val rsvpSyncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Closes the progress dialog opened by the confirm button of the sync path.
            baseActivity.dismissProgressDialog()
            val isSuccessCreate = intent.extras!!.getBoolean("BOOKMARK_CREATE")
            val isSuccessDelete = intent.extras!!.getBoolean("BOOKMARK_DELETE")
            // The extra under the matching action key tells whether the server call succeeded.
            // Either flag being true counts as success.
            val isSuccessSync = isSuccessCreate || isSuccessDelete
            val isRSVP = intent.action == "BOOKMARK_CREATE"
            if (isSuccessSync) {
                // Bookmarks are reloaded from storage so the next tap sees the new RSVP state.
                onGoing.bookmarks = Bookmark.retrieveSingleBookmarksByEntityId(onGoing, onGoing.eventSlug)
                // The count is adjusted locally by one, for example 4 becomes 5 after a successful
                // create.
                onGoing.rsvpCount += if (isRSVP) 1 else -1
                val resource = if (isRSVP) R.string.rsvp_confirm_added else R.string.rsvp_confirm_removed
                Toast.makeText(activity, ResourceManager.getString(resource), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(activity, ResourceManager.getString(R.string.rsvp_sync_error), Toast.LENGTH_LONG).show()
            }

            // This runs on failure as well, where it rewrites the text with the unchanged count.
            val rsvpResource: Int = if (onGoing.rsvpCount == 1) R.string.quantity_rsvp_singular else R.string.quantity_rsvp_plural
            rsvpCell.findViewById<TextView>(R.id.textViewContent).text = String.format(ResourceManager.getString(rsvpResource), onGoing.rsvpCount)
        }
    }

    private fun addVisitationCard() {
        val card = addCard(ResourceManager.getString(R.string.section_ongoing_visitation))
        addDateView(card, onGoing.startDate, onGoing.endDate)
        addCompanyView(card, onGoing.company?.name, onGoing.company!!.id, onGoing.company?.photo)
        addFloorplanView(card, ResourceManager.getString(R.string.detail_title_local), onGoing.placeName, onGoing.place)
        // The question cell is added only when questions are enabled for the item.
        if (onGoing.isQuestionEnable) {
            val questionCount = onGoing.questionCount
            val questionResource: Int = if (questionCount == 1) R.string.quantity_question_singular else R.string.quantity_question_plural
            addQuestionView(
                card, ResourceManager.getString(R.string.question_detail_title),
                String.format(ResourceManager.getString(questionResource), questionCount), onGoing.id, onGoing
            )
        }
        // The RSVP row, and with it rsvpCell, exists only when RSVP is enabled.
        if (onGoing.isRSVPEnable) {
            val rsvpCount = onGoing.rsvpCount
            val rsvpResource: Int = if (rsvpCount == 1) R.string.quantity_rsvp_singular else R.string.quantity_rsvp_plural
            addRSVPView(card, ResourceManager.getString(R.string.rsvp_description), String.format(ResourceManager.getString(rsvpResource), rsvpCount))
        }
    }

    private fun addRSVPView(card: LinearLayout, title: String, subtitle: String) {
        // Asks for the current RSVP count. The answer comes back through the "bookmark_count"
        // broadcast handled by rsvpCountReceiver, which writes into rsvpCell. rsvpCell is assigned
        // right below, and the receiver is registered only in onStart, after this view is built.
        RequestsManager.getBookmarkCount(onGoing, 0)
        rsvpCell = addCell(card, title, subtitle, R.drawable.icon_accept, object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The click checks in this order: closed window, then login, then current RSVP
                // state, then the sync flag. Each earlier failure shows a toast and stops there.
                if (blockRSVPDialogFromDisplaying()) {
                    Toast.makeText(activity, ResourceManager.getString(R.string.rsvp_disable), Toast.LENGTH_LONG).show()
                } else if (!User.isLoggedIn()) {
                    Toast.makeText(activity, ResourceManager.getString(R.string.login_required_description), Toast.LENGTH_LONG).show()
                } else {
                    val bookmark = onGoing.bookmarks["rsvp"]
                    // An "rsvp" bookmark counts as an existing RSVP only while its active field is
                    // 1.
                    val isRSVP = bookmark != null && bookmark.active == 1
                    // With sync on, the change goes to the server and the screen updates later in
                    // rsvpSyncReceiver. With sync off, it is saved and shown at once.
                    if (ResourceManager.getFlag("rsvp_sync_enable")) {
                        if (!Reachability.isConnected()) {
                            showNoConnectionDialog(R.string.rsvp_sync_no_connection)
                        } else {
                            // Only adding an RSVP is checked for a time clash with other ongoing
                            // items. Removing one is always allowed past this point.
                            if (!isRSVP) {
                                val hasConflict = AppgradeDatabase.getInstance().hasAnyOnGoingConflict(onGoing.id, onGoing.startDate, onGoing.endDate)
                                if (hasConflict) {
                                    Toast.makeText(activity, ResourceManager.getString(R.string.rsvp_conflict), Toast.LENGTH_LONG).show()
                                    // This return leaves onClick, so no confirm dialog is shown.
                                    return
                                }
                            }
                            // Without an attached context, no dialog is shown and nothing changes.
                            context?.let {
                                val builder = AlertDialog.Builder(it)
                                builder.setTitle(ResourceManager.getString(R.string.rsvp))
                                builder.setMessage(
                                    if (isRSVP) ResourceManager.getString(R.string.rsvp_confirm_remove)
                                    else ResourceManager.getString(R.string.rsvp_confirm_add)
                                )
                                builder.setPositiveButton(ResourceManager.getString(R.string.yes)) { _, _ ->
                                    baseActivity.showProgressDialog(ResourceManager.getString(R.string.rsvp_sync_loading))
                                    // isRSVP is true only when the bookmark exists and is active,
                                    // so the delete receives the existing bookmark.
                                    if (isRSVP) deleteBookmarkSync(bookmark)
                                    else createBookmarkSync("rsvp")
                                }
                                builder.setNegativeButton(ResourceManager.getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
                                builder.show()
                            }
                        }
                    } else {
                        if (!isRSVP) {
                            val hasConflict = AppgradeDatabase.getInstance().hasAnyOnGoingConflict(onGoing.id, onGoing.startDate, onGoing.endDate)
                            if (hasConflict) {
                                Toast.makeText(activity, ResourceManager.getString(R.string.rsvp_conflict), Toast.LENGTH_LONG).show()
                                return
                            }
                        }
                        context?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setTitle(ResourceManager.getString(R.string.rsvp))
                            builder.setMessage(
                                if (isRSVP) ResourceManager.getString(R.string.rsvp_confirm_remove)
                                else ResourceManager.getString(R.string.rsvp_confirm_add)
                            )
                            // The local path writes the bookmark and updates the count and text
                            // right away, with no broadcast involved.
                            builder.setPositiveButton(ResourceManager.getString(R.string.yes)) { _, _ ->
                                saveBookmark("rsvp", !isRSVP)
                                // For example, a count of 3 becomes 4 after adding, and the text
                                // then uses the plural form.
                                onGoing.rsvpCount += if (!isRSVP) 1 else -1

                                val rsvpResource: Int = if (onGoing.rsvpCount == 1) R.string.quantity_rsvp_singular else R.string.quantity_rsvp_plural
                                rsvpCell.findViewById<TextView>(R.id.textViewContent).text = String.format(
                                    ResourceManager.getString(rsvpResource), onGoing.rsvpCount)
                                val resource = if (isRSVP) R.string.rsvp_confirm_removed else R.string.rsvp_confirm_added
                                Toast.makeText(activity, ResourceManager.getString(resource), Toast.LENGTH_LONG).show()
                            }
                            builder.setNegativeButton(ResourceManager.getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
                            builder.show()
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns true once RSVPs are closed. The close time is either the end date or the start date
     * plus an optional timeout.
     */
    internal fun blockRSVPDialogFromDisplaying(): Boolean {
        return if (ResourceManager.getFlag("rsvp_close_on_end_enable")) {
            // When this flag is set, RSVPs stay open until the end date and the timeout setting is
            // ignored.
            Date().after(Date(onGoing.endDate))
        } else {
            // timeout is given in minutes after the start
            val rsvpCloseTimeOut = ResourceManager.getString("rsvp_close_timeout")
            if (rsvpCloseTimeOut.isNotEmpty()) {
                val timeoutInMinutes = Integer.parseInt(rsvpCloseTimeOut)
                // For example, a timeout of "30" closes RSVPs 30 × 60000 = 1,800,000 ms after the
                // start.
                Date().after(Date(onGoing.startDate + timeoutInMinutes * 60000))
            } else {
                // With no timeout configured, RSVPs close at the start time.
                Date().after(Date(onGoing.startDate))
            }
        }
    }

    companion object {
        /**
         * Passes the full object, which onCreate reads from the parcel because "objectId" is
         * absent.
         */
        fun newInstance(onGoing: OnGoing): OnGoingDetailFragment {
            val fragment = OnGoingDetailFragment()
            val args = Bundle()
            args.putParcelable("object", onGoing)
            fragment.arguments = args
            return fragment
        }

        /**
         * Passes only the id and slug, and onCreate then loads the item with OnGoing.retrieveData.
         */
        fun newInstance(objectId: Long, eventSlug: String): OnGoingDetailFragment {
            val fragment = OnGoingDetailFragment()
            val args = Bundle()
            args.putLong("objectId", objectId)
            args.putString("eventSlug", eventSlug)
            fragment.arguments = args
            return fragment
        }
    }
}
