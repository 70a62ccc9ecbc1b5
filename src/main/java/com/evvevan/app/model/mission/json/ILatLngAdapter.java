/*
 * Converts locations to and from compact JSON arrays ordered longitude, latitude and optional
 * altitude, wherever Gson meets the ILatLng type.
 */
package com.evvevan.app.model.mission.json;

import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Serializes/deserializes {@link ILatLng} objects.
 */
public class ILatLngAdapter extends TypeAdapter<ILatLng> {
 
    @Override
    public void write(JsonWriter out, ILatLng loc) throws IOException {
        if (loc == null) {
            out.nullValue();
        } else {
            out.beginArray();
            // Longitude is written before latitude, and read takes them back in that order, so
            // both methods must change together.
            out.value(loc.getLongitude());
            out.value(loc.getLatitude());
            // An altitude of exactly 0 is left out, so (lat 10, lng 20, alt 0) becomes
            // [20.0,10.0].
            if (loc.getAltitude() != 0)
            		out.value(loc.getAltitude());
            out.endArray();
        }
    }
 
    @Override
    public ILatLng read(JsonReader in) throws IOException {
    		ILatLng res = null;
        if (in.peek() != JsonToken.NULL) {
            in.beginArray();
            double lng = in.nextDouble();
            double lat = in.nextDouble();
            // A third element is taken as altitude; without one, the two-argument LatLng
            // constructor is used.
            if (in.hasNext())
            		res = new LatLng(lat, lng, in.nextDouble());
            else
            		res = new LatLng(lat, lng);
            in.endArray();
        } else {
        		// A JSON null must still be consumed so the reader moves past it, and the method
        		// then returns null.
        		in.nextNull();
        }
        return res;
    }
}
