package com.evvevan.app.model.mission;

import android.support.annotation.Nullable;

import com.evvevan.app.util.map.ILatLng;

/**
 * Represents an item that has a path.
 */

public interface NavigationMissionItem
{

    /**
     * Get the commanded drone target based on where the drone was positioned.
     * @param dronePosition The drone position.
     * @return The commanded position or null if there is none.
     */
    @Nullable
    ILatLng getDroneTarget(ILatLng dronePosition);

    /**
     * Called when the item before this item's path ends.
     * Is also used to capture the unset, previous item.
     * @param end The last position of the last item's path.
     */
    @Nullable
    ILatLng getPathStart(ILatLng end);

    /**
     * Called when the item after this item's path ends.
     * Is also used to capture the unset, next item.
     * @param start The first position of the next item.
     */
    @Nullable
    ILatLng getPathEnd(ILatLng start);
}
