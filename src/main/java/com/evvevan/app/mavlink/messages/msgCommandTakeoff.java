package com.evvevan.app.mavlink.messages;

import com.evvevan.app.util.map.ILatLng;

import org.mavlink.messages.common.msg_command_long;

public class msgCommandTakeoff extends msg_command_long {

    /**
     * param1 (minimum pitch) is never set and keeps its initial value.
     */
    public msgCommandTakeoff(float lat, float lon, float alt, float yaw) {
        super(255, 190);

        target_system = 1;
        target_component = 250; // MAV_COMP_ID_SYSTEM_CONTROL

        command = 22; // MAV_CMD_NAV_TAKEOFF

        param4 = yaw; // Desired yaw angle at MISSION (rotary wing)
        param5 = lat; // lat
        param6 = lon; // lon
        param7 = alt; // alt
    }


    /**
     * Latitude, longitude and yaw are 0. Only the altitude is given.
     */
    public msgCommandTakeoff(float alt) {
        this(0, 0, alt, 0);
    }

    public msgCommandTakeoff(ILatLng latLng) {
        // Doubles are cast to float, which loses precision. Near latitude 37 a float steps about
        // 0.0000038° (about 0.4 m).
        this((float) latLng.getLatitude(), (float) latLng.getLongitude(), (float) latLng.getAltitude(), 0);
    }


    public msgCommandTakeoff(ILatLng latLng, float yaw) {
        this((float) latLng.getLatitude(), (float) latLng.getLongitude(), (float) latLng.getAltitude(), yaw);
    }


    /**
     * The alt argument replaces the position's own altitude.
     */
    public msgCommandTakeoff(ILatLng latLng, float alt, float yaw) {
        this((float) latLng.getLatitude(), (float) latLng.getLongitude(), alt, yaw);
    }
}


//            param1: Minimum pitch (if airspeed sensor present), desired pitch without sensor
//            param2: Empty
//            param3: Empty
//            param4: Yaw angle (if magnetometer present), ignored without magnetometer
//            param5: Latitude
//            param6: Longitude
//            param7: Altitude
