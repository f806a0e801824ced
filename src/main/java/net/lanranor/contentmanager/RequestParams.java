package net.lanranor.contentmanager;

import retrofit.RestAdapter;

/**
 * What a request to the content server needs: the API of a client, the app's source name and the
 * event.
 */
public class RequestParams {

    public final RalfRequest request;
    /**
     * Sent as the source query parameter of the form and recovery requests.
     */
    public final String source = "android";
    public final boolean isSync;
    /**
     * Null until a caller sets it. The form callbacks read it when they store a person or log in.
     */
    public String eventSlug;

    public RequestParams(RestAdapter restAdapter, boolean isSync) {
        this.request = restAdapter.create(RalfRequest.class);
        this.isSync = isSync;
    }
}
