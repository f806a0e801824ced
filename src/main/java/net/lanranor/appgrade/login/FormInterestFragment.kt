/*
 * Shows interest categories for the current event as checkboxes grouped under their super
 * categories, then submits the user's registration or profile with the chosen categories. onCreate
 * loads the event slug, the participant id and the stored interest ids into categoriesIds.
 * onActivityCreated builds the rows, and each checkbox listener adds or removes ids in that shared
 * list. The save button checks the required super categories against categoriesIds, then connect
 * fills a PersonCategory and User from the fragment arguments and doRequest sends them.
 */
package net.lanranor.appgrade.login

import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.util.ArrayList
import java.util.HashMap

import net.lanranor.AppgradeApplication
import net.lanranor.R
import net.lanranor.analytics.events.PageView
import net.lanranor.contentmanager.RequestParams
import net.lanranor.contentmanager.RestManager
import net.lanranor.contentmanager.callback.post.UserAttendeeCallback
import net.lanranor.contentmanager.callback.put.EditParticipantFormRegisterCallback
import net.lanranor.contentmanager.callback.put.jsonbody.PersonCategory
import net.lanranor.database.AppgradeDatabase
import net.lanranor.model.Category
import net.lanranor.model.User
import net.lanranor.util.ResourceManager
import net.lanranor.views.BorderlessButton
import net.lanranor.views.Toast

class FormInterestFragment : FormCallbackFragment() {

    private var personId: Long = 0
    private var userId: String = ""

