/*
 * Subclasses supply the page name and the entity, then build the screen with addCard, which
 * appends a titled card to mLinearLayoutInformation, and addCell or the add…View and add…Card
 * helpers built on it. Cells that lead elsewhere get a listener that hands a mode and an id to
 * NavigationManager. saveBookmark writes a bookmark locally and refreshes the entity's bookmarks,
 * while createBookmarkSync and deleteBookmarkSync send the same entity with the current event slug
 * to RequestsManager. mInflater and mLinearLayoutInformation are lateinit, so a subclass must set
 * both before any add call.
 */
package net.lanranor.util

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import java.text.DateFormat
import java.util.Date

import net.lanranor.AppgradeApplication
import net.lanranor.R
import net.lanranor.contentmanager.RequestsManager
import net.lanranor.contentmanager.callback.put.jsonbody.PersonBody.Hyperlink
import net.lanranor.framework.app.ContentFragment
import net.lanranor.model.Bookmark
import net.lanranor.model.Entity
import net.lanranor.model.OnGoing
import net.lanranor.model.Person
import net.lanranor.model.Place
import net.lanranor.navigationmanager.NavigationManager

/**
 * Base of the detail screens: cards of cells added to mLinearLayoutInformation, and the
 * bookmarks (favorite, rsvp) of the shown entity.
 */
abstract class DetailFragment : ContentFragment() {

    lateinit var mInflater: LayoutInflater
    lateinit var mLinearLayoutInformation: LinearLayout
    var mScreenName: String = ""
    var mModuleType: String = ""
    var mEntity: Entity? = null
    /**
     * These are the checked state and the empty fallback, paired index by index with
     * mainTextColors. Both colours are the same, so checked and unchecked look alike.
     */
    val mainTextColorStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
    val mainTextColors = intArrayOf(AppgradeApplication.mainTextColor, AppgradeApplication.mainTextColor)

    abstract fun getPageName(): String

    abstract fun getEntity(): Entity

    fun addCard(title: String): LinearLayout {
        // Inflated against the parent for its layout params but not attached, so the addView below
        // is the only add. The card is returned for later addCell calls.
        val card = mInflater.inflate(R.layout.card_detail, mLinearLayoutInformation, false) as LinearLayout
        card.findViewById<TextView>(R.id.card_title).text = title
        mLinearLayoutInformation.addView(card)
        return card
    }

    fun addCell(card: LinearLayout, title: String?, subtitle: String?, icon: Int, listener: View.OnClickListener?): View {
        val cell = mInflater.inflate(R.layout.cell_detail, card, false)
        cell.findViewById<TextView>(R.id.textViewTitle).text = title
        val content = cell.findViewById<TextView>(R.id.textViewContent)
        content.text = subtitle
        // A null or empty subtitle removes the content line instead of leaving a blank row.
        content.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        val iconView = cell.findViewById<ImageView>(R.id.cell_icon)
        // An icon of 0 means no icon, and the image view is taken out of the layout.
        if (icon != 0) iconView.setImageResource(icon) else iconView.visibility = View.GONE
        // A null listener means no listener is set on the cell.
        listener?.let { cell.setOnClickListener(it) }
        card.addView(cell)
        return cell
    }

    /**
     * The listener resolves the current event slug when clicked. NavigationManager shows nothing
     * when no detail fragment exists for the mode and id.
     */
    private fun open(mode: String, id: Long) = View.OnClickListener { NavigationManager.open(baseActivity, mode, id) }

    fun addDateView(card: LinearLayout, startDate: Long, endDate: Long) {
        // The title is the start day in the default date format. The subtitle is the start and end
        // times in short form, such as 10:00 - 11:30; the end's day is not shown.
        val time = DateFormat.getTimeInstance(DateFormat.SHORT)
        addCell(card, DateFormat.getDateInstance().format(Date(startDate)),
            time.format(Date(startDate)) + " - " + time.format(Date(endDate)), 0, null)
    }

    fun addCompanyView(card: LinearLayout, name: String?, id: Long, photo: String?) {
        // A null or empty name adds no cell.
        if (!name.isNullOrEmpty()) addCell(card, name, null, 0, open("company", id))
    }

