/*
 * Converts a landing sequence to and from a JSON object holding two locations and four numbers.
 * The locations are handed to whatever adapter the Gson context has for ILatLng, and the numbers
 * are written as plain properties.
 */
package com.evvevan.app.model.mission.json;

import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.util.map.ILatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LandingSequenceAdapter implements JsonSerializer<LandingSequence>, JsonDeserializer<LandingSequence> {

	@Override
	public LandingSequence deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject obj = json.getAsJsonObject();
		// Arguments are passed by position: landing location, start location, loiter radius, then
		// entry, approach and touchdown altitudes. Each numeric key must be present, since a
		// missing one makes obj.get return null and getAsFloat fail.
		return new LandingSequence(context.<ILatLng>deserialize(obj.get("landLocation"), ILatLng.class),
								   context.<ILatLng>deserialize(obj.get("startLocation"), ILatLng.class),
								   					obj.get("loiterRadius").getAsFloat(),
								   					obj.get("entryAltitude").getAsFloat(),
								   					obj.get("approachAltitude").getAsFloat(),
								   					obj.get("touchdownAltitude").getAsFloat());
	}

	@Override
	public JsonElement serialize(LandingSequence src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject obj = new JsonObject();
		// Key names here must match those read in deserialize. The landing location is stored
		// under landLocation even though its getter is getLocation. The result must stay a JSON
		// object so a type label can be added to it by the factory in MissionJson.
		obj.add("landLocation", context.serialize(src.getLocation(), ILatLng.class));
		obj.add("startLocation", context.serialize(src.getStartLocation(), ILatLng.class));
		obj.addProperty("loiterRadius", src.getLoiterRadius());
		obj.addProperty("entryAltitude", src.getEntryAltitude());
		obj.addProperty("approachAltitude", src.getApproachAltitude());
		obj.addProperty("touchdownAltitude", src.getTouchdownAltitude());
		return obj;
	}

}
