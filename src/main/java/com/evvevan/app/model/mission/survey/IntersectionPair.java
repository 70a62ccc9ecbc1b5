/*
 * Holds the two points where one search line crosses a boundary, with the index of the edge each
 * lies on; swap exchanges both points and both indices together.
 */
package com.evvevan.app.model.mission.survey;

import com.evvevan.app.util.map.LatLng;

public class IntersectionPair {
    public int perpendicularVertex;
    public int perpendicularOppositeVertex;
    public LatLng perpendicular;
    public LatLng perpendicularOpposite;

    public void swap() {
        LatLng perpTemp = perpendicular;
        int perpTemptEdge = perpendicularVertex;
        perpendicular = perpendicularOpposite;
        perpendicularOpposite = perpTemp;

        perpendicularVertex = perpendicularOppositeVertex;
        perpendicularOppositeVertex = perpTemptEdge;
    }
}
