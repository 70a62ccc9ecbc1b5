/*
 * Holds one area of a flight restriction with its name and altitude limits. The constructor
 * converts its outline once to latitude/longitude arrays. TemporaryFlightRestriction.drawGL reads
 * pathLatLons directly to draw the area.
 */
package com.evvevan.app.model.airspace;

import com.evvevan.app.model.geometry.IBounded;
import com.evvevan.app.model.server.airspace.DrawingPathList;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.Projection;

import java.util.ArrayList;

public class TfrArea implements IBounded, ILatLng
{
    public final int id;
    public final int tfrId;
    public final String name;
    public final int altitudeMinimum;
    public final int altitudeMaximum;

    private final float _centerLatitude;
    private final float _centerLongitude;
    public final BoundingBox bounds;

    public ArrayList<double[]> pathLatLons;


    public TfrArea(int id, int tfrId, String name, int altitudeMinimum, int altitudeMaximum, DrawingPathList outline)
    {
        this.id = id;
        this.tfrId = tfrId;
        this.name = name;
        this.altitudeMinimum = altitudeMinimum;
        this.altitudeMaximum = altitudeMaximum;
        // The center is fixed at 0, 0 and the bounds are a new BoundingBox, rather than values
        // taken from the outline, so the ILatLng and IBounded getters return these fixed values.
        this._centerLatitude = 0.0f;
        this._centerLongitude = 0.0f;
        this.bounds = new BoundingBox();

        this.pathLatLons = Projection.ExtractLatLonsFromPath(outline);
    }


    @Override
    public BoundingBox getBounds()
    {
        return this.bounds;
    }


    @Override
    public double getLatitude()
    {
        return this._centerLatitude;
    }


    @Override
    public double getLongitude()
    {
        return this._centerLongitude;
    }


    @Override
    public double getAltitude()
    {
        return 0;
    }


}
