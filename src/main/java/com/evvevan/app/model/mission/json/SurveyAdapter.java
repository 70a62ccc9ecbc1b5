/*
 * Converts a survey mission item to and from a Gson JSON object with the keys coordinates,
 * altitude, overlap and frontalOverlap. Deserializing reads the boundary list through the context
 * and passes altitude through a metres-to-feet conversion before building the item; serializing
 * writes the item's getters as they are.
 */
package com.evvevan.app.model.mission.json;

import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SurveyAdapter implements JsonSerializer<SurveyMissionItem>, JsonDeserializer<SurveyMissionItem> {
    @Override
    public SurveyMissionItem deserialize(final JsonElement json, final Type typeOfT,
                                         final JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();

        // The anonymous TypeToken subclass keeps the generic element type, so the context builds
        // an ArrayList of ILatLng rather than a raw list.
        Type type = new TypeToken<ArrayList<ILatLng>>() {}.getType();

        // overlap and altitude are required: JsonObject.get returns null for an absent key, so
        // getAsInt or getAsFloat would then throw.
        int overlapPercentage = obj.get("overlap").getAsInt();

        // JSON without frontalOverlap falls back to the overlap value, e.g. overlap 70 and no
        // frontalOverlap gives 70 for both.
        int frontalOverlap = overlapPercentage;

        if (obj.has("frontalOverlap")) {
            frontalOverlap = obj.get("frontalOverlap").getAsInt();
        }

        float altitude = obj.get("altitude").getAsFloat();

        return new SurveyMissionItem((ArrayList<ILatLng>)context.deserialize(obj.get("coordinates"), type),
                UnitUtil.mToFt(altitude),
                overlapPercentage,frontalOverlap);
    }

    @Override
    public JsonElement serialize(final SurveyMissionItem src,
                                 final Type typeOfSrc, final JsonSerializationContext context) {

        Type type = new TypeToken<ArrayList<ILatLng>>() {}.getType();

        JsonObject obj = new JsonObject();

        obj.add("coordinates", context.serialize(src.getBoundaryAsLatLngs(), type));
        obj.addProperty("altitude", src.getAltitude());
        obj.addProperty("overlap", src.getOverlapPercentage());
        obj.addProperty("frontalOverlap",src.getFrontalOverlapPercentage());

        return obj;
    }
}
