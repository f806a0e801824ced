/*
 * Declares the content server's calls as a Retrofit interface. RestManager's adapter turns it into
 * a client whose paths resolve against the event's endpoint, so "/person" goes to the server
 * address plus "/events/<slug>/person". Each method takes a Callback and returns nothing, so every
 * call is asynchronous and its answer arrives through that callback. Bodies and answers pass
 * through the adapter's Gson converter, which maps camelCase fields to underscore names.
 */
package net.lanranor.contentmanager;

import java.util.Map;

import net.lanranor.contentmanager.callback.post.UserAttendeeCallback;
import net.lanranor.contentmanager.callback.put.jsonbody.PersonBody;
import net.lanranor.database.model.ralf.RawCategory;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.database.model.ralf.RawProduct;
import net.lanranor.database.model.ralf.RawSubevent;
import net.lanranor.database.model.ralf.RawWebView;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.model.User;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The content server's API, relative to an event's endpoint (see RestManager).
 */
public interface RalfRequest {

    /**
     * The five feed calls each answer with a RequestJson wrapper that holds the entities of one
     * type.
     */
    @GET("/person")
    void getPersons(Callback<RequestJson<RawPerson>> callback);

    @GET("/product")
    void getProducts(Callback<RequestJson<RawProduct>> callback);

    @GET("/subevent")
    void getSubevents(Callback<RequestJson<RawSubevent>> callback);

    @GET("/webview")
    void getWebViews(Callback<RequestJson<RawWebView>> callback);

    @GET("/category")
    void getCategories(Callback<RequestJson<RawCategory>> callback);

    /**
     * The email travels as a one-entry JSON map, and the Response callback receives the raw answer
     * without conversion.
     */
    @POST("/password_recovery")
    void sendPasswordRecovery(@Body Map<String, String> email, @Query("source") String source, Callback<Response> callback);

    /**
     * Creates the user with its participant; withoutPerson asks for the user alone.
     */
    @POST("/user_attendee")
    void userAttendee(@Body User user, @Query("without_person") boolean withoutPerson, @Query("source") String source,
                      Callback<UserAttendeeCallback.Attendee> callback);

    @PUT("/participant/{id}")
    void editMyParticipant(@Path("id") long id, @Body PersonBody person, @Query("source") String source,
                           Callback<RawPerson> callback);

    /**
     * The answer is read as a map, and RequestsManager takes its "count" entry.
     */
    @GET("/bookmark/count")
    void getBookmarkCount(@Query("entity") String entity, @Query("entity_id") long entityId, @Query("type") String type,
                          Callback<Map<String, Integer>> callback);

    @POST("/bookmark")
    void createBookmark(@Body Map<String, Object> bookmark, Callback<Map<String, Long>> callback);

    @DELETE("/bookmark/{id}")
    void deleteBookmark(@Path("id") long id, Callback<Response> callback);
}
