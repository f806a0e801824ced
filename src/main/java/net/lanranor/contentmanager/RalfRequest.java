package net.lanranor.contentmanager;

import net.lanranor.database.model.ralf.RawCategory;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.database.model.ralf.RawProduct;
import net.lanranor.database.model.ralf.RawSubevent;
import net.lanranor.database.model.ralf.RawWebView;
import net.lanranor.database.model.ralf.RequestJson;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * The content server's API, relative to an event's endpoint (see RestManager).
 */
public interface RalfRequest {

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
}
