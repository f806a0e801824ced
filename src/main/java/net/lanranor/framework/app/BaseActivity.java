package net.lanranor.framework.app;

import android.app.ProgressDialog;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The app's activity: its action bar, a progress dialog, and the content area that shows one
 * fragment at a time.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    /**
     * Does nothing when the activity has no action bar.
     */
    public void configureActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public ProgressDialog showProgressDialog(String message) {
        // Dismissed first so a second call never leaves the earlier dialog on screen.
        dismissProgressDialog();
        // Indeterminate and not cancelable: the user can't close it, only dismissProgressDialog()
        // does.
        mProgressDialog = ProgressDialog.show(this, null, message, true, false);
        return mProgressDialog;
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Shows the fragment in the content area; back returns to the one before.
     */
    public void switchContent(Fragment fragment) {
        // Replacing android.R.id.content fills the activity's whole content. addToBackStack(null)
        // lets back undo the switch.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}
