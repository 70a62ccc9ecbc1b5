/*
 * Describes a camera known to the app: its network credentials, model and filter choices, and live
 * status. A nested Gson deserializer reads a JSON array of cameras into a KnownCameraList. Gson
 * fills instances through the no-argument constructor. The second constructor turns option indices
 * into the stored strings through the static arrays.
 */
package com.evvevan.app.net.c3.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class KnownCamera implements Serializable{

    public String name;
    public String id;
    public String ssid;
    public String password;
    public String model;
    public String filterType;
    public String subType;

    public boolean isPaired;
    public boolean isOnline;

    public int signalStrength;

    public static String SubTypeOptions[] = new String[]{"GoPro", "Sentera Single", "Sentera Dual"};
    public static String ModelOptions[] = new String[]{"Hero 4", "Sentera"};
    public static String filterTypeOptions[] = new String[]{"None", "NDVI"};


    public static class KnownCameraList extends ArrayList<KnownCamera> {
    }

    public static class KnownCameraListDeserializer implements JsonDeserializer<KnownCameraList>
    {
        @Override
        public KnownCameraList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            KnownCameraList knownCameraList = new KnownCameraList();

            TypeToken<KnownCamera> typeTokenKnownCamera = new TypeToken<KnownCamera>() {};

            Type test = typeTokenKnownCamera.getType();

            // getAsJsonArray throws if the JSON is not an array; each element is then read as a
            // KnownCamera through the context, in array order.
            JsonArray elements = json.getAsJsonArray();

            for (JsonElement element : elements){
                knownCameraList.add((KnownCamera) context.deserialize(element, test));
            }

            return knownCameraList;
        }
    }

    public KnownCamera(){

    }
    public KnownCamera(String name, String ssid, String password, int subTypeOption, int filterTypeOption){

        this.name       = name;
        this.ssid       = ssid;
        this.password   = password;

        // An index past an array's end throws ArrayIndexOutOfBoundsException. For example,
        // subTypeOption 2 gives "Sentera Dual" and model index min(2, 1) = 1, while option 0 gives
        // "GoPro" and "Hero 4".
        this.subType    = SubTypeOptions[subTypeOption];
        // Both Sentera sub types share the "Sentera" model
        this.model      = ModelOptions[Math.min(subTypeOption, ModelOptions.length - 1)];
        this.filterType = filterTypeOptions[filterTypeOption];

    }
}
