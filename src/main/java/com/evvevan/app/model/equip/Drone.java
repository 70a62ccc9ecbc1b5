/*
 * A saved drone profile row with a name, a link to its Connection, and two flight settings that
 * start at 15 and 30. Static queries list, fetch and delete drones, find the drones using a given
 * connection, and resolve the drone chosen in user settings.
 */
package com.evvevan.app.model.equip;

import android.support.annotation.Nullable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class Drone extends BaseModel {

    public long id;

    public String name;

    /**
     * Stored as the connection_id column; saving the drone also saves this connection first.
     */
    public Connection connection;

    public float landDecentRateMax = DEFAULT_GLIDE_SLOPE_PCT;

    public float takeOffPitchDegrees = DEFAULT_TAKEOFF_PITCH_DEGREES;


    private static final float DEFAULT_GLIDE_SLOPE_PCT = 15;

    /**
     * Sentinel read from app resources once, when the class loads; a stored profile equal to it
     * means no drone is chosen.
     */
    private static final int DRONE_ID_INVALID = App.Resources.getInt(R.integer.pref_invalid_drone_profile);

    public static final float DEFAULT_TAKEOFF_PITCH_DEGREES = 30f;


    public Drone() {}

    public Drone(String name) {
        this.name = name;
    }

    /***********************************************************************
     ** Object
     ***********************************************************************/

    @Override
    public String toString() {
        return name;
    }

    public String debugString() {
        return "Drone" +
                " id=" + id +
                " name='" + name + '\'' +
                " connection={" + connection + '}';
    }

    /***********************************************************************
     ** Select Queries
     ***********************************************************************/

    public static List<Drone> selectAll() {
        return SQLite.select()
                .from(Drone.class)
                .queryList();
    }

    public static Drone selectById(long id) {
        return SQLite.select()
                .from(Drone.class)
                .where(Drone_Table.id.is(id))
                .querySingle();
    }

    /**
     * Returns null when the profile id read from user settings equals the sentinel; otherwise
     * selectById can still give null if no drone has that id.
     */
    @Nullable
    public static Drone selectPrefDrone() {
        final int profile = App.UserSettings.parseInt(R.string.pref_key_drone_profile, R.integer.pref_invalid_drone_profile);

        // no drone profile selected
        if (profile == DRONE_ID_INVALID) {
            return null;
        }

        return Drone.selectById(profile);
    }

    /**
     * Several drones may point at the same connection, hence a list.
     */
    public static List<Drone> selectByConnectionId(long id) {
        return SQLite.select()
                .from(Drone.class)
                .where(Drone_Table.connection_id.is(id))
                .queryList();
    }

    /***********************************************************************
     ** Delete Queries
     ***********************************************************************/

    public static void deleteById(long id) {
        // Removes only the drone row; its connection row is left in place.
        SQLite.delete()
                .from(Drone.class)
                .where(Drone_Table.id.is(id))
                .query();
    }

}
