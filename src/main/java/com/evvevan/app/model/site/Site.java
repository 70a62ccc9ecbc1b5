/*
 * Describes one site: an id, a name, a creation value, boundary coordinates with a bounding box,
 * and editable altitude and overlap settings. The five-argument constructor sets only the final
 * fields.
 */
package com.evvevan.app.model.site;

import com.evvevan.app.util.map.BoundingBox;

import java.util.List;

public class Site {

    public final String id;
    public final List<Coordinate> coordinates;
    public final long created;

    public final String name;

    public final BoundingBox boundingBox;

    /**
     * This field can change after construction, unlike the identity fields above.
     */
    public float altitude;

    public int overlap;

    public int frontalOverlap;


    public Site(String id,
                List<Coordinate> coordinates,
                long created,
                String name,
                BoundingBox boundingBox,
                float altitude,
                int overlap,
                int frontalOverlap) {
        this.id = id;
        this.coordinates = coordinates;
        this.created = created;
        this.name = name;
        this.boundingBox = boundingBox;
        this.altitude = altitude;
        this.overlap = overlap;
        this.frontalOverlap = frontalOverlap;
    }

    /**
     * Leaves altitude, overlap and frontalOverlap at Java's zero defaults, so callers must set
     * them afterwards if they matter.
     */
    public Site(String id,
                List<Coordinate> coordinates,
                long created,
                String name,
                BoundingBox boundingBox) {
        this.id = id;
        this.coordinates = coordinates;
        this.created = created;
        this.name = name;
        this.boundingBox = boundingBox;

    }


}
