/*
 * Turns a MAVLink payload into a typed message object according to its message ID. The caller has
 * already read the header; getMessage picks the class, gives it the sender's system and component
 * IDs, and lets it decode its own fields little-endian from the same stream. ID 248 is the
 * exception: it goes through a shared extension decoder with a header rebuilt from the passed
 * values. IDs without a case return null, and no decode call runs for them.
 */
package com.evvevan.app.mavlink;

import com.evvevan.app.mavlink.extension.decoder.ExtensionMessageDecoder;
import com.evvevan.app.mavlink.extension.decoder.ExtensionMessageDecoderImpl;
import com.evvevan.app.mavlink.extension.header.MavLinkHeader;
import com.evvevan.app.mavlink.messages.msg_radio_status;

import java.io.IOException;
import java.io.InputStream;

import org.mavlink.IMAVLinkMessage;
import org.mavlink.io.LittleEndianDataInputStream;
import org.mavlink.messages.IMAVLinkMessageID;
import org.mavlink.messages.MAVLinkMessage;
import org.mavlink.messages.common.msg_attitude;
import org.mavlink.messages.common.msg_attitude_quaternion;
import org.mavlink.messages.common.msg_auth_key;
import org.mavlink.messages.common.msg_change_operator_control;
import org.mavlink.messages.common.msg_change_operator_control_ack;
import org.mavlink.messages.common.msg_command_ack;
import org.mavlink.messages.common.msg_command_long;
import org.mavlink.messages.common.msg_data_stream;
import org.mavlink.messages.common.msg_debug;
import org.mavlink.messages.common.msg_debug_vect;
import org.mavlink.messages.common.msg_global_position_int;
import org.mavlink.messages.common.msg_global_position_setpoint_int;
import org.mavlink.messages.common.msg_global_vision_position_estimate;
import org.mavlink.messages.common.msg_gps_global_origin;
import org.mavlink.messages.common.msg_gps_raw_int;
import org.mavlink.messages.common.msg_gps_status;
import org.mavlink.messages.common.msg_heartbeat;
import org.mavlink.messages.common.msg_highres_imu;
import org.mavlink.messages.common.msg_hil_controls;
import org.mavlink.messages.common.msg_hil_rc_inputs_raw;
import org.mavlink.messages.common.msg_hil_state;
import org.mavlink.messages.common.msg_local_position_ned;
import org.mavlink.messages.common.msg_local_position_ned_system_global_offset;
import org.mavlink.messages.common.msg_local_position_setpoint;
import org.mavlink.messages.common.msg_manual_control;
import org.mavlink.messages.common.msg_memory_vect;
import org.mavlink.messages.common.msg_mission_ack;
import org.mavlink.messages.common.msg_mission_clear_all;
import org.mavlink.messages.common.msg_mission_count;
import org.mavlink.messages.common.msg_mission_current;
import org.mavlink.messages.common.msg_mission_item;
import org.mavlink.messages.common.msg_mission_item_reached;
import org.mavlink.messages.common.msg_mission_request;
import org.mavlink.messages.common.msg_mission_request_list;
import org.mavlink.messages.common.msg_mission_request_partial_list;
import org.mavlink.messages.common.msg_mission_set_current;
import org.mavlink.messages.common.msg_mission_write_partial_list;
import org.mavlink.messages.common.msg_named_value_float;
import org.mavlink.messages.common.msg_named_value_int;
import org.mavlink.messages.common.msg_nav_controller_output;
import org.mavlink.messages.common.msg_optical_flow;
import org.mavlink.messages.common.msg_param_request_list;
import org.mavlink.messages.common.msg_param_request_read;
import org.mavlink.messages.common.msg_param_set;
import org.mavlink.messages.common.msg_param_value;
import org.mavlink.messages.common.msg_ping;
import org.mavlink.messages.common.msg_raw_imu;
import org.mavlink.messages.common.msg_raw_pressure;
import org.mavlink.messages.common.msg_rc_channels_override;
import org.mavlink.messages.common.msg_rc_channels_raw;
import org.mavlink.messages.common.msg_rc_channels_scaled;
import org.mavlink.messages.common.msg_request_data_stream;
import org.mavlink.messages.common.msg_roll_pitch_yaw_speed_thrust_setpoint;
import org.mavlink.messages.common.msg_roll_pitch_yaw_thrust_setpoint;
import org.mavlink.messages.common.msg_safety_allowed_area;
import org.mavlink.messages.common.msg_safety_set_allowed_area;
import org.mavlink.messages.common.msg_scaled_imu;
import org.mavlink.messages.common.msg_scaled_pressure;
import org.mavlink.messages.common.msg_servo_output_raw;
import org.mavlink.messages.common.msg_set_global_position_setpoint_int;
import org.mavlink.messages.common.msg_set_gps_global_origin;
import org.mavlink.messages.common.msg_set_local_position_setpoint;
import org.mavlink.messages.common.msg_set_mode;
import org.mavlink.messages.common.msg_set_quad_motors_setpoint;
import org.mavlink.messages.common.msg_set_quad_swarm_led_roll_pitch_yaw_thrust;
import org.mavlink.messages.common.msg_set_quad_swarm_roll_pitch_yaw_thrust;
import org.mavlink.messages.common.msg_set_roll_pitch_yaw_speed_thrust;
import org.mavlink.messages.common.msg_set_roll_pitch_yaw_thrust;
import org.mavlink.messages.common.msg_state_correction;
import org.mavlink.messages.common.msg_statustext;
import org.mavlink.messages.common.msg_sys_status;
import org.mavlink.messages.common.msg_system_time;
import org.mavlink.messages.common.msg_vfr_hud;
import org.mavlink.messages.common.msg_vicon_position_estimate;
import org.mavlink.messages.common.msg_vision_position_estimate;
import org.mavlink.messages.common.msg_vision_speed_estimate;

