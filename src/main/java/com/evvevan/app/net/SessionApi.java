/*
 * Retrofit declarations for session endpoints, served by the unauthenticated adapter: an
 * authentication-failure probe and login.
 */
package com.evvevan.app.net;

import com.evvevan.app.model.account.LoginRequest;
import com.evvevan.app.model.account.LoginResponseFromApi;
import com.evvevan.app.model.account.ResponseFromApi;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * RESTful API description declarations for botkit.
 */
public interface SessionApi {

    @GET("/sessions/authentication/fail")
    ResponseFromApi getFail();

    /**
     * Returning a value makes Retrofit run this synchronously on the calling thread; the Callback
     * overload below runs in the background and delivers the result through the callback.
     */
    @POST("/sessions/login")
    LoginResponseFromApi login(@Body LoginRequest body);

    @POST("/sessions/login")
    void login(@Body LoginRequest login, Callback<LoginResponseFromApi> callback);

}
