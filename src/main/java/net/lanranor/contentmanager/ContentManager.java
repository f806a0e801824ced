/*
 * Syncs one event's stored content. updateEntities walks a fixed list of entity names, and
 * updateEntity builds a client for the event and asks for that entity's feed with an
 * UpdateCallback. On success the callback builds the matching query object from the JSON and the
 * event slug and runs its update; on failure it only logs. Each request is separate, so with
 * Retrofit's asynchronous callbacks they may finish in any order, and one failure does not stop
 * the rest.
 */
package net.lanranor.contentmanager;

import android.util.Log;

import net.lanranor.database.model.ralf.RawEntity;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.database.table.CategoryQuery;
import net.lanranor.database.table.EntityUpdater;
import net.lanranor.database.table.PersonQuery;
import net.lanranor.database.table.ProductQuery;
import net.lanranor.database.table.SubeventQuery;
import net.lanranor.database.table.WebViewQuery;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The content sync of one event: fetches an entity's feed and hands it to that entity's updater.
 */
public class ContentManager {

    /** The entities the app stores. */
    private static final String[] ENTITIES = {"category", "person", "product", "subevent", "webview"};

    private final String mEventSlug;

    public ContentManager(String eventSlug) {
        mEventSlug = eventSlug;
    }

    public void updateEntities() {
        for (String entity : ENTITIES) {
            updateEntity(entity);
        }
    }

    public void updateEntity(String entity) {
        // Each entity gets its own client and params, so the requests share no state here.
        RequestParams params = new RequestParams(RestManager.createRalfClient(mEventSlug), true);
        params.eventSlug = mEventSlug;
        // Every name in ENTITIES has a case here; a name without one only logs a warning and
        // nothing is fetched.
        switch (entity) {
            case "person":
                params.request.getPersons(new UpdateCallback<>(json -> new PersonQuery(json, mEventSlug)));
                break;
            case "product":
                params.request.getProducts(new UpdateCallback<>(json -> new ProductQuery(json, mEventSlug)));
                break;
            case "subevent":
                params.request.getSubevents(new UpdateCallback<>(json -> new SubeventQuery(json, mEventSlug)));
                break;
            case "webview":
                params.request.getWebViews(new UpdateCallback<>(json -> new WebViewQuery(json, mEventSlug)));
                break;
            case "category":
                params.request.getCategories(new UpdateCallback<>(json -> new CategoryQuery(json, mEventSlug)));
                break;
            default:
                Log.w("ContentManager", "No updater for " + entity);
        }
    }

    /**
     * Lets each case choose its query class with a lambda while UpdateCallback stays generic over
     * the raw entity type.
     */
    private interface UpdaterFactory<T extends RawEntity> {
        EntityUpdater<T> create(RequestJson<T> json);
    }

    private static class UpdateCallback<T extends RawEntity> implements Callback<RequestJson<T>> {
        private final UpdaterFactory<T> mFactory;

        UpdateCallback(UpdaterFactory<T> factory) {
            mFactory = factory;
        }

        @Override
        public void success(RequestJson<T> json, Response response) {
            // The factory lambdas capture mEventSlug, so the data is stored under the event the
            // request was made for, even if the current event changed in the meantime.
            mFactory.create(json).update();
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed entity is not retried; its stored data is left as it was until the next
            // sync.
            Log.w("ContentManager", "Sync failed: " + error.getMessage());
        }
    }
}
