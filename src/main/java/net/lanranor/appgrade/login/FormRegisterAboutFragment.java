/*
 * Second registration step, which collects phone, info, job title and company after the name,
 * email and password passed in as arguments. onCreate resolves the event, the stored user and
 * participant ids, and whether this is an edit. It also reads any LinkedIn data kept in per-event
 * shared preferences and asks for a category update. onCreateView loads the required and hidden
 * field lists from config, shows the fields that are not hidden, and marks required titles. It
 * then prefills fields first from LinkedIn data and then, when editing, from the stored person.
 * The register button builds a User with a PersonBody and checks required fields, then either
 * moves on to the interest step or calls the inherited doRequest.
 */
package net.lanranor.appgrade.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.appgrade.login.linkedin.LinkedInAuthActivity;
import net.lanranor.contentmanager.ContentManager;
import net.lanranor.contentmanager.callback.put.jsonbody.PersonBody;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.Person;
import net.lanranor.model.User;
import net.lanranor.util.KeyboardResources;
import net.lanranor.util.Reachability;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.BorderlessButton;
import net.lanranor.views.Toast;

public class FormRegisterAboutFragment extends FormCallbackFragment {

    /**
     * Argument keys. newInstance never writes EVENT_SLUG, so onCreate uses the current event
     * unless a caller adds that key.
     */
    protected static final String NAME = "name";
    protected static final String EMAIL = "email";
    protected static final String PASSWORD = "password";
    protected static final String EVENT_SLUG = "event_slug";
    /**
     * Tags the LinkedIn auth launch so that onActivityResult reacts only to its result.
     */
    private static final int LINKED_IN_REQUEST_CODE = 1968;
    @Bind(R.id.register_button)
    protected BorderlessButton mRegisterButton;
    @Bind(R.id.aboutTitle)
    protected TextView mRegisterTitle;
    @Bind(R.id.aboutDescription)
    protected TextView mRegisterDescription;
    @Bind(R.id.register_phone_title)
    protected TextView mRegisterPhoneTitle;
    @Bind(R.id.register_phone)
    protected EditText mRegisterPhone;
    @Bind(R.id.register_info_title)
    protected TextView mRegisterInfoTitle;
    @Bind(R.id.register_info)
    protected EditText mRegisterInfo;
    @Bind(R.id.register_job_title_title)
    protected TextView mRegisterJobTitleTitle;
    @Bind(R.id.register_job_title)
    protected EditText mRegisterJobTitle;
    @Bind(R.id.register_company_title)
    protected TextView mRegisterCompanyTitle;
    @Bind(R.id.register_company)
    protected EditText mRegisterCompany;
    @Bind(R.id.login_linkedin_layout)
    RelativeLayout mLinkedInLayout;
    @Bind(R.id.login_linkedin_button)
    TextView mLinkedInButton;
    /**
     * Field names hidden by config. Filled in getHiddenFields during onCreateView, and read again
     * by isRequiredDataFilled.
     */
    private List<String> mHiddenInformation;
    private SharedPreferences mSharedPreferences;
    /**
     * Field names required by config. It must be loaded before setTitleText runs, which is why
     * getRequiredFields is called before getHiddenFields.
     */
    protected List<String> mRequiredField;
    private String mUserId;
    /**
     * True when a user id is stored for the event; it makes configFields prefill the form from
     * stored person data.
     */
    protected boolean mIsEditing;
    private Long mPersonId;
    /**
     * An empty value means connect adds no LinkedIn hyperlink.
     */
    protected String mRegisterLinkedInProfile = "";
    /**
     * Set from stored preferences in onCreate or by a successful auth result; it gates
     * configLinkedinFields.
     */
    protected boolean mRegisterWithLinkedIn = false;

