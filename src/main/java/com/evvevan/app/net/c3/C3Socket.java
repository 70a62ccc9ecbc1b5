/*
 * Wraps a socket.io client socket for one namespace of the C3 server, authenticated with the
 * logged-in user's token. It keeps the listener and the bot box id that subclasses use when they
 * dispatch and emit events. The constructor builds the URI and options, and connect then opens the
 * socket. The bot box id should be set before any call that sends it. It also builds a Gson whose
 * Date parsing accepts six fractional-second digits.
 */
package com.evvevan.app.net.c3;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.mavlink.BotBoxMavlinkConnection;
import com.evvevan.app.mavlink.MavLinkConnection;
import com.evvevan.app.model.UserLogin;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.net.c3.listener.C3Listener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.reflect.Type;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class C3Socket<T extends C3Listener> implements IC3Socket<T> {
    public static final String TAG = C3Socket.class.getSimpleName();

    private static final String C3_URL = App.Resources.getString(R.string.evvevan_c3_url);

    protected final Gson _gson = buildGson();

    protected final Socket _socket;

    protected T _listener;

    /**
     * Zero means no bot box is chosen, and isConnectedAndHasBotBoxId treats it that way.
     */
    protected long _currentBotBoxId;

    public C3Socket(String namespace){
        URI uri = URI.create(C3_URL + namespace);

        // getAuth throws IllegalStateException when no login token exists, so construction fails
        // and no socket is created.
        _socket  = IO.socket(uri, getAuth());
    }

    protected Gson buildGson() {

        // The pattern has six fractional digits and is used only by the fallback parse below; the
        // adapter otherwise trims a value such as ".123456" to ".123" before parsing.
        final String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ";
        GsonBuilder builder = new GsonBuilder().setDateFormat(pattern)
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        // SimpleDateFormat reads every S digit as milliseconds, so keep only the first three.
                        String text = json.getAsString().replaceFirst("(\\.\\d{3})\\d+", "$1");
                        try {
                            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(text);
                        } catch (ParseException e) {
                            // Reached when the trimmed text still fails, for example a value with
                            // no fractional part, which the regex leaves unchanged; a fresh Gson
                            // then tries the six-digit pattern.
                            return new GsonBuilder().setDateFormat(pattern).create().fromJson(json, Date.class);
                        }
                    }
                });

        return builder.create();
    }

    @Override
    public void setListener(T listener) {
        _listener = listener;
    }


    @Override
    public void setCurrentBotBoxId(long id){
        _currentBotBoxId = id;
    }

    @Override
    public void setCurrentBotBoxToConnectedBotBox(){
        MavLinkConnection mavlinkConnection = DroneManager.getMavlinkConnection();

        // Any other connection type, or no connection, leaves the previous id in place.
        if (mavlinkConnection != null && mavlinkConnection instanceof BotBoxMavlinkConnection){
            _currentBotBoxId = ((BotBoxMavlinkConnection)mavlinkConnection).getBotBoxId();
        }
    }

    // region Connect
    @Override
    public void connect() {
        _socket.connect();
    }

    @Override
    public void disconnect() {
        _socket.disconnect();
    }

    @Override
    public boolean isConnected() {
        return _socket.connected();
    }

    @Override
    public boolean isConnectedAndHasBotBoxId(){
        return isConnected() && _currentBotBoxId != 0;
    }


    // region HELPERS
    private static IO.Options getAuth(){
        String authToken = UserLogin.getLoginToken();
        if (authToken == null){
            throw new IllegalStateException("User must be logged in to use C3");
        }

        IO.Options auth = new IO.Options();
        // forceNew makes socket.io build a new manager instead of reusing a cached one, so this
        // socket gets its own connection carrying this query.
        auth.forceNew = true;
        auth.query = "auth=" + authToken;
        return auth;
    }
}
