/*
 * Base for login forms that submit the user and then wait for a local broadcast with the result.
 * doRequest registers two receivers, shows a progress dialog and sends either a new-attendee
 * request or an edit of the user's participant, chosen by the container and unified-login flags. A
 * broadcast on form_login_broadcast or form_register_broadcast ends the wait: its receiver
 * unregisters itself, dismisses the dialog and opens the profile on success, or shows the message
 * in an alert. onDestroy unregisters both receivers in case no broadcast came.
 */
package net.lanranor.appgrade.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.analytics.events.PageView;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.RestManager;
import net.lanranor.contentmanager.callback.post.UserAttendeeCallback;
import net.lanranor.contentmanager.callback.put.EditParticipantFormRegisterCallback;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.model.User;
import net.lanranor.util.ResourceManager;

/**
 * Base of the login forms: sends the form's user to the server and, when the callback's broadcast
 * comes, goes on to the profile or shows the server's message.
 */
public class FormCallbackFragment extends ContentFragment {

    protected String mEventSlug;
    protected User mUser;

    protected BroadcastReceiver mLoginReceiver = new ResultReceiver();
    protected BroadcastReceiver mRegisterUserFormReceiver = new ResultReceiver();

    /**
     * Null turns page tracking off; a subclass returns a PageView to have onResume track it under
     * the subclass's simple name.
     */
    public PageView getPageView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPageView() != null) {
            trackPage(getClass().getSimpleName(), getPageView());
        }
    }

    protected void doRequest() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(requireContext());
        // The receivers are registered before the request goes out, so a reply that comes at once
        // is still caught.
        localBroadcastManager.registerReceiver(mLoginReceiver, new IntentFilter("form_login_broadcast"));
        localBroadcastManager.registerReceiver(mRegisterUserFormReceiver, new IntentFilter("form_register_broadcast"));
        getBaseActivity().showProgressDialog(ResourceManager.getString(R.string.login_loading, mEventSlug));

        RequestParams params = new RequestParams(RestManager.createRalfClient(mEventSlug), false);
        params.eventSlug = mEventSlug;
        // Outside a container app and without a unified-login session, the user is posted as an
        // attendee, with the flag true when the user has no person yet. Otherwise the existing
        // person is edited, which needs getPerson() to be non-null.
        if (!(AppgradeApplication.isAppContainer() || AppgradeApplication.isLoggedInAndIsUnifiedLogin())) {
            params.request.userAttendee(mUser, mUser.getPerson() == null, params.source, new UserAttendeeCallback(params, mUser));
        } else {
            params.request.editMyParticipant(mUser.getPerson().getId(), mUser.getPerson(), params.source,
                    new EditParticipantFormRegisterCallback(params, mUser.getPerson()));
        }
    }

    @Override
    public void onDestroy() {
        // The application context is used here, so this works whatever the fragment's attachment
        // state is.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppgradeApplication.getContext());
        localBroadcastManager.unregisterReceiver(mLoginReceiver);
        localBroadcastManager.unregisterReceiver(mRegisterUserFormReceiver);
        super.onDestroy();
    }

    private class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself so a later broadcast of the same action is not handled again; the
            // other receiver stays registered until onDestroy.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            // The fragment may be detached by the time the result arrives, and then there is no
            // activity to show anything on.
            if (getBaseActivity() == null) {
                return;
            }
            getBaseActivity().dismissProgressDialog();
            // A missing success extra counts as failure, so the alert shows the message extra,
            // which may be null.
            if (intent.getBooleanExtra("success", false)) {
                getBaseActivity().switchContent(new ProfileFragment());
            } else {
                new AlertDialog.Builder(getBaseActivity())
                        .setMessage(intent.getStringExtra("message"))
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }
    }
}
