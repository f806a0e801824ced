/*
 * Builds a Retrofit adapter for one event. Its endpoint is the configured server address followed
 * by "/events/" and the slug. Its converter uses a shared Gson that maps camelCase fields to
 * underscore names, and its HTTP client applies the given timeout to each connection it opens.
 */
package net.lanranor.contentmanager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;

import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;

/**
 * Builds the clients of the content server. Its address is the ralf_server_url setting: the
 * system property of that name, else the string resource.
 */
public class RestManager {

    private static final int DEFAULT_TIMEOUT_SECONDS = 30;
    /**
     * Gson is thread-safe, so one instance serves every adapter.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public static RestAdapter createRalfClient(String eventSlug) {
        return createRalfClient(eventSlug, DEFAULT_TIMEOUT_SECONDS);
    }

    public static RestAdapter createRalfClient(String eventSlug, final int timeoutSeconds) {
        // The resource string is read on every call, even when the system property is set and
        // takes precedence.
        String serverUrl = System.getProperty("ralf_server_url",
                AppgradeApplication.getContext().getString(R.string.ralf_server_url));
        return new RestAdapter.Builder()
                .setEndpoint(serverUrl + "/events/" + eventSlug)
                .setConverter(new GsonConverter(GSON))
                .setClient(new UrlConnectionClient() {
                    @Override
                    protected HttpURLConnection openConnection(Request request) throws IOException {
                        HttpURLConnection connection = super.openConnection(request);
                        // Seconds become milliseconds: the default 30 gives 30000 ms for both
                        // connecting and reading.
                        connection.setConnectTimeout(timeoutSeconds * 1000);
                        connection.setReadTimeout(timeoutSeconds * 1000);
                        return connection;
                    }
                })
                .build();
    }
}
