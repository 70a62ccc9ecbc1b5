package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_command_long;

public class msgCommandCalibrate extends msg_command_long {

    /**
     * Each flag becomes 1.0f or 0.0f in its own param slot.
     */
    public msgCommandCalibrate(boolean gyro, boolean magnetometer, boolean groundPressure,
                               boolean radio, boolean accelerometer, boolean compassMotorInterference) {
        super(255, 190);

        target_system = 1;
        target_component = 1; // TODO: Look into MAV_COMP_ID_ALL

        command = 241; // MAV_CMD_PREFLIGHT_CALIBRATION
        // Only 0 and 1 are possible, so the other listed codes (2–4) can't be sent through this
        // constructor.
        param1 = gyro == true ? 1.0f : 0.0f;
        param2 = magnetometer == true ? 1.0f : 0.0f;
        param3 = groundPressure == true ? 1.0f : 0.0f;
        param4 = radio == true ? 1.0f : 0.0f;
        param5 = accelerometer == true ? 1.0f : 0.0f;
        param6 = compassMotorInterference == true ? 1.0f : 0.0f;
    }

    /**
     * Requests barometer calibration alone. Every other param stays 0.
     */
    public static msgCommandCalibrate GroundPressure() {
        return new msgCommandCalibrate(false, false, true, false, false, false);
    }
}

//            param1: 1: gyro calibration, 3: gyro temperature calibration
//            param2: 1: magnetometer calibration
//            param3: 1: ground pressure calibration
//            param4: 1: radio RC calibration, 2: RC trim calibration
//            param5: 1: accelerometer calibration, 2: board level calibration, 3: accelerometer temperature calibration, 4: simple accelerometer calibration
//            param6: compassmot calibration(2=start,0=stop)
//            param7: empty
