/*
 * Integer constants naming flight modes, numbered 0 to 11; POSITION and OF_LOITER are marked
 * deprecated.
 */
package com.evvevan.app.mavlink.messages;

public interface ArduPilotCustomMode {
    int STABILIZE = 0;
    int ACRO      = 1;
    int ALT_HOLD  = 2;
    int AUTO      = 3;
    int GUIDED    = 4;
    int LOITER    = 5;
    int RTL       = 6;
    int CIRCLE    = 7;
    @Deprecated
    int POSITION  = 8;
    int LAND      = 9;
    @Deprecated
    int OF_LOITER = 10;
    int APPROACH  = 11;
}