public class MavLinkMessageFactory implements IMAVLinkMessage, IMAVLinkMessageID {

    /**
     * A single decoder instance serves every call; only the 248 case uses it.
     */
    private static ExtensionMessageDecoder extensionMessageDecoder = new ExtensionMessageDecoderImpl();

    /**
     * msgID arrives in 0..255, as the file reader masks it from one byte. dataLength is used only
     * by the 248 case.
     */
    public static MAVLinkMessage getMessage(int msgID, int sysID, int compID,
                                            int dataLength, InputStream inputStream)
            throws IOException {
        MAVLinkMessage msg = null;
        // Wraps the caller's stream instead of copying the payload, so each decode moves the
        // caller's read position; a new wrapper is made on each call.
        LittleEndianDataInputStream dis = new LittleEndianDataInputStream(inputStream);
        switch (msgID) {
            case 0: {
                msg = new msg_heartbeat(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 1: {
                msg = new msg_sys_status(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 2:
                msg = new msg_system_time(sysID, compID);
                msg.decode(dis);
                break;

            // ID 3 has no case and leaves the switch with msg still null.
            case 4:
                msg = new msg_ping(sysID, compID);
                msg.decode(dis);
                break;

            case 5:
                msg = new msg_change_operator_control(sysID, compID);
                msg.decode(dis);
                break;

            case 6:
                msg = new msg_change_operator_control_ack(sysID, compID);
                msg.decode(dis);
                break;

            case 7:
                msg = new msg_auth_key(sysID, compID);
                msg.decode(dis);
                break;

            // IDs 8 to 10 have no case, so packets with those IDs return null.
            case 11:
                msg = new msg_set_mode(sysID, compID);
                msg.decode(dis);
                break;

            // IDs 12 to 19 have no case; from here, every ID up to 64 has one.
            case 20:
                msg = new msg_param_request_read(sysID, compID);
                msg.decode(dis);
                break;

            case 21:
                msg = new msg_param_request_list(sysID, compID);
                msg.decode(dis);
                break;

            case 22: {
                msg = new msg_param_value(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 23: {
                msg = new msg_param_set(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 24:
                msg = new msg_gps_raw_int(sysID, compID);
                msg.decode(dis);
                break;

            case 25: {
                msg = new msg_gps_status(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 26:
                msg = new msg_scaled_imu(sysID, compID);
                msg.decode(dis);
                break;

            case 27: {
                msg = new msg_raw_imu(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 28:
                msg = new msg_raw_pressure(sysID, compID);
                msg.decode(dis);
                break;

            case 29: {
                msg = new msg_scaled_pressure(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 30:
                msg = new msg_attitude(sysID, compID);
                msg.decode(dis);
                break;

            case 31: {
                msg = new msg_attitude_quaternion(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 32:
                msg = new msg_local_position_ned(sysID, compID);
                msg.decode(dis);
                break;

            case 33: {
                msg = new msg_global_position_int(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 34:
                msg = new msg_rc_channels_scaled(sysID, compID);
                msg.decode(dis);
                break;

            case 35:
                msg = new msg_rc_channels_raw(sysID, compID);
                msg.decode(dis);
                break;

            case 36:
                msg = new msg_servo_output_raw(sysID, compID);
                msg.decode(dis);
                break;

            case 37:
                msg = new msg_mission_request_partial_list(sysID, compID);
                msg.decode(dis);
                break;

            case 38:
                msg = new msg_mission_write_partial_list(sysID, compID);
                msg.decode(dis);
                break;

            case 39:
                msg = new msg_mission_item(sysID, compID);
                msg.decode(dis);
                break;

            case 40: {
                msg = new msg_mission_request(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 41: {
                msg = new msg_mission_set_current(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 42:
                msg = new msg_mission_current(sysID, compID);
                msg.decode(dis);
                break;

            case 43:
                msg = new msg_mission_request_list(sysID, compID);
                msg.decode(dis);
                break;

            case 44:
                msg = new msg_mission_count(sysID, compID);
                msg.decode(dis);
                break;

            case 45:
                msg = new msg_mission_clear_all(sysID, compID);
                msg.decode(dis);
                break;

            case 46:
                msg = new msg_mission_item_reached(sysID, compID);
                msg.decode(dis);
                break;

            case 47:
                msg = new msg_mission_ack(sysID, compID);
                msg.decode(dis);
                break;

            case 48: {
                msg = new msg_set_gps_global_origin(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 49:
                msg = new msg_gps_global_origin(sysID, compID);
                msg.decode(dis);
                break;

            case 50: {
                msg = new msg_set_local_position_setpoint(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 51:
                msg = new msg_local_position_setpoint(sysID, compID);
                msg.decode(dis);
                break;

            case 52: {
                msg = new msg_global_position_setpoint_int(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 53: {
                msg = new msg_set_global_position_setpoint_int(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 54: {
                msg = new msg_safety_set_allowed_area(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 55: {
                msg = new msg_safety_allowed_area(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 56: {
                msg = new msg_set_roll_pitch_yaw_thrust(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 57: {
                msg = new msg_set_roll_pitch_yaw_speed_thrust(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 58: {
                msg = new msg_roll_pitch_yaw_thrust_setpoint(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 59: {
                msg = new msg_roll_pitch_yaw_speed_thrust_setpoint(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 60: {
                msg = new msg_set_quad_motors_setpoint(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 61:
                msg = new msg_set_quad_swarm_roll_pitch_yaw_thrust(sysID, compID);
                msg.decode(dis);
                break;

            case 62: {
                msg = new msg_nav_controller_output(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 63: {
                msg = new msg_set_quad_swarm_led_roll_pitch_yaw_thrust(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 64:
                msg = new msg_state_correction(sysID, compID);
                msg.decode(dis);
                break;

            // ID 65 has no case.
            case 66: {
                msg = new msg_request_data_stream(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 67: {
                msg = new msg_data_stream(sysID, compID);
                msg.decode(dis);
                break;
            }

            // ID 68 has no case.
            case 69: {
                msg = new msg_manual_control(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 70: {
                msg = new msg_rc_channels_override(sysID, compID);
                msg.decode(dis);
                break;
            }

            // IDs 71 to 73 have no case.
            case 74: {
                msg = new msg_vfr_hud(sysID, compID);
                msg.decode(dis);
                break;
            }

            // ID 75 has no case.
            case 76:
                msg = new msg_command_long(sysID, compID);
                msg.decode(dis);
                break;

            case 77:
                msg = new msg_command_ack(sysID, compID);
                msg.decode(dis);
                break;

            // IDs 78 to 88 have no case.
            case 89: {
                msg = new msg_local_position_ned_system_global_offset(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 90: {
                msg = new msg_hil_state(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 91: {
                msg = new msg_hil_controls(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 92: {
                msg = new msg_hil_rc_inputs_raw(sysID, compID);
                msg.decode(dis);
                break;
            }

            // IDs 93 to 99 have no case.
            case 100: {
                msg = new msg_optical_flow(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 101: {
                msg = new msg_global_vision_position_estimate(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 102: {
                msg = new msg_vision_position_estimate(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 103: {
                msg = new msg_vision_speed_estimate(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 104: {
                msg = new msg_vicon_position_estimate(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 105: {
                msg = new msg_highres_imu(sysID, compID);
                msg.decode(dis);
                break;
            }

            // The only class here from the app's own message package rather than the library's
            // common set. IDs 106 to 108 and 110 to 247 have no case.
            case 109: {
                msg = new msg_radio_status(sysID, compID);
                msg.decode(dis);
                break;
            }
            // extension messages are handled by the extension decoder
            case 248: {
                // The header is rebuilt from values the caller already read, with the second
                // argument fixed at 0; the decoder then reads the payload from the same
                // little-endian wrapper.
                MavLinkHeader mavLinkHeader = new MavLinkHeader(dataLength, 0, sysID, compID,
                        msgID);
                msg = extensionMessageDecoder.decode(mavLinkHeader, dis);
                break;
            }


            // Each ID from 249 to 254 has a case; 255 has none.
            case 249: {
                msg = new msg_memory_vect(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 250: {
                msg = new msg_debug_vect(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 251:
                msg = new msg_named_value_float(sysID, compID);
                msg.decode(dis);
                break;

            case 252: {
                msg = new msg_named_value_int(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 253: {
                msg = new msg_statustext(sysID, compID);
                msg.decode(dis);
                break;
            }

            case 254: {
                msg = new msg_debug(sysID, compID);
                msg.decode(dis);
                break;
            }
        }

        // Null here means no case matched the ID, or the 248 case returned whatever the extension
        // decoder produced.
        return msg;
    }
}
