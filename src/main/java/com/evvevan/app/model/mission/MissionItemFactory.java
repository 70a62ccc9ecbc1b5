/*
 * Turns MAVLink command numbers into mission item objects. A received mission item message is
 * unpacked into frame, command, the two flags and seven floats, and the frame-and-params getItem
 * overload then picks a MissionCommand subclass by command number. Unknown numbers fall back to a
 * plain MissionCommand. getDefaultItem builds parameterless instances for the same numbers, plus
 * two negative ids for items that are not single MAVLink commands. getItem(item, command) switches
 * an existing item to another command type by building a default instance and copying over its
 * flags, frame and location. The two getHome overloads build HomeMissionCommand objects from raw
 * values or from an existing item.
 */
package com.evvevan.app.model.mission;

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
import com.evvevan.app.model.mission.command.LocationMissionCommand;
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

import org.mavlink.messages.common.msg_mission_item;

/**
 * Mission item factory for building appropriate mission item objects.
 */
public class MissionItemFactory {

    /**
     * Log tag used by the warning in getHome.
     */
    private static final String TAG = MissionItemFactory.class.getSimpleName();

    /**
     * Only static builders, so construction is blocked.
     */
    private MissionItemFactory() {}

    public static MissionCommand getItem(final msg_mission_item item) {
        // The flags count as true only when the byte is exactly 1. Message fields x, y and z
        // become the fifth to seventh varargs, so they end up as param5 to param7 of the built
        // command.
        return getItem(item.frame, item.command, item.current == 1, item.autocontinue == 1,
            item.param1, item.param2, item.param3, item.param4, item.x, item.y, item.z);
    }

    /** May return {@code MissionCommand} instead of specific item. */
    public static MissionCommand getItem(final int frame, final int command, final boolean current, final boolean autoContinue,
                                         final float ...params) {
        // Every branch returns a MissionCommand subclass, which is why the return type is
        // MissionCommand. The frame is passed as a raw int, so an unknown frame id is kept as it
        // is. CREATOR and deepCopy both build through here, so a new case changes the type those
        // produce for that number.
        switch (command) {
            case 16:    return new WaypointMissionCommand(frame, command, current, autoContinue, params);
            case 17:    return new LoiterUnlimMissionCommand(frame, command, current, autoContinue, params);
            case 18:    return new LoiterTurnsMissionCommand(frame, command, current, autoContinue, params);
            case 19:    return new LoiterTimeMissionCommand(frame, command, current, autoContinue, params);
            case 22:    return new TakeoffMissionCommand(frame, command, current, autoContinue, params);
            case 21:    return new LandMissionCommand(frame, command, current, autoContinue, params);
            case 189:   return new LandStartMissionCommand(frame, command, current, autoContinue, params);
            case 20:    return new ReturnToLaunchMissionCommand(frame, command, current, autoContinue, params);
            case 31:    return new LoiterToAltitudeMissionCommand(frame, command, current, autoContinue, params);
            case 80:    return new RoiMissionCommand(frame, command, current, autoContinue, params);
            case 81:    return new PathplanningMissionCommand(frame, command, current, autoContinue, params);
            case 82:    return new SplineWaypointMissionCommand(frame, command, current, autoContinue, params);
            case 92:    return new GuidedEnableMissionCommand(frame, command, current, autoContinue, params);
            case 112:   return new ConditionDelayMissionCommand(frame, command, current, autoContinue, params);
            case 113:   return new ConditionChangeAltMissionCommand(frame, command, current, autoContinue, params);
            case 114:   return new ConditionDistanceMissionCommand(frame, command, current, autoContinue, params);
            case 115:   return new ConditionYawMissionCommand(frame, command, current, autoContinue, params);
            case 159:   return new LastConditionMissionCommand(frame, command, current, autoContinue, params);
            case 176:   return new SetModeMissionCommand(frame, command, current, autoContinue, params);
            case 177:   return new JumpMissionCommand(frame, command, current, autoContinue, params);
            case 178:   return new ChangeSpeedMissionCommand(frame, command, current, autoContinue, params);
            case 179:   return new SetHomeMissionCommand(frame, command, current, autoContinue, params);
            case 180:   return new SetParameterMissionCommand(frame, command, current, autoContinue, params);
            case 181:   return new SetRelayMissionCommand(frame, command, current, autoContinue, params);
            case 182:   return new RepeatRelayMissionCommand(frame, command, current, autoContinue, params);
            case 183:   return new SetServoMissionCommand(frame, command, current, autoContinue, params);
            case 184:   return new RepeatServoMissionCommand(frame, command, current, autoContinue, params);
            case 200:   return new ControlVideoMissionCommand(frame, command, current, autoContinue, params);
            case 201:   return new SetRoiMissionCommand(frame, command, current, autoContinue, params);
            case 202:   return new DigicamConfigureMissionCommand(frame, command, current, autoContinue, params);
            case 203:   return new DigicamControlMissionCommand(frame, command, current, autoContinue, params);
            case 204:   return new MountConfigureMissionCommand(frame, command, current, autoContinue, params);
            case 205:   return new MountControlMissionCommand(frame, command, current, autoContinue, params);
            case 206:   return new SetCamTriggDistMissionCommand(frame, command, current, autoContinue, params);
            case 2000:  return new ImageStartCaptureMissionCommand(frame, command, current, autoContinue, params);
            case 2001:  return new ImageStopCaptureMissionCommand(frame, command, current, autoContinue, params);
            case 2500:  return new VideoStartCaptureMissionCommand(frame, command, current, autoContinue, params);
            case 2501:  return new VideoStopCaptureMissionCommand(frame, command, current, autoContinue, params);
            case 2800:  return new PanoramaCreateMissionCommand(frame, command, current, autoContinue, params);
            case 222:   return new GuidedLimitsMissionCommand(frame, command, current, autoContinue, params);
            // An unlisted number, say 999, still yields a usable command that keeps the raw number
            // and the parameters and round-trips through parcels and deepCopy.
            default:    return new MissionCommand(frame, command, current, autoContinue, params);
        }
    }

