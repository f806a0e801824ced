/*
 * Shows a yes/no dialog whose title, message and buttons come from ResourceManager, so an event
 * can override them. Yes replaces the activity's content with the login screen from
 * ListFragmentManager; no only closes the dialog.
 */
package net.lanranor.util;

import androidx.appcompat.app.AlertDialog;

import net.lanranor.R;
import net.lanranor.framework.app.BaseActivity;
import net.lanranor.navigationmanager.ListFragmentManager;

public class DialogUtils {

    /**
     * Asks the user to log in; yes shows the login screen.
     */
    public static void showLoginDialog(final BaseActivity activity) {
        // The yes lambda captures the activity to switch its content, and opens the login mode
        // with an empty link.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceManager.getString(R.string.login_required_title))
                .setMessage(ResourceManager.getString(R.string.login_required_description))
                .setPositiveButton(ResourceManager.getString(R.string.yes),
                        (dialog, which) -> activity.switchContent(ListFragmentManager.INSTANCE.open(ListFragmentManager.MODE_LOGIN, "")))
                .setNegativeButton(ResourceManager.getString(R.string.no), null)
                .show();
    }
}
