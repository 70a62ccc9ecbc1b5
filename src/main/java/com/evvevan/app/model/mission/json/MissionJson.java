/*
 * Turns a whole Mission into a JSON string and back; MissionFile stores that string inside its own
 * JSON wrapper. Both directions go through buildGson, which builds a new instance on every call,
 * so no state carries over between calls. Each mission item is written with a type label naming
 * its class, so reading can recreate the right subclass. Only fields marked with Expose are kept.
 * Locations, landing sequences and survey items use the adapters in this package instead of Gson's
 * field-by-field default.
 */
package com.evvevan.app.model.mission.json;

import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.command.ChangeSpeedMissionCommand;
import com.evvevan.app.model.mission.command.ConditionChangeAltMissionCommand;
import com.evvevan.app.model.mission.command.ConditionDelayMissionCommand;
import com.evvevan.app.model.mission.command.ConditionDistanceMissionCommand;
import com.evvevan.app.model.mission.command.ConditionYawMissionCommand;
import com.evvevan.app.model.mission.command.ControlVideoMissionCommand;
import com.evvevan.app.model.mission.command.DigicamConfigureMissionCommand;
import com.evvevan.app.model.mission.command.DigicamControlMissionCommand;
import com.evvevan.app.model.mission.command.GuidedEnableMissionCommand;
import com.evvevan.app.model.mission.command.GuidedLimitsMissionCommand;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.ImageStartCaptureMissionCommand;
import com.evvevan.app.model.mission.command.ImageStopCaptureMissionCommand;
import com.evvevan.app.model.mission.command.JumpMissionCommand;
import com.evvevan.app.model.mission.command.LandMissionCommand;
import com.evvevan.app.model.mission.command.LandStartMissionCommand;
import com.evvevan.app.model.mission.command.LastConditionMissionCommand;
import com.evvevan.app.model.mission.command.LastDoMissionCommand;
import com.evvevan.app.model.mission.command.LastNavMissionCommand;
import com.evvevan.app.model.mission.command.LoiterTimeMissionCommand;
import com.evvevan.app.model.mission.command.LoiterToAltitudeMissionCommand;
import com.evvevan.app.model.mission.command.LoiterTurnsMissionCommand;
import com.evvevan.app.model.mission.command.LoiterUnlimMissionCommand;
import com.evvevan.app.model.mission.command.MountConfigureMissionCommand;
import com.evvevan.app.model.mission.command.MountControlMissionCommand;
import com.evvevan.app.model.mission.command.PanoramaCreateMissionCommand;
import com.evvevan.app.model.mission.command.PathplanningMissionCommand;
import com.evvevan.app.model.mission.command.RepeatRelayMissionCommand;
import com.evvevan.app.model.mission.command.RepeatServoMissionCommand;
import com.evvevan.app.model.mission.command.ReturnToLaunchMissionCommand;
import com.evvevan.app.model.mission.command.RoiMissionCommand;
import com.evvevan.app.model.mission.command.SetCamTriggDistMissionCommand;
import com.evvevan.app.model.mission.command.SetHomeMissionCommand;
import com.evvevan.app.model.mission.command.SetModeMissionCommand;
import com.evvevan.app.model.mission.command.SetParameterMissionCommand;
import com.evvevan.app.model.mission.command.SetRelayMissionCommand;
import com.evvevan.app.model.mission.command.SetRoiMissionCommand;
import com.evvevan.app.model.mission.command.SetServoMissionCommand;
import com.evvevan.app.model.mission.command.SplineWaypointMissionCommand;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.model.mission.command.VideoStartCaptureMissionCommand;
import com.evvevan.app.model.mission.command.VideoStopCaptureMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.ILatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

public class MissionJson {

	private static final String TAG = MissionJson.class.getSimpleName();

	/**
	 * Returns a JSON encoding of the specified {@link Mission}.
	 * @param mission		The mission to be encoded
	 * @return				The JSON encoded mission
	 */
	public static String toJson(Mission mission) {
		// The mission is logged through its toString before encoding and the JSON after, so a bad
		// encoding can be compared with its source.
		Blog.d(TAG, "Mission: " + mission);
		// Building Gson here and in fromJson from the same method keeps writing and reading in
		// step when an adapter or subtype is added.
		Gson gson = buildGson();
		String json = gson.toJson(mission);
		Blog.d(TAG, "Mission encoded in JSON: " + json);
		return json;
	}

	/**
	 * Decodes a JSON encoded mission and constructs a {@link Mission} object.
	 * 
	 * @param json			The mission encoded in JSON
	 * @return				The {@link Mission} decoded from JSON
	 */
	public static Mission fromJson(String json) {
		Blog.d(TAG, "Mission encoded in JSON: " + json);
		Gson gson = buildGson();
		// A null or empty string makes Gson return null here rather than an empty Mission, and
		// that null is passed back to the caller.
		Mission mission = gson.fromJson(json, Mission.class);
		Blog.d(TAG, "Mission: " + mission);
		return mission;
	}

