/*
 * Wraps one vertex of a survey boundary so it can be shown as a map marker and picked in a
 * multi-select list. Position getters, equality and hashing all read the wrapped vertex. Selection
 * changes swap the marker's drawable, and deleting removes the point from its owning survey item.
 */
package com.evvevan.app.model.mission.survey;

import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.map.MissionItemMarker;
import com.evvevan.app.view.mission.MissionAdapter;

public class SurveyBoundaryPoint implements MissionAdapter.MultiSelectItem, ILatLng {
    private String TAG = SurveyBoundaryPoint.class.getSimpleName();

    private ILatLng vertex;
    private MissionItemMarker marker;
    private SurveyMissionItem surveyItem;

    public SurveyBoundaryPoint(SurveyMissionItem surveyItem, ILatLng vertex, MissionItemMarker marker) {
        this.vertex = vertex;
        this.marker = marker;
        this.surveyItem = surveyItem;
    }

    @Override
    public void onSelected() {
        marker.setResourceID(R.drawable.mission_item_selected);
    }

    @Override
    public void onDeselected() {
        marker.setResourceID(R.drawable.mission_item_default);
    }

    @Override
    public MissionItem deleteMultiItem() {
        surveyItem.removeBoundaryPoint(this);
        // Returns the survey item itself once its boundary is down to two or fewer points,
        // otherwise null; e.g. removing one of three points leaves 2, so the item is returned.
        return surveyItem.getSurveyBoundarySize() <= 2 ? surveyItem : null;
    }

    public MissionItemMarker getMarker() {
        return marker;
    }

    public void setVertex(ILatLng vertex) {
        this.vertex = vertex;
    }

    public ILatLng getVertex() {
        return vertex;
    }

    @Override
    public MissionItem getMissionItem() {
        return surveyItem;
    }

    @Override
    public double getLatitude() {
        return vertex.getLatitude();
    }

    @Override
    public double getLongitude() {
        return vertex.getLongitude();
    }

    @Override
    public double getAltitude() {
        return vertex.getAltitude();
    }

    /**
     * Only 0 and the focused state attribute change the drawable; any other value leaves the
     * marker as it is.
     */
    public void setState(int state) {
        switch (state) {
            case 0:
                this.marker.setResourceID(R.drawable.mission_item_default);
                break;
            case android.R.attr.state_focused:
                this.marker.setResourceID(R.drawable.mission_item_selected);
                break;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SurveyBoundaryPoint that = (SurveyBoundaryPoint) o;
        if (vertex == null) return that.vertex == null;
        // Compares latitude, longitude and altitude by exact double value, not by identity of the
        // wrapped vertex, marker or survey item.
        return (vertex.getLatitude() == that.getLatitude()
                && vertex.getLongitude() == that.getLongitude()
                && vertex.getAltitude() == that.getAltitude());
    }

    @Override
    public int hashCode() {
        if (vertex == null) return 0;
        // Mixes the bit patterns of latitude, longitude and altitude with factor 31 in a long,
        // then folds that to an int through Long.hashCode.
        long result = 1;
        result = 31 * result + Double.doubleToLongBits(vertex.getLatitude());
        result = 31 * result + Double.doubleToLongBits(vertex.getLongitude());
        result = 31 * result + Double.doubleToLongBits(vertex.getAltitude());
        return Long.valueOf(result).hashCode();
    }
}
