/*
 * Retrofit declarations for user and GCM token calls, all sent through the authenticated adapter
 * with the login token.
 */
package com.evvevan.app.net;

import com.evvevan.app.model.account.Botbox;
import com.evvevan.app.model.account.ResponseFromApi;
import com.evvevan.app.model.account.User;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * RESTful API description declarations for botkit.
 */
public interface UserApi {

    @GET("/users/{id}")
    void getUser(@Path("id") long clarityId, Callback<User> callback);

    @GET("/users/{id}/botboxes")
    void getBotBoxes(@Path("id") long clarityId, Callback<List<Botbox>> callback);

    /**
     * Synchronous, so it blocks the caller; the String body passes through the Gson converter,
     * which writes it as a quoted JSON string.
     */
    @POST("/gcm/{token}")
    ResponseFromApi sendGCMToken(@Path("token") String token, @Body String body);

}
