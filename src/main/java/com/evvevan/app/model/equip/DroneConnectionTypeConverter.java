/*
 * Converts a connection type to and from an integer for storage, using the enum's own toInt and
 * fromInt mappings.
 */
package com.evvevan.app.model.equip;

import com.evvevan.app.mavlink.DroneConnectionType;
import com.raizlabs.android.dbflow.converter.TypeConverter;

public class DroneConnectionTypeConverter extends TypeConverter<Integer, DroneConnectionType> {
    @Override
    public Integer getDBValue(DroneConnectionType model) {
        return model.toInt();
    }

    @Override
    public DroneConnectionType getModelValue(Integer data) {
        return DroneConnectionType.fromInt(data);
    }
}