    fun addFloorplanView(card: LinearLayout, title: String, placeName: String?, place: Place?) {
        // No place means no cell. A null placeName hides the subtitle line through addCell.
        if (place != null) addCell(card, title, placeName, 0, open("place", place.id))
    }

    fun addQuestionView(card: LinearLayout, title: String, subtitle: String, id: Long, entity: Entity) {
        // One mode string carries both the question and the entity's name, after "question:".
        addCell(card, title, subtitle, 0, open("question:" + entity.entityName, id))
    }

    fun addHyperlinksCard(hyperlinks: List<Hyperlink>) {
        // An empty list adds no card at all, not even a title.
        if (hyperlinks.isEmpty()) return
        val card = addCard(ResourceManager.getString(R.string.section_hyperlinks))
        for (hyperlink in hyperlinks) {
            // The subtitle shows the url itself, and a click opens it in the browser through
            // Chrome.
            addCell(card, hyperlink.name, hyperlink.url, 0, View.OnClickListener { Chrome.open(hyperlink.url) })
        }
    }

    fun addAboutCard(info: String?) {
        // Both the card and the cell are skipped when info is null or empty.
        if (!info.isNullOrEmpty()) addCell(addCard(ResourceManager.getString(R.string.section_about)), info, null, 0, null)
    }

    fun addTypedListCard(persons: List<Person>) {
        if (persons.isEmpty()) return
        val card = addCard(ResourceManager.getString(R.string.section_persons))
        for (person in persons) addCell(card, person.name, person.jobTitle, 0, open("person", person.id))
    }

    fun addReviewCard(entity: Entity) {
        addCell(addCard(ResourceManager.getString(R.string.section_review)), ResourceManager.getString(R.string.review_description), null, 0, null)
    }

    fun addCategoryCard(onGoing: OnGoing) {
        // Category names are joined into one cell, for example "Food, AI". No categories means no
        // card.
        if (onGoing.getCategory().isEmpty()) return
        addCell(addCard(ResourceManager.getString(R.string.section_categories)), onGoing.getCategory().joinToString(", ") { it.name }, null, 0, null)
    }

    /**
     * Only a bookmark whose active is exactly 1 counts. Null or any other value gives false.
     */
    fun getBooleanFavorite(bookmark: Bookmark?): Boolean = bookmark != null && bookmark.active == 1

    fun getStar(favorite: Boolean): Drawable? =
        ContextCompat.getDrawable(requireContext(), if (favorite) R.drawable.ic_star_on else R.drawable.ic_star_off)

    /**
     * Flips the favorite item and stores the entity's favorite bookmark.
     */
    fun saveFavorite(item: MenuItem, entity: Entity) {
        // The checked state is flipped first, so the icon and the stored value both use the new
        // state.
        item.isChecked = !item.isChecked
        item.icon = getStar(item.isChecked)
        // saveBookmark takes its entity from getEntity(), not from the entity argument.
        saveBookmark("favorite", item.isChecked)
    }

    fun saveBookmark(type: String, active: Boolean) {
        val entity = getEntity()
        Bookmark.save(entity, type, active, 0, AppgradeApplication.getCurrentEventSlug())
        // Reloads the entity's bookmarks after the save, so the entity reflects the new state.
        entity.bookmarks = Bookmark.retrieveSingleBookmarksByEntityId(entity, AppgradeApplication.getCurrentEventSlug())
    }

    fun createBookmarkSync(type: String) = RequestsManager.createBookmark(getEntity(), type, AppgradeApplication.getCurrentEventSlug())

    /**
     * The !! throws NullPointerException for a null bookmark before any request is made.
     */
    fun deleteBookmarkSync(bookmark: Bookmark?) =
        RequestsManager.deleteBookmark(getEntity(), bookmark!!, AppgradeApplication.getCurrentEventSlug())

    fun showNoConnectionDialog(messageRes: Int) {
        // The title is the no-connection text and messageRes picks the message. OK only dismisses
        // the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(ResourceManager.getString(R.string.no_connection_alt))
            .setMessage(ResourceManager.getString(messageRes))
            .setNeutralButton(android.R.string.ok, null)
            .show()
    }
}
