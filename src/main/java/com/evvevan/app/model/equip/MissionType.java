/*
 * Lists the two mission kinds, each paired with a fixed integer code that fromInt and toInt
 * convert to and from.
 */
package com.evvevan.app.model.equip;

public enum MissionType {
    CUSTOM(0), SURVEY(1);

    private int _value;

    MissionType(int value) {
        _value = value;
    }

    public static MissionType fromInt(int i) {
        for (MissionType missionType : values()) {
            if (missionType._value == i) {
                return missionType;
            }
        }

        // Thrown for any code other than 0 or 1.
        throw new IllegalArgumentException("Unable to convert " + i + "to MissionType");
    }

    public int toInt() {
        return _value;
    }
}
