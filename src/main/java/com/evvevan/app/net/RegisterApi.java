package com.evvevan.app.net;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.HEAD;
import retrofit.http.Path;

/**
 * RESTful API description declarations for botkit.
 */
public interface RegisterApi {

    /** Check to see if this e-mail is already in the system
     */
    @HEAD("/register/email/{email}")
    void validateEmail(@Path("email") String email, Callback<Response> callback);

}
