/*
 * Converts a MissionType to its integer code for storage and back with toInt and fromInt; fromInt
 * throws for unknown codes.
 */
package com.evvevan.app.model.equip;

import com.raizlabs.android.dbflow.converter.TypeConverter;

public class MissionTypeConverter extends TypeConverter<Integer, MissionType> {
    @Override
    public Integer getDBValue(MissionType model) {
        return model.toInt();
    }

    @Override
    public MissionType getModelValue(Integer data) {
        return MissionType.fromInt(data);
    }
}
