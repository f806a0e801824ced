package net.lanranor.contentmanager;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Collections;

import net.lanranor.AppgradeApplication;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Requests whose answers the screens get as local broadcasts.
 */
public class RequestsManager {

    /**
     * Asks the server to mail a password recovery; "recovery_password_broadcast" tells it was sent.
     */
    public static void sendPasswordRecovery(String email, String eventSlug) {
        RequestParams params = new RequestParams(RestManager.createRalfClient(eventSlug), false);
        params.request.sendPasswordRecovery(Collections.singletonMap("email", email), params.source, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                LocalBroadcastManager.getInstance(AppgradeApplication.getContext())
                        .sendBroadcast(new Intent("recovery_password_broadcast"));
            }

            @Override
            public void failure(RetrofitError error) {
                Log.w("RequestsManager", "Password recovery failed: " + error.getMessage());
            }
        });
    }
}
