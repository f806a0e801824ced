/*
 * Copies five views from a layout source into the recovery-password fragment's fields, and makes
 * the send button call the fragment's submit method when clicked. The unbind method clears those
 * same five fields. Each lookup is a required one: a missing id fails with the quoted field name
 * in its message.
 */
package net.lanranor.appgrade.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.lanranor.R;
import net.lanranor.views.BorderlessButton;

public class FormRecoveryPasswordFragment$$ViewBinder<T extends FormRecoveryPasswordFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // Find Views

        View view;
        view = finder.findRequiredView(source, R.id.login_message_title, "field 'mLoginTitle'");
        target.mLoginTitle = finder.castView(view, R.id.login_message_title, "field 'mLoginTitle'");

        view = finder.findRequiredView(source, R.id.login_message_description, "field 'mLoginDescription'");
        target.mLoginDescription = finder.castView(view, R.id.login_message_description, "field 'mLoginDescription'");

        // The description names both the field and the method because this one view is stored as
        // mLoginButton and also gets the click listener.
        view = finder.findRequiredView(source, R.id.loginButton, "field 'mLoginButton' and method 'configForgotPasswordButtonListener'");
        target.mLoginButton = finder.castView(view, R.id.loginButton, "field 'mLoginButton'");
        // The debouncing listener ignores rapid repeat taps, so one burst of taps sends one
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.configForgotPasswordButtonListener();
            }
        });

        // This id comes from a different R class than the others, so a layout change there must
        // keep it in step.
        view = finder.findRequiredView(source, net.lanranor.abimad.R.id.overlaid, "field 'mOverlaid'");
        target.mOverlaid = finder.castView(view, net.lanranor.abimad.R.id.overlaid, "field 'mOverlaid'");

        view = finder.findRequiredView(source, R.id.login_email, "field 'mEmail'");
        target.mEmail = finder.castView(view, R.id.login_email, "field 'mEmail'");
    }

    /**
     * Only the field references are cleared; the click listener set in bind stays on the view.
     */
    @Override
    public void unbind(T target) {
        target.mLoginTitle = null;
        target.mLoginDescription = null;
        target.mLoginButton = null;
        target.mOverlaid = null;
        target.mEmail = null;
    }
}
