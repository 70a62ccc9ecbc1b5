package com.evvevan.app.net;

import com.evvevan.app.model.account.Botbox;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * RESTful API description declarations for botkit.
 */
public interface BotBoxApi {

    /** Sends an 'UpdateBotbox' command to botkit via the mojo JSON API
     */
    @PUT("/botboxes/{id}/")
    void updateSpecificBotbox(@Path("id") long clarityId, @Body Botbox body, Callback<Botbox> callback);

    /**
     * Goes through the authenticated adapter. The result arrives asynchronously on Android's main
     * thread.
     */
    @PUT("/registerbotbox/{id}/")
    void RegisterBotbox(@Path("id") long clarityId, @Body Botbox body, Callback<Botbox> callback);
}