    /**
     * Selected category ids, starting from the stored interests. The checkbox listener keeps it
     * free of duplicates, and connect sends it as the person's categories.
     */
    private var categoriesIds= ArrayList<Long>()
    private var person = PersonCategory()
    /**
     * Subcategories keyed by their parent id, rebuilt by getSubcategories before any rows are
     * created.
     */
    private var categoriesMap = HashMap<Long, ArrayList<Category>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance never puts EVENT_SLUG, so fragments made there use the current event slug.
        // If arguments is null, the slug becomes null.
        mEventSlug = arguments?.getString(EVENT_SLUG, AppgradeApplication.getCurrentEventSlug())
        personId = User.getParticipantId(mEventSlug)
        userId = User.getUserId(mEventSlug)
        // Each row's category_id seeds the selection, so earlier choices show as checked. The
        // cursor is closed once it is used up.
        val cursor = AppgradeDatabase.getInstance().retrieveMyInterests(mEventSlug)
        while (cursor.moveToNext()) {
            categoriesIds.add(cursor.getLong(cursor.getColumnIndex("category_id")))
        }
        cursor.close()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_form_register_interest, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val textInterestDescription = requireView().findViewById<TextView>(R.id.interestMessageDescription)
        textInterestDescription.text = ResourceManager.getString(R.string.login_form_interest_description, mEventSlug)
        val submitButton = requireView().findViewById<BorderlessButton>(R.id.saveButton)
        submitButton.text = ResourceManager.getString(R.string.login_form_button, mEventSlug)
        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Submission stops with a toast while the database reports a required login-option
                // super category left unselected for the current ids. Otherwise connect runs.
                if (AppgradeDatabase.getInstance().hasRequiredLoginOptionSuperCategoriesNotSelected(mEventSlug, categoriesIds)) {
                    Toast.makeText(activity, ResourceManager.getString(R.string.login_form_interest_empty, mEventSlug), Toast.LENGTH_LONG).show()
                } else {
                    connect()
                }
            }
        })

        createParentCategoryRows()
    }

    /**
     * Copies the form arguments into person and a new User. The email serves both as the person's
     * email and as the user's login name.
     */
    private fun connect() {
        person.id = personId
        person.type = "participant"
        person.name = arguments?.getString(NAME)
        person.email = arguments?.getString(EMAIL)
        person.phone = arguments?.getString(PHONE)
        person.info = arguments?.getString(INFO)
        person.jobTitle = arguments?.getString(JOB_TITLE)
        val meta = person.meta
        meta.companyName = arguments?.getString(COMPANY)
        person.meta = meta
        // Whatever the checkboxes hold at click time is sent as the categories.
        person.category = categoriesIds

        // Set user
        val uuid = AppgradeApplication.getUserSession().uuid
        // A new User is built from the session uuid on every submit, replacing any earlier mUser.
        mUser = User(uuid)
        mUser.person = person
        mUser.name = arguments?.getString(EMAIL)
        mUser.password = arguments?.getString(PASSWORD)

        // Does user provide linkedin_url
        if (!TextUtils.isEmpty(arguments?.getString(LINKEDIN_URL))) {
            val hyperlinks = person.hyperlink
            val hyperlink = person.createHyperlink()
            hyperlink.name = ResourceManager.getString(R.string.hyperlink_linkedin_name, mEventSlug)
            hyperlink.icon = ResourceManager.getString(R.string.hyperlink_linkedin_icon, mEventSlug)
            hyperlink.url = arguments?.getString(LINKEDIN_URL)
            hyperlinks.add(hyperlink)
        }

        doRequest()
    }

    /**
     * The receivers are registered before the request starts, so the broadcasts sent from the
     * request callbacks can be received. With no context, no receivers are registered but the
     * request is still sent. baseActivity!! throws if the fragment has no base activity.
     */
    override fun doRequest() {
        val context = context
        if (context != null) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            localBroadcastManager.registerReceiver(mLoginReceiver, IntentFilter("form_login_broadcast"))
            localBroadcastManager.registerReceiver(mRegisterUserFormReceiver, IntentFilter("form_register_broadcast"))
        }
        baseActivity!!.showProgressDialog(ResourceManager.getString(R.string.login_loading, mEventSlug))

        val restAdapter = RestManager.createRalfClient(mEventSlug, 120)
        val params = RequestParams(restAdapter, false)
        params.eventSlug = mEventSlug

        // Outside an app container, and unless a unified login is active, the attendee is created
        // through userAttendee. The second argument is false here, because connect always sets
        // person. Otherwise the participant whose id was read in onCreate is edited in place.
        if (!(AppgradeApplication.isAppContainer() || AppgradeApplication.isLoggedInAndIsUnifiedLogin())) {
            params.request.userAttendee(mUser, mUser.person == null, params.source, UserAttendeeCallback(params, mUser))
        } else {
            params.request.editMyParticipant(mUser.person.id, mUser.person, params.source, EditParticipantFormRegisterCallback(params, mUser.person))
        }
    }

    /**
     * The subcategory map must be built before the super category cursor is walked. A super
     * category with no entry in the map gets no section at all.
     */
    private fun createParentCategoryRows() {
        getSubcategories()
        val categoriesCursor = AppgradeDatabase.getInstance().retrieveLoginOptionSuperCategories(mEventSlug)
        while (categoriesCursor.moveToNext()) {
            val id = categoriesCursor.getLong(categoriesCursor.getColumnIndex("_id"))
            val name = categoriesCursor.getString(categoriesCursor.getColumnIndex("name"))
            val categories = categoriesMap.get(id)
            if (categories != null) {
                val view = layoutInflater.inflate(R.layout.view_category, null)
                val allCategories = view.findViewById<LinearLayout>(R.id.linearLayoutTextViews)
                val textViewTitle = view.findViewById<TextView>(R.id.textViewTitle)
                textViewTitle.text = name
                textViewTitle.setTextColor(AppgradeApplication.listSectionColor)
                // The section is attached before its rows are added, so the rows appear under this
                // title in cursor order.
                requireView().findViewById<LinearLayout>(R.id.interestCardList).addView(view)
                for (category in categories) {
                    val row = layoutInflater.inflate(R.layout.row_category, null)
                    val dotIcon = row.findViewById<ImageView>(R.id.category_color)
                    val textCategory = row.findViewById<TextView>(R.id.category_id)
                    val checkBox = row.findViewById<CheckBox>(R.id.checkBox_id)
                    // The colour dot is tinted only when a colour is set. Color.parseColor throws
                    // IllegalArgumentException on a colour string it cannot parse.
                    if (!TextUtils.isEmpty(category.color)) {
                        dotIcon.background.setColorFilter(PorterDuffColorFilter(Color.parseColor(category.color), PorterDuff.Mode.SRC_ATOP))
                    }
                    textCategory.text = category.name
                    // A row starts checked when its id is already in categoriesIds, for example
                    // one loaded in onCreate.
                    checkBox.isChecked = categoriesIds.contains(category.id)
                    // Each listener holds its own category id, so toggling a row changes only that
                    // id.
                    checkBox.setOnClickListener(OnCheckBoxClickListener(category.id, category.name))
                    allCategories.addView(row)
                }
            }
        }
        categoriesCursor.close()
    }

    private fun getSubcategories() {
        // The map is replaced rather than appended to, so building it again does not duplicate
        // subcategories.
        categoriesMap = HashMap()
        val categoriesCursor = AppgradeDatabase.getInstance().retrieveLoginOptionSubCategories(mEventSlug)
        while (categoriesCursor.moveToNext()) {
            val category = Category()
            category.id = categoriesCursor.getLong(categoriesCursor.getColumnIndex("_id"))
            category.name = categoriesCursor.getString(categoriesCursor.getColumnIndex("name"))
            category.info = categoriesCursor.getString(categoriesCursor.getColumnIndex("info"))
            category.parent = categoriesCursor.getLong(categoriesCursor.getColumnIndex("parent"))
            category.color = categoriesCursor.getString(categoriesCursor.getColumnIndex("color"))
            // Rows are grouped by parent. Subcategories a and b with parent 5 and c with parent 7
            // give {5: [a, b], 7: [c]}.
            var categories = categoriesMap[category.parent]
            if (categories == null) {
                categories = ArrayList()
                categoriesMap[category.parent] = categories
            }
            categories.add(category)
        }
        categoriesCursor.close()
    }

    override fun getPageView(): PageView? {
        return PageView().setEntity("auth").setType("categories")
    }

    /**
     * Reads the checkbox state after the click has toggled it. A checked box adds the id only if
     * it is absent, and an unchecked box removes it.
     */
    inner class OnCheckBoxClickListener(internal var id: Long, internal var category: String) : View.OnClickListener {
        override fun onClick(view: View) {
            // The listener is set on the checkbox itself, and View.findViewById returns the view
            // itself when the id matches, so this is the clicked box.
            val checkBox = view.findViewById<CheckBox>(R.id.checkBox_id)
            val checked = checkBox.isChecked
            if (checked) {
                if (!categoriesIds.contains(id)) {
                    categoriesIds.add(id)
                }
            } else {
                if (categoriesIds.contains(id)) {
                    // On a list of Long, this call removes the matching value, not an entry at an
                    // index.
                    categoriesIds.remove(id)
                }
            }
        }
    }

    companion object {
        /**
         * Read in onCreate with a fallback, because newInstance does not set it.
         */
        protected const val EVENT_SLUG = "eventSlug"
        private const val INFO = "info"
        private const val JOB_TITLE = "jobTitle"
        private const val LINKEDIN_URL = "linkedin_url"
        private const val NAME = "name"
        private const val EMAIL = "email"
        private const val PASSWORD = "password"
        private const val PHONE = "phone"
        private const val COMPANY = "company"

        /**
         * Packs the form fields into the arguments bundle, where connect and onCreate later read
         * them. The event slug is not included.
         */
        fun newInstance(
            name: String,
            email: String,
            password: String,
            phone: String,
            info: String,
            jobTitle: String,
            company: String,
            linkedinUrl: String
        ): FormInterestFragment {
            val f = FormInterestFragment()
            val args = Bundle()
            args.putString(NAME, name)
            args.putString(EMAIL, email)
            args.putString(PASSWORD, password)
            args.putString(PHONE, phone)
            args.putString(INFO, info)
            args.putString(JOB_TITLE, jobTitle)
            args.putString(COMPANY, company)
            args.putString(LINKEDIN_URL, linkedinUrl)
            f.arguments = args
            return f
        }
    }
}
