/*
 * Holds one temporary flight restriction: its id, altitude limits, center, start, end and issue
 * dates, bounds, texts, its own outline and a list of sub-areas. The constructor converts the
 * outline once to latitude/longitude arrays. drawGL draws in solid red, using the sub-areas'
 * outlines when the list has any and the restriction's own outline otherwise.
 */
package com.evvevan.app.model.airspace;

import android.graphics.Color;

import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.model.geometry.IBounded;
import com.evvevan.app.model.server.airspace.DrawingPathList;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.Projection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TemporaryFlightRestriction implements ILatLng, IBounded
{
    public final int id;
    public final int altitudeMaximum;
    public final int altitudeMinimum;
    public final float centerLatitude;
    public final float centerLongitude;
    public final Date startDate;
    public final Date endDate;
    public final Date issueDate;
    public final BoundingBox bounds;
    public final String name;
    public final String type;
    public final String reason;
    public final String description;
    private ArrayList<double[]> pathLatLons;
    /**
     * Starts empty. The list reference is final, but areas can be added after construction, and
     * drawGL checks the list on each call.
     */
    public final List<TfrArea> areas;


    public TemporaryFlightRestriction(int id, int altitudeMinimum, int altitudeMaximum, float centerLatitude, float centerLongitude, int startDate, int endDate, int issueDate, BoundingBox bounds, DrawingPathList list, String name, String type, String reason, String description)
    {
        this.id = id;
        this.altitudeMaximum = altitudeMaximum;
        this.altitudeMinimum = altitudeMinimum;
        this.centerLatitude = centerLatitude;
        this.centerLongitude = centerLongitude;
        // The int values are seconds since the epoch and are converted to milliseconds for Date.
        this.startDate = new Date(startDate * 1000L);
        this.endDate = new Date(endDate * 1000L);
        this.issueDate = new Date(issueDate * 1000L);
        this.bounds = bounds;
        this.name = name;
        this.type = type;
        this.reason = reason;
        this.description = description;
        this.areas = new ArrayList<>(5);

        this.pathLatLons = Projection.ExtractLatLonsFromPath(list);
    }


    @Override
    public BoundingBox getBounds()
    {
        return this.bounds;
    }


    @Override
    public double getLatitude()
    {
        // The stored float center is widened to double.
        return this.centerLatitude;
    }


    @Override
    public double getLongitude()
    {
        return this.centerLongitude;
    }


    @Override
    public double getAltitude()
    {
        return 0.0;
    }


    public void drawGL(MapGLCanvas c, MapView mapView)
    {
        final int color = Color.RED;

        // Dashing is switched off first so that a dash set by an earlier draw call, such as
        // MergedAirspace.drawGL, does not carry into these lines.
        c.setDashOff();

        // When sub-areas are present, the restriction's own outline is skipped, so the two sets of
        // outlines are never drawn together.
        if (this.areas.size() == 0)
        {
            for (final double[] path : this.pathLatLons)
            {
                c.drawGeoPolyline(path, true, 2.0f, color);
            }
        }
        else
        {
            for (final TfrArea a : this.areas)
            {
                for (final double[] path : a.pathLatLons)
                {
                    c.drawGeoPolyline(path, true, 2.0f, color);
                }
            }
        }
    }
}