    /** Builds default instance of mission item or command, which does not contain any additional arguments. */
    public static MissionItem getDefaultItem(final int command) {
        // Same numbering as getItem, so the two switches must be kept in step when a command class
        // is added.
        switch (command) {
            case 16:    return new WaypointMissionCommand();
            case 17:    return new LoiterUnlimMissionCommand();
            case 18:    return new LoiterTurnsMissionCommand();
            case 19:    return new LoiterTimeMissionCommand();
            case 22:    return new TakeoffMissionCommand();
            case 21:    return new LandMissionCommand();
            case 189:   return new LandStartMissionCommand();
            case 20:    return new ReturnToLaunchMissionCommand();
            case 31:    return new LoiterToAltitudeMissionCommand();
            case 80:    return new RoiMissionCommand();
            case 81:    return new PathplanningMissionCommand();
            case 82:    return new SplineWaypointMissionCommand();
            case 92:    return new GuidedEnableMissionCommand();
            case 112:   return new ConditionDelayMissionCommand();
            case 113:   return new ConditionChangeAltMissionCommand();
            case 114:   return new ConditionDistanceMissionCommand();
            case 115:   return new ConditionYawMissionCommand();
            case 159:   return new LastConditionMissionCommand();
            case 176:   return new SetModeMissionCommand();
            case 177:   return new JumpMissionCommand();
            case 178:   return new ChangeSpeedMissionCommand();
            case 179:   return new SetHomeMissionCommand();
            case 180:   return new SetParameterMissionCommand();
            case 181:   return new SetRelayMissionCommand();
            case 182:   return new RepeatRelayMissionCommand();
            case 183:   return new SetServoMissionCommand();
            case 184:   return new RepeatServoMissionCommand();
            case 200:   return new ControlVideoMissionCommand();
            case 201:   return new SetRoiMissionCommand();
            case 202:   return new DigicamConfigureMissionCommand();
            case 203:   return new DigicamControlMissionCommand();
            case 204:   return new MountConfigureMissionCommand();
            case 205:   return new MountControlMissionCommand();
            case 206:   return new SetCamTriggDistMissionCommand();
            case 2000:  return new ImageStartCaptureMissionCommand();
            case 2001:  return new ImageStopCaptureMissionCommand();
            case 2500:  return new VideoStartCaptureMissionCommand();
            case 2501:  return new VideoStopCaptureMissionCommand();
            case 2800:  return new PanoramaCreateMissionCommand();
            case 222:   return new GuidedLimitsMissionCommand();
            // Negative ids exist only here; passing -1 or -2 to the frame-and-params getItem gives
            // a plain MissionCommand instead.
            case -1:    return new LandingSequence();
            case -2:    return new SurveyMissionItem();
            // The short constructor yields frame GLOBAL, current false, auto-continue true and all
            // seven params zero.
            default:    return new MissionCommand(command);
        }
    }

    /** Builds new {@code MissionItem} or {@code MissionCommand} of given command with attributes of given item. */
    public static MissionItem getItem(final MissionItem item, final int command) {
        // The target type comes only from the new command number; the old item just supplies
        // values to carry over.
        final MissionItem newItem = getDefaultItem(command);
        // If either side is not a MissionCommand, the new item keeps its defaults. The frame is
        // copied as a Frame constant, so the old item's getFrame() must be non-null here, because
        // setFrame(Frame) calls toInt on it.
        if (item instanceof MissionCommand && newItem instanceof MissionCommand) {
            ((MissionCommand) newItem).setCurrent(item.isCurrent());
            ((MissionCommand) newItem).setFrame(((MissionCommand) item).getFrame());
            ((MissionCommand) newItem).setAutoContinue(((MissionCommand) item).autoContinue());
        }
        // Position is carried over only when both the old and the new class are location commands.
        // Otherwise the new item keeps the location from its default constructor.
        if (item instanceof LocationMissionCommand && newItem instanceof LocationMissionCommand)
            ((LocationMissionCommand) newItem).setLocation((LocationMissionCommand) item);
        return newItem;
    }

    /**
     * Builds a home command. If {@code command} is not a waypoint command (16) a warning is logged
     * showing that behaviour might not be desired.
     */
    public static MissionCommand getHome(final int frame, final int command, final boolean current, final boolean autoContinue,
                                          final float ...params) {
        // Only a warning: a HomeMissionCommand is built anyway, and the command value itself is
        // not passed on to it.
        if (command != 16) Blog.w(TAG, "Building HomeMissionCommand from non-matching command type.");
        return new HomeMissionCommand(frame, current, autoContinue, params);
    }

    public static HomeMissionCommand getHome(final MissionItem item) {
        // Items without a location get a default home instead of failing.
        return item instanceof LocationMissionCommand ? new HomeMissionCommand((LocationMissionCommand) item) : new HomeMissionCommand();
    }

}
