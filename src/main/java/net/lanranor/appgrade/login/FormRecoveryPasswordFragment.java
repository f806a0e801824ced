/*
 * Screen where a user enters an email address to request a password recovery for one event.
 * onCreate resolves the event slug, and onCreateView fills the title, description, hint and button
 * text with strings for that event. A tap on the send button hides the keyboard, checks
 * connectivity, validates the address, then shows a progress dialog and fires the request. The
 * result comes back as a local broadcast, which is heard only between onResume and onPause. On
 * receipt the fragment closes the progress dialog, shows a confirmation and pops itself off the
 * back stack.
 */
package net.lanranor.appgrade.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.contentmanager.RequestsManager;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.util.EmailValidator;
import net.lanranor.util.KeyboardResources;
import net.lanranor.util.Reachability;
import net.lanranor.util.ResourceManager;
import net.lanranor.views.BorderlessButton;

public class FormRecoveryPasswordFragment extends ContentFragment {

    /**
     * Argument key for the event slug. The same key is written by newInstance and read in
     * onCreate.
     */
    protected static final String EVENT_SLUG = "event_slug";
    /**
     * Set in onCreate, before onCreateView uses it for every event-specific string.
     */
    protected String mEventSlug;
    @Bind(R.id.login_message_title)
    TextView mLoginTitle;
    @Bind(R.id.login_message_description)
    TextView mLoginDescription;
    @Bind(R.id.loginButton)
    BorderlessButton mLoginButton;
    @Bind(net.lanranor.abimad.R.id.overlaid)
    LinearLayout mOverlaid;
    @Bind(R.id.login_email)
    EditText mEmail;
    /**
     * Answers the "recovery_password_broadcast" action registered in onResume.
     */
    private BroadcastReceiver mSendRecoveryBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the fragment is not visible when the broadcast arrives, nothing happens: the
            // progress dialog stays open and no message is shown.
            if (isVisible()) {
                getBaseActivity().dismissProgressDialog();
                showSentMessage();
                // Popping the back stack returns to the screen this form was opened from.
                getFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Checks run in a fixed order. An offline user gets the no-connection dialog even with a
     * malformed address, and the email is validated only when the device is online.
     */
    @OnClick(R.id.loginButton)
    protected void configForgotPasswordButtonListener() {
        KeyboardResources.hideKeyboard(getActivity());
        if (!Reachability.isConnected()) {
            showNoConnectionDialog();
        } else if (EmailValidator.isInvalid(mEmail.getText().toString())) {
            showIncorrectMail();
        } else {
            sendLoginRecovery();
        }
    }

    /**
     * Bundle.putString stores the key even for a null slug. containsKey is then true, so onCreate
     * sets mEventSlug to null instead of falling back to the current event.
     */
    public static FormRecoveryPasswordFragment newInstance(String eventSlug) {
        FormRecoveryPasswordFragment fragment = new FormRecoveryPasswordFragment();
        Bundle args = new Bundle();
        args.putString(EVENT_SLUG, eventSlug);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage("ForgotPassword", "RecoveryPassword", "RecoveryPassword");

        // Get the arguments from the bundle
        if (getArguments() != null && getArguments().containsKey(EVENT_SLUG)) {
            // The fallback to the application's current event applies only when there are no
            // arguments or the key is absent.
            mEventSlug = getArguments().getString(EVENT_SLUG);
        } else {
            // Get current event slug if the event slug is not passed in the arguments
            mEventSlug = AppgradeApplication.getCurrentEventSlug();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View baseView = inflater.inflate(R.layout.fragment_recover, container, false);

        // Binding must happen before the lines below, which dereference the bound fields.
        ButterKnife.bind(this, baseView);

        mOverlaid.setBackgroundColor(AppgradeApplication.mainColor);
        mLoginButton.setText(ResourceManager.getString(R.string.forgot_password_send_button, mEventSlug));
        mEmail.setHint(ResourceManager.getString(R.string.login_email_hint, mEventSlug));
        mLoginTitle.setText(ResourceManager.getString(R.string.forgot_password_title, mEventSlug));
        mLoginDescription.setText(ResourceManager.getString(R.string.forgot_password_description, mEventSlug));

        return baseView;
    }

    private void sendLoginRecovery() {
        // The progress dialog is closed either by the broadcast receiver or by the user, since it
        // is cancelable.
        getBaseActivity().showProgressDialog(ResourceManager.getString(R.string.forgot_password_loading, mEventSlug)).setCancelable(true);
        // No result is handled here; completion is reported only through the broadcast heard by
        // mSendRecoveryBroadcastReceiver.
        RequestsManager.sendPasswordRecovery(mEmail.getText().toString(), mEventSlug);
    }

    private void showIncorrectMail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setMessage(ResourceManager.getString(R.string.forgot_password_incorrect_mail));
        builder.setCancelable(true);
        // The single neutral button just closes the dialog; nothing else reacts to it.
        builder.setNeutralButton(ResourceManager.getString(R.string.forgot_password_got_it), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void showSentMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setMessage(ResourceManager.getString(R.string.forgot_password_email_sent));
        builder.setCancelable(true);
        builder.setNeutralButton(ResourceManager.getString(R.string.forgot_password_got_it), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void showNoConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ResourceManager.getString(R.string.no_connection_alt));
        builder.setMessage(ResourceManager.getString(R.string.no_connection_message));
        builder.setCancelable(true);
        builder.setNeutralButton(ResourceManager.getString(R.string.forgot_password_got_it), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each registration here is matched by an unregister in onPause, so the receiver is active
        // only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(this.mSendRecoveryBroadcastReceiver, new IntentFilter("recovery_password_broadcast"));
    }

    @Override
    public void onPause() {
        // The keyboard is hidden on leaving, so it does not stay open over the next screen.
        KeyboardResources.hideKeyboard(getActivity());
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.mSendRecoveryBroadcastReceiver);
        super.onPause();
    }
}
