package com.evvevan.app.model;

import com.evvevan.app.App;
import com.evvevan.app.R;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Contains the current user's login token.
 */
public class UserLogin {
    /**
     * Set by the constructor while instance is created at class load. The static methods below
     * rely on it being non-null.
     */
    private static String INVALID_TOKEN;
    /**
     * Created before _listeners is assigned, so the constructor must not use _listeners.
     */
    private static final UserLogin instance = new UserLogin();
    /**
     * Copy-on-write: fireEvent iterates a snapshot, so listeners may remove themselves while being
     * notified.
     */
    private static Set<Listener> _listeners = new CopyOnWriteArraySet<>();

    protected UserLogin() {
        INVALID_TOKEN = App.Resources.getString(R.string.pref_invalid_evvevan_token);
    }


    public static void addListener(Listener listener) {
        _listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        _listeners.remove(listener);
    }

    private static void fireEvent() {
        for (Listener listener : _listeners) {
            listener.onUserUpdated(instance);
        }
    }

    /**
     * Get the saved Evvevan login token.
     *
     * @return  Login token value.
     */
    public static String getLoginToken() {
        // The invalid-token string is also the default. A missing key and that stored value both
        // give null.
        String result = App.InternalSettings.getString(
                R.string.pref_key_evvevan_token,
                R.string.pref_invalid_evvevan_token);
        return INVALID_TOKEN.equals(result) ? null : result;
    }

    /**
     * Get the current Evvevan user's ID.
     *
     * @return The user's server ID.
     */
    public static long getUserId() {
        // Stored as an int (see setLogin).
        return App.InternalSettings.getInt(
                R.string.pref_key_user_id,
                R.integer.pref_invalid_user_id);
    }

    /**
     * Get the display name for the current user, if present.
     *
     * @return  User's display name.
     */
    public static String getUserDisplayName() {
        return App.InternalSettings.getString(
                R.string.pref_key_user_name,
                R.integer.pref_default_user_name);
    }

    /**
     * Get the email address for the current user, if present.
     * @return  User's email address.
     */
    public static String getUserEmail() {
        return App.InternalSettings.getString(
                R.string.pref_key_user_email,
                R.integer.pref_default_user_email);
    }

    /**
     * Check if the current user has a display name saved.
     *
     * @return  True if the user's display name is saved.
     */
    public static boolean hasUserDisplayName() {
        // Checks only that the key exists, not its value.
        return App.InternalSettings.contains(R.string.pref_key_user_name);
    }

    /**
     * Check if the current user has an email address saved.
     *
     * @return  True if the user's email address is saved.
     */
    public static boolean hasUserEmail() {
        return App.InternalSettings.contains(R.string.pref_key_user_email);
    }

    /**
     * Save the current user's display name and email address.
     *
     * @param name  The display name.
     * @param email The user's email address.
     */
    public static void setDisplayNameAndEmail(String name, String email) {
        App.InternalSettings.setString(R.string.pref_key_user_name, name);
        App.InternalSettings.setString(R.string.pref_key_user_email, email);
        // Listeners are notified once, after both values are saved.
        fireEvent();
    }

    /**
     * Set the saved Evvevan login token and user's ID.
     *
     * @param token      The login token.
     * @param userId     The user's ID on the server.
     */
    public static void setLogin(String token, long userId) {
        App.InternalSettings.setString(R.string.pref_key_evvevan_token, token);
        // The id is narrowed to int, so 2147483648 (2^31) is stored as -2147483648.
        App.InternalSettings.setInt(R.string.pref_key_user_id, (int) userId);
        fireEvent();
    }

    /**
     * Clear the saved Evvevan login token and associated data.
     */
    public static void clearLogin() {
        App.InternalSettings.remove(R.string.pref_key_evvevan_token);
        App.InternalSettings.remove(R.string.pref_key_user_id);
        App.InternalSettings.remove(R.string.pref_key_user_name);
        App.InternalSettings.remove(R.string.pref_key_user_email);
        // Afterwards isLoggedIn() is false, since a missing token reads as the invalid-token
        // default.
        fireEvent();
    }

    /**
     * Check if there is a saved Evvevan login token.  Does not guarantee
     * validity, it just checks for presence of a credential.
     *
     * @return  True if a token is present, false if not.
     */
    public static boolean isLoggedIn() {
        String result = App.InternalSettings.getString(
                R.string.pref_key_evvevan_token,
                R.string.pref_invalid_evvevan_token);
        // A token saved equal to the invalid-token string also counts as logged out.
        return !INVALID_TOKEN.equals(result);
    }

    public interface Listener {
        void onUserUpdated(UserLogin user);
    }
}
