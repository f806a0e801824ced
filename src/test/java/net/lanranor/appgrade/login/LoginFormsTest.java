/*
 * Each test shows a login or registration form, types into fields by id and clicks a button
 * against the stub server. It then checks dialog text, toasts, the current fragment, what the
 * server received and the local rows. Server callbacks arrive on the main looper, so their results
 * are awaited rather than asserted right after a click. Event settings are changed either in the
 * server data before a sync or by inserting meta rows directly.
 */
package net.lanranor.appgrade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.lanranor.R;
import net.lanranor.ServerTest;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginFormsTest extends ServerTest {

    /**
     * Sets the field's text directly, with no key events; the form reads it on submit.
     */
    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    @Test
    public void recoverySendsTheEmailThenShowsTheSentDialogAndPopsTheForm() throws Exception {
        View view = show(FormRecoveryPasswordFragment.newInstance("demo"));
        type(view, R.id.login_email, "ana@example.org");
        click(view, R.id.loginButton);
        // Awaited because the request completes through the main looper. The dialog text alone
        // marks success.
        await(() -> "We have sent you an email.".equals(dialogText()));
        assertEquals("[ana@example.org]", server.recoveryEmails.toString());
        // null means the form was popped and nothing else fills the content container.
        assertEquals(null, current());
    }

    @Test
    public void recoveryChecksTheConnectionThenTheEmail() throws Exception {
        View view = show(FormRecoveryPasswordFragment.newInstance("demo"));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes Reachability report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(view, R.id.login_email, "ana@example.org");
        click(view, R.id.loginButton);
        // Asserted at once without await, because the connection check fails before any request is
        // made.
        assertEquals("Check your internet connection and try again.", dialogText());

        // With the network restored, the second click reaches the email check, which rejects
        // "ana@example".
        shadowOf(connectivity).setActiveNetworkInfo(network);
        type(view, R.id.login_email, "ana@example");
        click(view, R.id.loginButton);
        assertEquals("This email is not valid.", dialogText());
        // The pause gives any stray request time to reach the server before checking that none
        // arrived.
        Thread.sleep(200);
        assertTrue(server.recoveryEmails.isEmpty());
    }

    @Test
    public void aboutFormWithoutLoginCategoriesRegistersTheUser() throws Exception {
        // Removing categories 20 to 23 from the server data leaves 2, as awaited below. Per the
        // test's name, this is the case where the about form registers straight away.
        for (long id = 20; id <= 23; id++) server.remove("demo", "category", id);
        View view = show(FormRegisterAboutFragment.newInstance("Ana", "new@example.org", "secret"));
        // The wait for 2 category rows comes before typing, so the submit sees the reduced set.
        await(() -> "2".equals(value("SELECT count(*) FROM category")));
        type(view, R.id.register_phone, "555");
        type(view, R.id.register_job_title, "CTO");
        type(view, R.id.register_company, "Acme");
        click(view, R.id.register_button);
        // Reaching ProfileFragment marks a finished registration.
        await(() -> current() instanceof ProfileFragment);

        long participantId = User.getParticipantId("demo");
        JsonObject person = server.find("demo", "person", participantId);
        // Name and email come from newInstance, and phone, job title and company from the typed
        // fields. The company reaches the server under meta.company_name.
        assertEquals("Ana|new@example.org|555|CTO|Acme", person.get("name").getAsString() + "|" + person.get("email").getAsString()
                + "|" + person.get("phone").getAsString() + "|" + person.get("job_title").getAsString()
                + "|" + person.getAsJsonObject("meta").get("company_name").getAsString());
        assertTrue(User.isLoggedIn());
        // The stub server's user id is "user-" plus the participant id.
        assertEquals("user-" + participantId, User.getUserId("demo"));
        // The person is also stored locally, with company_name as its own column.
        assertEquals("Acme", value("SELECT company_name FROM person WHERE _id=?", participantId));
    }

    @Test
    public void registrationShowsTheServersMessageWhenItRefuses() throws Exception {
        View view = show(FormInterestFragment.Companion.newInstance("Ana", "ana@example.org", "secret", "", "", "", "", ""));
        click(view, R.id.saveButton);
        await(() -> "This email is already registered.".equals(dialogText()));
        // A refusal leaves no user id for the current event.
        assertFalse(User.isLoggedIn());
    }

    @Test
    public void aboutFormChecksRequiredAndHiddenFieldsOfTheEvent() throws Exception {
        // Meta rows of mode 'app' override resources through ResourceManager. These comma lists
        // hide phone and info and make job title required.
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO meta(event_slug,type,name,info,mode,link) VALUES "
                + "('demo','entity_meta','login_register_hidden_fields','phone,info','app','0'),"
                + "('demo','entity_meta','login_register_required_fields','job_title','app','0')");
        View view = show(FormRegisterAboutFragment.newInstance("Ana", "new@example.org", "secret"));
        assertEquals(View.GONE, view.findViewById(R.id.register_phone).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.register_info_title).getVisibility());
        // A required field's title gets a trailing asterisk, and company, which is not listed,
        // keeps its plain title.
        assertEquals("Job title*", ((TextView) view.findViewById(R.id.register_job_title_title)).getText().toString());
        assertEquals("Company", ((TextView) view.findViewById(R.id.register_company_title)).getText().toString());
        click(view, R.id.register_button);
        // Job title is empty, so the submit stops at the dialog and the form stays current.
        assertEquals("Please fill in all the required fields.", dialogText());
        assertTrue(current() instanceof FormRegisterAboutFragment);
    }

    @Test
    public void aboutFormWithLoginCategoriesGoesOnToTheInterestsWithTheTypedValues() throws Exception {
        // Syncing all 6 categories brings back the ones that send the about form on to the
        // interests.
        sync("category", "category", 6);
        View view = show(FormRegisterAboutFragment.newInstance("Ana", "new@example.org", "secret"));
        type(view, R.id.register_info, "Hi");
        click(view, R.id.register_button);
        assertTrue(current() instanceof FormInterestFragment);
        // The passed and typed values travel on as the next fragment's arguments.
        assertEquals("Ana|new@example.org|secret|Hi", current().requireArguments().getString("name") + "|"
                + current().requireArguments().getString("email") + "|" + current().requireArguments().getString("password")
                + "|" + current().requireArguments().getString("info"));
    }

    @Test
    public void interestsNeedEachRequiredGroupThenReachTheServer() throws Exception {
        sync("category", "category", 6);
        // The last argument reaches the server as the person's first hyperlink, as checked below.
        View view = show(FormInterestFragment.Companion.newInstance("Bo", "bo@example.org", "secret", "1", "", "", "", "https://linkedin/bo"));
        LinearLayout cards = view.findViewById(R.id.interestCardList);
        // The synced categories show as two group cards, the first titled Food.
        assertEquals(2, cards.getChildCount());
        assertEquals("Food", ((TextView) cards.getChildAt(0).findViewById(R.id.textViewTitle)).getText().toString());
        click(view, R.id.saveButton);
        // Saving with nothing chosen shows a toast rather than a dialog, and nothing is sent.
        assertEquals("Choose at least one interest in each required group.", ShadowToast.getTextOfLatestToast());

        LinearLayout interests = cards.getChildAt(1).findViewById(R.id.linearLayoutTextViews);
        // The second card's first interest is AI, whose id 21 the server record confirms below.
        assertEquals("AI", ((TextView) interests.getChildAt(0).findViewById(R.id.category_id)).getText().toString());
        CheckBox ai = interests.getChildAt(0).findViewById(R.id.checkBox_id);
        // performClick toggles the checkbox without idling; the following click call idles the
        // looper.
        ai.performClick();
        click(view, R.id.saveButton);
        await(() -> current() instanceof ProfileFragment);

        JsonObject person = server.find("demo", "person", User.getParticipantId("demo"));
        // Only the checked interest is sent, as a list of category ids.
        assertEquals("[21]", person.get("category").toString());
        assertEquals("https://linkedin/bo", person.getAsJsonArray("hyperlink").get(0).getAsJsonObject().get("url").getAsString());
        // The local rel_category table links the person to that same category.
        assertEquals("21", value("SELECT group_concat(category_id) FROM rel_category WHERE entity='person'"));
    }
}
