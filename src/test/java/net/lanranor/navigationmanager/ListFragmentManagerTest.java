/*
 * Tests of ListFragmentManager.open, reduced to the simple class name of the fragment it returns,
 * with and without a logged-in user. They show which list modes need a login, and how a
 * login_exhibitor_enable meta row swaps the login form for a login choice. They also show that
 * leads need the user's person row to have a team, and that an unknown mode gets
 * UnknownEntityFragment.
 */
package net.lanranor.navigationmanager;

import static org.junit.Assert.assertEquals;

import net.lanranor.AppgradeApplication;
import net.lanranor.ServerTest;
import net.lanranor.database.AppgradeDatabase;

import org.junit.Test;

public class ListFragmentManagerTest extends ServerTest {

    private static String open(String mode, String link) {
        return ListFragmentManager.INSTANCE.open(mode, link).getClass().getSimpleName();
    }

    @Test
    public void listsForUsersOnlySendALoggedOutUserToTheLoginScreen() {
        // The speaker list opens logged out, while the participant list, mail, calendar and
        // credential send the user to the login form.
        assertEquals("PersonFragment", open("person", "speaker"));
        for (String mode : new String[]{"mail", "calendar", "credential"}) {
            assertEquals("FormAuthFragment", open(mode, ""));
        }
        assertEquals("FormAuthFragment", open("person", "participant"));
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO meta(event_slug,type,name,info,mode,link) VALUES ('demo','entity_meta','login_exhibitor_enable','1','app','0')");
        // With login_exhibitor_enable set for 'demo', the participant list offers
        // LoginOptionFragment instead of the login form.
        assertEquals("LoginOptionFragment", open("person", "participant"));

        AppgradeApplication.getUserSession().logIn("demo", "user-1", 1);
        assertEquals("PersonFragment", open("person", "participant"));
        assertEquals("MailFragment", open("mail", ""));
        // Once logged in, mode 'login' opens the profile.
        assertEquals("ProfileFragment", open("login", ""));
    }

    @Test
    public void leadsNeedATeamAndUnknownModesSayTheModuleIsMissing() {
        AppgradeApplication.getUserSession().logIn("demo", "user-1", 1);
        assertEquals("LeadBuyFeatureFragment", open("lead", "all"));
        // Person 1, the same id given to logIn, now has team 3, so the lead list opens instead of
        // the purchase screen.
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO person(_id,event_slug,team) VALUES (1,'demo',3)");
        assertEquals("LeadFragment", open("lead", "all"));
        assertEquals("UnknownEntityFragment", open("radio", ""));
    }
}
