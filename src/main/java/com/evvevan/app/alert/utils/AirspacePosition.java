/*
 * Value holding an airspace, an area within it and an altitude relative to that airspace. A null
 * airspace means the position is in no airspace.
 */
package com.evvevan.app.alert.utils;

import com.evvevan.app.model.airspace.Airspace;

public class AirspacePosition {
    public final Airspace currentAirspace;
    public final Airspace.AirspaceArea currentArea;
    public final int currentAltitudeRelativeToAirspace;

    public AirspacePosition(Airspace a, Airspace.AirspaceArea area, int relative){
        currentAirspace = a;
        currentArea = area;
        currentAltitudeRelativeToAirspace = relative;
    }

    /**
     * Matches on airspace, area and relative altitude. If the argument's airspace or area is null,
     * the result is false.
     */
    @Override
    public boolean equals(Object o){
        if (!(o instanceof AirspacePosition)) {
            return false;
        }

        AirspacePosition loc = (AirspacePosition) o;
        return !(loc.currentAirspace == null) && loc.currentAirspace.equals(currentAirspace)
                && !(loc.currentArea == null) && loc.currentArea.equals(currentArea)
                && loc.currentAltitudeRelativeToAirspace == currentAltitudeRelativeToAirspace;
    }

    public boolean isInAnyAirspace(){
        return currentAirspace != null;
    }
}