	/**
	 * Builds the {@link Gson} instance used for serialization and deserialization of {@link Mission} instances.
	 * 
	 * @return				A {@link Gson} instance configured to encode/decode {@link Mission} instances, subclasses of
	 * 						{@link MissionItem}, and {@link ILatLng} objects
	 */
	private static Gson buildGson() {

		// Each registered subclass is labeled by its simple class name in a type field added to
		// its JSON object, and reading uses that label to choose the class. A MissionItem subclass
		// missing from this list can be neither written nor read. Renaming a listed class changes
		// its label, so files saved under the old name no longer load.
		RuntimeTypeAdapterFactory<MissionItem> adapter = RuntimeTypeAdapterFactory.of(MissionItem.class)

		.registerSubtype(ChangeSpeedMissionCommand.class)
		.registerSubtype(ConditionChangeAltMissionCommand.class)
		.registerSubtype(ConditionDelayMissionCommand.class)
		.registerSubtype(ConditionDistanceMissionCommand.class)
		.registerSubtype(ConditionYawMissionCommand.class)
		.registerSubtype(ControlVideoMissionCommand.class)
		.registerSubtype(DigicamConfigureMissionCommand.class)
		.registerSubtype(DigicamControlMissionCommand.class)
		.registerSubtype(GuidedEnableMissionCommand.class)
		.registerSubtype(GuidedLimitsMissionCommand.class)
		.registerSubtype(HomeMissionCommand.class)
		.registerSubtype(ImageStartCaptureMissionCommand.class)
		.registerSubtype(ImageStopCaptureMissionCommand.class)
		.registerSubtype(JumpMissionCommand.class)
		.registerSubtype(LandMissionCommand.class)
		.registerSubtype(LandStartMissionCommand.class)
		.registerSubtype(LastConditionMissionCommand.class)
		.registerSubtype(LastDoMissionCommand.class)
		.registerSubtype(LastNavMissionCommand.class)
		.registerSubtype(LoiterTimeMissionCommand.class)
		.registerSubtype(LoiterToAltitudeMissionCommand.class)
		.registerSubtype(LoiterTurnsMissionCommand.class)
		.registerSubtype(LoiterUnlimMissionCommand.class)
		.registerSubtype(MountConfigureMissionCommand.class)
		.registerSubtype(MountControlMissionCommand.class)
		.registerSubtype(PanoramaCreateMissionCommand.class)
		.registerSubtype(PathplanningMissionCommand.class)
		.registerSubtype(RepeatRelayMissionCommand.class)
		.registerSubtype(RepeatServoMissionCommand.class)
		.registerSubtype(ReturnToLaunchMissionCommand.class)
		.registerSubtype(RoiMissionCommand.class)
		.registerSubtype(SetCamTriggDistMissionCommand.class)
		.registerSubtype(SetHomeMissionCommand.class)
		.registerSubtype(SetModeMissionCommand.class)
		.registerSubtype(SetParameterMissionCommand.class)
		.registerSubtype(SetRelayMissionCommand.class)
		.registerSubtype(SetRoiMissionCommand.class)
		.registerSubtype(SetServoMissionCommand.class)
		.registerSubtype(SplineWaypointMissionCommand.class)
		.registerSubtype(TakeoffMissionCommand.class)
		.registerSubtype(VideoStartCaptureMissionCommand.class)
		.registerSubtype(VideoStopCaptureMissionCommand.class)
		.registerSubtype(WaypointMissionCommand.class)

		// Special mission items with their own adapters
		.registerSubtype(LandingSequence.class)
		.registerSubtype(SurveyMissionItem.class)
		// Also serves requests for the subtypes themselves, so their values keep the type label.
		.recognizeSubtypes();

		// Gson consults factories registered later before earlier ones, so the labeling factory
		// sees each item first. It then hands the body of each subtype to the next adapter found
		// for it, which for landing sequences and survey items is the one registered here. Because
		// only fields with Expose are kept, a new field on any mission type is left out of saved
		// files unless it carries that annotation.
		return new GsonBuilder()
		.excludeFieldsWithoutExposeAnnotation()
		.registerTypeAdapter(LandingSequence.class, new LandingSequenceAdapter())
		.registerTypeAdapter(SurveyMissionItem.class, new SurveyAdapter())
		.registerTypeAdapter(ILatLng.class, new ILatLngAdapter())
		.registerTypeAdapterFactory(adapter).create();

	}

}
