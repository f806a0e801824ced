/*
 * Tests of DetailFragmentManager.open, which maps a mode and an id in event 'demo' to a detail
 * fragment, a toast, a login dialog or a browser intent. Each test sets up a fresh BaseActivity
 * with Robolectric, after syncing where stored data is needed. It then checks the returned
 * fragment's class and arguments or, when open returns null, the toast or intent it left behind.
 */
package net.lanranor.navigationmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import net.lanranor.ServerTest;
import net.lanranor.appgrade.floorplan.FloorplanFragment;
import net.lanranor.appgrade.login.FormAuthFragment;
import net.lanranor.appgrade.person.PersonDetailFragment;
import net.lanranor.framework.app.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailFragmentManagerTest extends ServerTest {

    private Fragment open(String mode, long link) {
        return DetailFragmentManager.INSTANCE.open(activity, mode, link, "demo");
    }

    @Test
    public void aStoredEntityOpensItsDetailWithItsArguments() throws Exception {
        sync("person", "person", 2);
        activity = Robolectric.setupActivity(BaseActivity.class);
        Fragment fragment = open("person", 2);
        assertTrue(fragment instanceof PersonDetailFragment);
        assertEquals(2, fragment.requireArguments().getLong("objectId"));
        assertEquals("demo", fragment.requireArguments().getString("eventSlug"));
    }

    @Test
    public void anIdNotStoredToastsThatDataIsSyncingAndIdZeroOpensNothing() {
        activity = Robolectric.setupActivity(BaseActivity.class);
        // Id 0 returns null without any toast. An id with no stored row, 99, also returns null but
        // shows the syncing toast.
        assertNull(open("subevent", 0));
        assertNull(ShadowToast.getLatestToast());
        assertNull(open("subevent", 99));
        assertEquals("Syncing data, please try again in a moment.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParticipantAsksALoggedOutUserToLogIn() throws Exception {
        sync("person", "person", 2);
        activity = Robolectric.setupActivity(BaseActivity.class);
        // Goes through NavigationManager instead. Person 1, a participant in the synced data,
        // brings up a login dialog for a logged-out user.
        NavigationManager.INSTANCE.open(activity, "person", 1);
        idle();
        assertEquals("Please log in to continue.", dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button leads to the login form.
        idle();
        assertTrue(current() instanceof FormAuthFragment);
    }

    @Test
    public void aUrlWebViewOpensInTheBrowser() throws Exception {
        sync("webview", "webview", 1);
        activity = Robolectric.setupActivity(BaseActivity.class);
        // A webview in mode 'url' yields no fragment; the next started activity is an ACTION_VIEW
        // intent on its address.
        assertNull(open("webview", 3));
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://map.example.org", intent.getDataString());
    }

    @Test
    public void aPlaceOpensTheFloorplanOnIt() {
        activity = Robolectric.setupActivity(BaseActivity.class);
        // Nothing is synced here, yet place 9 still opens: the floorplan gets the id in a
        // one-element objectIds array.
        Fragment fragment = open("place", 9);
        assertTrue(fragment instanceof FloorplanFragment);
        assertArrayEquals(new long[]{9}, fragment.requireArguments().getLongArray("objectIds"));
    }
}
