/*
 * Static holder for the Retrofit API proxies the app calls, built once when the class initializes.
 * A single OkHttpClient backs every adapter. Each adapter points at API_URL and decodes JSON
 * through Gson, with DateDeserializer handling Date fields. BotBox and User go through an adapter
 * whose interceptor adds the login token, while Session and Register use one that only sets JSON
 * headers, so login and email checks send no token. Callers read the public static fields and
 * never construct the class.
 */
package com.evvevan.app.net;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.UserLogin;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Makes HTTP(s) endpoints bearable. *whatever*.
 */
public class EvvevanApiConnection {
    /**
     * Read from app resources during class initialization, so App.Resources must be usable before
     * anything first touches this class.
     */
    private static final String API_URL = App.Resources.getString(R.string.evvevan_api_url);
    public  static final String TAG = EvvevanApiConnection.class.getSimpleName();

    private EvvevanApiConnection() {}  // instances prohibited - use the self-initialized static fields below

    // A group of adapters sharing the same base url.
    public static final BotBoxApi      BotBox;
    public static final UserApi        User;
    public static final SessionApi     Session;
    public static final RegisterApi    Register;

    static {  // configuring static content

        // Configured with a timeout, but not used by any adapter
        OkHttpClient legacyClient = new OkHttpClient();
        // The only client handed to adapters, wrapped in a new OkClient for each one, so it keeps
        // its default timeouts.
        OkHttpClient client = new OkHttpClient();

        legacyClient.setConnectTimeout(5, TimeUnit.SECONDS);

        // Used for endpoints reached before login; it sends and accepts plain application/json and
        // adds no Authorization header.
        RequestInterceptor unauthenticatedInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Accept", "application/json");
                request.addHeader("Content-Type", "application/json");
            }
        };

        RequestInterceptor authenticatedInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                // Interceptors run for every request, so the token is read fresh each time, and a
                // login after class initialization still reaches BotBox and User calls.
                String value = UserLogin.getLoginToken();
                request.addHeader("Authorization", "evvevan " + value);
                request.addHeader("Accept", "application/json");
                request.addHeader("Content-Type", "application/json");
            }
        };

        // Same as the authenticated interceptor except for the JSON:API media type in Accept.
        RequestInterceptor authenticatedInterceptorMediaType = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                String value = UserLogin.getLoginToken();
                request.addHeader("Authorization", "evvevan " + value);
                request.addHeader("Accept", "application/vnd.api+json");
                request.addHeader("Content-Type", "application/json");
            }
        };

        // JSON-based communication, requires user authentication.
        RestAdapter authenticatedJsonEndpoint = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setConverter(new GsonConverter(
                                new GsonBuilder()
                                        .registerTypeAdapter(Date.class, new DateDeserializer())
                                        .create()
                        )
                )
                .setRequestInterceptor(authenticatedInterceptor)
                .setEndpoint(API_URL).build();

        // Some endpoints don't need authentication, but return json anyway
        RestAdapter unauthJsonEndpoint = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setRequestInterceptor(unauthenticatedInterceptor)
                .setConverter(new GsonConverter(
                        new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateDeserializer())
                                .create())
                )
                .setEndpoint(API_URL).build();

        // Built but not used by any API
        new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setConverter(new GsonConverter(
                                new GsonBuilder()
                                        .registerTypeAdapter(Date.class, new DateDeserializer())
                                        .create()
                        )
                )
                .setRequestInterceptor(authenticatedInterceptorMediaType)
                .setEndpoint(API_URL).build();

        // Each proxy is generated from its interface annotations; all calls on one proxy share
        // that adapter's client, converter and interceptor.
        BotBox   = authenticatedJsonEndpoint.create(BotBoxApi.class);
        User     = authenticatedJsonEndpoint.create(UserApi.class);
        Session  = unauthJsonEndpoint.create(SessionApi.class);
        Register = unauthJsonEndpoint.create(RegisterApi.class);
    }

}
