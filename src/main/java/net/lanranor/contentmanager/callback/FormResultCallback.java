/*
 * Shares result handling among the registration callbacks. A subclass implements success, storing
 * the returned person through storePerson and then calling broadcast(true, null), while failure is
 * common to all of them. Both paths post an Intent on the local broadcast manager under the action
 * given at construction.
 */
package net.lanranor.contentmanager.callback;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Collections;
import java.util.Map;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.database.table.PersonQuery;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Base of the registration callbacks: stores the person the server returns and broadcasts the
 * result (extras "success" and, on failure, the server's "message") under the form's action.
 */
public abstract class FormResultCallback<T> implements Callback<T> {

    protected final RequestParams mParams;
    private final String mAction;

    protected FormResultCallback(RequestParams params, String action) {
        mParams = params;
        mAction = action;
    }

    protected void storePerson(RawPerson person) {
        RequestJson<RawPerson> json = new RequestJson<>();
        json.content = Collections.singletonList(person);
        // The single person is wrapped as a one-item feed so PersonQuery can store it under
        // mParams.eventSlug, which must be set before this runs.
        new PersonQuery(json, mParams.eventSlug).update();
    }

    protected void broadcast(boolean success, String message) {
        Intent intent = new Intent(mAction).putExtra("success", success).putExtra("message", message);
        LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
    }

    @Override
    public void failure(RetrofitError error) {
        String message = error.getMessage();
        // With no response, as on a network error, the exception's message is kept; with a
        // response, a "message" entry in the body replaces it.
        if (error.getResponse() != null) {
            Object body = error.getBodyAs(Map.class);
            if (body instanceof Map && ((Map<?, ?>) body).get("message") != null) {
                message = String.valueOf(((Map<?, ?>) body).get("message"));
            }
        }
        broadcast(false, message);
    }
}
