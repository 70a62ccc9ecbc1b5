package com.evvevan.app.model.mission;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.view.mission.MissionAdapter;

import java.util.List;

/**
 * Interface methods for drawing mission items or triggering actions.
 */
public interface MissionItem extends Parcelable {

    /**
     * Index assigned to this item's marker. MissionCommand only stores it.
     */
    void setMarkerIndex(int index);

    /** Draws the item respective path. */
    void draw(MapGLCanvas canvas, MapView mapView);

    /** @return The item's respective drawable. */
    Drawable getDrawable();

    /** @return Whether this item is the current mission item. */
    boolean isCurrent();

    boolean onDrag(MotionEvent initEvent, MotionEvent currentEvent, int markerEventIndex, MapView mapView);

    void onDrop(MotionEvent currentEvent, MapView mapView);

    /**
     * May return null, and MissionCommand always does.
     */
    MissionAdapter.MultiSelectItem onLongPress(MotionEvent event, MapView mapView);

    boolean onTouchEvent(MotionEvent event, MapView mapView);

    boolean onSingleTapConfirmed(MotionEvent event, MapView mapView);

    /** @return The amount of mission items the item represents. */
    int size();

    /**
     * @return the item's deep copy.
     */
    MissionItem deepCopy();

    /**
     * MissionCommand returns a new empty list on each call, never null.
     */
    List<MissionAdapter.MultiSelectItem> getAllMultiSelect();

}