    @OnClick(R.id.login_linkedin_button)
    public void registerWithLinkedInOnClickListener() {
        // Offline users get a toast instead of the auth screen.
        if (Reachability.isConnected()) {
            startActivityForResult(new Intent(getActivity(), LinkedInAuthActivity.class), LINKED_IN_REQUEST_CODE);
        } else {
            Toast.makeText(getBaseActivity(), ResourceManager.getString(R.string.no_connection_alt), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.register_button)
    public void registerUserOnClickListener() {
        KeyboardResources.hideKeyboard(getActivity());
        connect();
    }

    public static FormRegisterAboutFragment newInstance(String name, String email, String password) {
        FormRegisterAboutFragment fragment = new FormRegisterAboutFragment();
        Bundle args = new Bundle();
        args.putString(NAME, name);
        args.putString(EMAIL, email);
        args.putString(PASSWORD, password);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * super.onCreate is called last, after mEventSlug, the ids and the LinkedIn state are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

		/*
         * Resolve the event and the current user's ids.
		 */
        if (getArguments() != null && getArguments().containsKey(EVENT_SLUG)) {
            mEventSlug = getArguments().getString(EVENT_SLUG);
        } else {
            mEventSlug = AppgradeApplication.getCurrentEventSlug();
        }
        mPersonId = User.getParticipantId(mEventSlug);
        mUserId = User.getUserId(mEventSlug);
        // A null or empty user id means a new registration, not an edit.
        mIsEditing = !TextUtils.isEmpty(mUserId);

		/*
		 * Get linkedIn data, if it has been stored.
		 */
        String preferenceName = ResourceManager.getString(mEventSlug);
        mSharedPreferences = AppgradeApplication.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // A non-empty stored LinkedIn name counts as LinkedIn data being present.
        if (!TextUtils.isEmpty(mSharedPreferences.getString("login_linkedin_name", ""))) {
            mRegisterWithLinkedIn = true;
        }

        // Fetch all categories.
		ContentManager contentManager = new ContentManager(mEventSlug);
        // Requests the category update for this event. onCreateView and connect later ask the
        // database whether login option categories exist.
        contentManager.updateEntity("category");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBaseActivity().configureActionBar("");
        View baseView = inflater.inflate(R.layout.fragment_form_register_about, container, false);
        ButterKnife.bind(this, baseView);
        setActionBarTitle();
        boolean hasLoginOptionCategories = AppgradeDatabase.getInstance().hasLoginOptionCategories(mEventSlug);
        // In the container app, when the event has login option categories, the button reads as a
        // "next" step. In every other case it shows the event's edit label.
        String registerButtonText = AppgradeApplication.isAppContainer() && hasLoginOptionCategories ? ResourceManager.getString(R.string.register_button_next) : ResourceManager.getString(R.string.login_form_edit_button, mEventSlug);
        mRegisterButton.setText(registerButtonText);
        mRegisterTitle.setText(ResourceManager.getString(R.string.form_register_title));
        mRegisterDescription.setText(ResourceManager.getString(R.string.form_register_description));
        mLinkedInButton.setText(ResourceManager.getString(R.string.login_linkedin_import_button, mEventSlug));

        // The LinkedIn option appears only when neither configured key equals "0".
        if (hasLinkedIn()) {
            mLinkedInLayout.setVisibility(View.VISIBLE);
        }

        getRequiredFields();
        getHiddenFields();
        configLinkedinFields();
        configFields();

        return baseView;
    }

    private boolean hasLinkedIn() {
        return !ResourceManager.getString(R.string.linkedin_api_key).equals("0") &&
               !ResourceManager.getString(R.string.linkedin_secret_key).equals("0");
    }

    /**
     * Overridable hook for the action bar title; this class leaves it empty.
     */
    protected void setActionBarTitle() {
        getBaseActivity().configureActionBar("");
    }

    /**
     * Each of the four fields missing from the hidden list is made visible and given its hint and
     * a title. Listed fields are left as the layout defines them.
     */
    private void getHiddenFields() {
        mHiddenInformation = ResourceManager.getConfigList("login_register_hidden_fields", mEventSlug);
        if (!mHiddenInformation.contains("phone")) {
            mRegisterPhoneTitle.setVisibility(View.VISIBLE);
            mRegisterPhone.setVisibility(View.VISIBLE);
            mRegisterPhone.setHint(ResourceManager.getString(R.string.register_phone_hint, mEventSlug));
            setTitleText(mRegisterPhoneTitle, "phone", R.string.register_phone_title);
        }

        if (!mHiddenInformation.contains("info")) {
            mRegisterInfoTitle.setVisibility(View.VISIBLE);
            mRegisterInfo.setVisibility(View.VISIBLE);
            mRegisterInfo.setHint(ResourceManager.getString(R.string.register_info_hint, mEventSlug));
            setTitleText(mRegisterInfoTitle, "info", R.string.register_info_title);
        }

        if (!mHiddenInformation.contains("job_title")) {
            mRegisterJobTitleTitle.setVisibility(View.VISIBLE);
            mRegisterJobTitle.setVisibility(View.VISIBLE);
            mRegisterJobTitle.setHint(ResourceManager.getString(R.string.register_job_hint, mEventSlug));
            setTitleText(mRegisterJobTitleTitle, "job_title", R.string.register_job_title);
        }

        if (!mHiddenInformation.contains("company_name")) {
            mRegisterCompanyTitle.setVisibility(View.VISIBLE);
            mRegisterCompany.setVisibility(View.VISIBLE);
            mRegisterCompany.setHint(ResourceManager.getString(R.string.register_company_hint, mEventSlug));
            setTitleText(mRegisterCompanyTitle, "company_name", R.string.register_company_title);
        }
    }

    protected void getRequiredFields() {
        mRequiredField = ResourceManager.getConfigList("login_register_required_fields", mEventSlug); // Gets required fields
    }

    /**
     * Example: if "job_title" is in mRequiredField, the title shows the job title string followed
     * by "*"; otherwise the string alone.
     */
    protected void setTitleText(TextView titleTextView, String field, int titleIDResource) {
        String titleString = ResourceManager.getString(titleIDResource, mEventSlug);
        if (mRequiredField.contains(field)) {
            titleString += "*";
        }
        titleTextView.setText(titleString);
    }

    /**
     * LinkedIn data fills info, company and job title, but never phone.
     */
    protected void configLinkedinFields() {
        if (mRegisterWithLinkedIn) {
            mRegisterInfo.setText(mSharedPreferences.getString("login_linkedin_info", ""));
            mRegisterCompany.setText(mSharedPreferences.getString("login_linkedin_company", ""));
            mRegisterJobTitle.setText(mSharedPreferences.getString("login_linkedin_job_title", ""));
            mRegisterLinkedInProfile = mSharedPreferences.getString("login_linkedin_profileurl", "");
        }
    }

    /**
     * This runs after configLinkedinFields, so when editing, the stored person's values replace
     * any LinkedIn values.
     */
    protected void configFields() {
        // If the user is in the edit flow, then fill the user's data into the form.
        if (mIsEditing) {
            Person person = Person.retrieveMyData(mPersonId, mEventSlug);
            mRegisterPhone.setText(person.getPhone());
            mRegisterInfo.setText(person.getInfo());
            mRegisterCompany.setText(person.getCompanyName());
            mRegisterJobTitle.setText(person.getJobTitle());
        }
    }

    /**
     * Called from the register button. It builds mUser with a PersonBody from the arguments and
     * the four fields, then routes on validation.
     */
    protected void connect() {
        String uuid = AppgradeApplication.getUserSession().getUuid();
        mUser = new User(uuid);
        PersonBody personBody = new PersonBody();
        personBody.setName(getArguments().getString(NAME));
        personBody.setEmail(getArguments().getString(EMAIL));
        personBody.setInfo(mRegisterInfo.getText().toString());
        personBody.setJobTitle(mRegisterJobTitle.getText().toString());
        personBody.setPhone(mRegisterPhone.getText().toString());
        // Every registration is sent as an available-for-meeting participant.
        personBody.setIsAvailableForMeeting(1);
        personBody.setType("participant");

        PersonBody.Meta meta = personBody.getMeta();
        meta.setCompanyName(mRegisterCompany.getText().toString());
        personBody.setMeta(meta);

        // In the container app, the existing participant and user ids are attached, so the request
        // refers to records already stored for the event.
        if (AppgradeApplication.isAppContainer()) {
            personBody.setId(User.getParticipantId(mEventSlug));
            mUser.setId(User.getUserId(mEventSlug));
        }
        mUser.setPerson(personBody);
        // The user's name is the email argument, not the name argument.
        mUser.setName(getArguments().getString(EMAIL));
        mUser.setPassword(getArguments().getString(PASSWORD));

        // The LinkedIn profile is added as a hyperlink only when a profile URL is present.
        if (!TextUtils.isEmpty(mRegisterLinkedInProfile)) {
            List<PersonBody.Hyperlink> hyperlinks = personBody.getHyperlink();
            PersonBody.Hyperlink hyperlink = personBody.createHyperlink();
            hyperlink.setName(ResourceManager.getString(R.string.hyperlink_linkedin_name, mEventSlug));
            hyperlink.setIcon(ResourceManager.getString(R.string.hyperlink_linkedin_icon, mEventSlug));
            hyperlink.setUrl(mRegisterLinkedInProfile);
            hyperlinks.add(hyperlink);
        }

        // On the interest path, mUser is not passed along; the interest step gets the raw field
        // values and the LinkedIn profile instead.
        if (isRequiredDataFilled()) {
            if (AppgradeDatabase.getInstance().hasLoginOptionCategories(mEventSlug)) {
                FormInterestFragment formInterestFragment = FormInterestFragment.Companion.newInstance(
                        getArguments().getString(NAME),
                        getArguments().getString(EMAIL),
                        getArguments().getString(PASSWORD),
                        mRegisterPhone.getText().toString(),
                        mRegisterInfo.getText().toString(),
                        mRegisterJobTitle.getText().toString(),
                        mRegisterCompany.getText().toString(),
                        mRegisterLinkedInProfile);
                getBaseActivity().switchContent(formInterestFragment);
            } else {
                doRequest();
            }
        } else {
            showWarningDialog();
        }
    }

    /**
     * Stops at the first required field that is not hidden, maps to one of the four edit texts,
     * and is empty. Names that match no edit text are ignored. Example: required [phone,
     * company_name], hidden [phone], company empty gives false.
     */
    protected boolean isRequiredDataFilled() {
        boolean requiredDataFilled = true;
        for (String requiredField : mRequiredField) {
            EditText editText = getEditTextFieldByName(requiredField);

            if (!mHiddenInformation.contains(requiredField) && editText != null && TextUtils.isEmpty(editText.getText())) {
                requiredDataFilled = false;
                break;
            }
        }
        return requiredDataFilled;
    }

    /**
     * Returns null for any name other than the four field names, which isRequiredDataFilled treats
     * as not checkable.
     */
    private EditText getEditTextFieldByName(String requiredField) {
        switch (requiredField) {
            case "phone":
                return mRegisterPhone;
            case "info":
                return mRegisterInfo;
            case "job_title":
                return mRegisterJobTitle;
            case "company_name":
                return mRegisterCompany;
            default:
                break;
        }
        return null;
    }

    protected void showWarningDialog() {
        openDialog(null, ResourceManager.getString(R.string.login_error_form_empty, mEventSlug));
    }

    /**
     * A null neutral listener still closes the dialog, because AlertDialog buttons dismiss it by
     * default.
     */
    private void openDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.yes, null);

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled auth, leaves the form unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == LINKED_IN_REQUEST_CODE) {
            mRegisterWithLinkedIn = true;
            // Refills info, company, job title and the profile URL from the shared preferences
            // opened in onCreate.
            configLinkedinFields();
        }
    }
}
