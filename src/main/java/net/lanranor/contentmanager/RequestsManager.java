/*
 * Sends one-off requests to the content server and reports their results as local broadcasts that
 * screens listen for. Each method builds a fresh client for the event through RestManager, wraps
 * it in a non-sync RequestParams and passes an anonymous callback. On success the bookmark methods
 * first save the local row through Bookmark.save and only then broadcast, so a receiver that reads
 * the store sees the change. Receivers must register with LocalBroadcastManager under the action
 * strings used here.
 */
package net.lanranor.contentmanager;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.lanranor.AppgradeApplication;
import net.lanranor.model.Bookmark;
import net.lanranor.model.Entity;
import net.lanranor.model.User;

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
                broadcast(new Intent("recovery_password_broadcast"));
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed recovery is only logged, so no broadcast follows and a listener for
                // "recovery_password_broadcast" hears nothing.
                Log.w("RequestsManager", "Password recovery failed: " + error.getMessage());
            }
        });
    }

    /**
     * Asks the server how many rsvp bookmarks the entity has ("bookmark_count"); a failed request
     * is tried again while retries are left.
     */
    public static void getBookmarkCount(final Entity entity, final int retries) {
        RequestParams params = new RequestParams(RestManager.createRalfClient(AppgradeApplication.getCurrentEventSlug()), false);
        params.request.getBookmarkCount(entity.getEntityName(), entity.getId(), "rsvp", new Callback<Map<String, Integer>>() {
            @Override
            public void success(Map<String, Integer> count, Response response) {
                // The rsvp count comes from the answer's "count" entry and is sent with the
                // entity's id, so a receiver can tell which entity it belongs to.
                broadcast(new Intent("bookmark_count").putExtra("rsvp_count", count.get("count")).putExtra("entity_id", entity.getId()));
            }

            @Override
            public void failure(RetrofitError error) {
                // Each failure starts a new request with one retry fewer: called with 2, it makes
                // up to three requests. Once retries reach 0, a failure ends silently with no
                // broadcast.
                if (retries > 0) {
                    getBookmarkCount(entity, retries - 1);
                }
            }
        });
    }

    /**
     * Creates the entity's bookmark on the server, then stores it ("BOOKMARK_CREATE").
     */
    public static void createBookmark(final Entity entity, final String type, final String eventSlug) {
        // The map's keys go into the JSON exactly as written, because the underscore naming policy
        // renames object fields, not map keys.
        Map<String, Object> bookmark = new HashMap<>();
        bookmark.put("entity", entity.getEntityName());
        bookmark.put("entity_id", entity.getId());
        bookmark.put("type", type);
        bookmark.put("user", User.getUserId(eventSlug));
        RequestParams params = new RequestParams(RestManager.createRalfClient(eventSlug), false);
        params.request.createBookmark(bookmark, new Callback<Map<String, Long>>() {
            @Override
            public void success(Map<String, Long> created, Response response) {
                // The server's new id is stored with the bookmark marked active, so a later
                // deleteBookmark can send it.
                Bookmark.save(entity, type, true, created.get("id"), eventSlug);
                broadcast(new Intent("BOOKMARK_CREATE").putExtra("BOOKMARK_CREATE", true));
            }

            @Override
            public void failure(RetrofitError error) {
                broadcast(new Intent("BOOKMARK_CREATE").putExtra("BOOKMARK_CREATE", false));
            }
        });
    }

    /**
     * Deletes the bookmark on the server, then stores it as inactive ("BOOKMARK_DELETE").
     */
    public static void deleteBookmark(final Entity entity, final Bookmark bookmark, final String eventSlug) {
        RequestParams params = new RequestParams(RestManager.createRalfClient(eventSlug), false);
        params.request.deleteBookmark(bookmark.getId(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                // The row keeps its id and type but is marked inactive rather than removed.
                Bookmark.save(entity, bookmark.getType(), false, bookmark.getId(), eventSlug);
                broadcast(new Intent("BOOKMARK_DELETE").putExtra("BOOKMARK_DELETE", true));
            }

            @Override
            public void failure(RetrofitError error) {
                broadcast(new Intent("BOOKMARK_DELETE").putExtra("BOOKMARK_DELETE", false));
            }
        });
    }

    private static void broadcast(Intent intent) {
        // The broadcast goes through the application context, so it does not depend on any screen
        // still being alive.
        LocalBroadcastManager.getInstance(AppgradeApplication.getContext()).sendBroadcast(intent);
    }
}
