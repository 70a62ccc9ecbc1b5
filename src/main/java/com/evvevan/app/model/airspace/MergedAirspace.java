/*
 * Holds one merged airspace outline with its id, class, center point and bounds, and draws it on a
 * MapGLCanvas. A static table maps each airspace class key to a stroke style. drawGL looks up the
 * style for this object's class, fades its color by the caller's alpha, sets the canvas dash and
 * then draws every path. The constructor converts those paths to latitude/longitude arrays once.
 * The center and bounds serve the ILatLng and IBounded interfaces, and the altitude is always
 * zero.
 */
package com.evvevan.app.model.airspace;

import android.graphics.Color;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.geometry.IBounded;
import com.evvevan.app.model.server.airspace.DrawingPathList;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.Projection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MergedAirspace implements ILatLng, IBounded
{
    /**
     * Read from the app resources when the class is first loaded, so App.Resources must already be
     * set by then; the static block below uses it for class t.
     */
    private static int AIRSPACE_GREY = App.Resources.getColor(R.color.evvevan_gray);
    /**
     * Keyed by the class strings stored in airspaceClass and read on every draw, so changing an
     * entry restyles all airspaces of that class.
     */
    public static Map<String, Airspace.AirspaceStyle> airspaceStyles = new HashMap<String, Airspace.AirspaceStyle>(5);
    private final int AIRSPACE_ALPHA = 130;

    static
    {
        airspaceStyles.put("a", new Airspace.AirspaceStyle(10).setColor(Color.parseColor("#E8A13E")).setBaseStrokeWidth(10));
        airspaceStyles.put("b", new Airspace.AirspaceStyle(10).setColor(Color.parseColor("#E8A13E")).setBaseStrokeWidth(10));
        airspaceStyles.put("c", new Airspace.AirspaceStyle(10).setColor(Color.parseColor("#E8A13E")).setBaseStrokeWidth(10));
        airspaceStyles.put("d", new Airspace.AirspaceStyle(10).setColor(Color.parseColor("#E8A13E")).setBaseStrokeWidth(10));
        airspaceStyles.put("e0", new Airspace.AirspaceStyle(10).setColor(Color.parseColor("#E8A13E")).setBaseStrokeWidth(10).setDashEffect(15, 0.33f));
        airspaceStyles.put("e5", new Airspace.AirspaceStyle(10).setColor(Color.parseColor("#E8A13E")).setBaseStrokeWidth(10).setDashEffect(15, 0.33f));
        airspaceStyles.put("r", new Airspace.AirspaceStyle(10).setColor(Color.LTGRAY).setBaseStrokeWidth(10).setDashEffect(15, 0.50f));
        airspaceStyles.put("t", new Airspace.AirspaceStyle(10).setColor(MergedAirspace.AIRSPACE_GREY).setBaseStrokeWidth(10).setDashEffect(15, 0.33f));
    }

    public final long id;

    public final DrawingPathList path;

    public final double latitude;
    public final double longitude;
    public final BoundingBox bounds;
    /**
     * Computed once from the path list so drawing does not convert the path on every frame.
     */
    private ArrayList<double[]> pathLatLons;
    public final String airspaceClass;
    public String name;
    public boolean defaultVisiblity;
    public boolean isCurrent = false;


    public MergedAirspace(long id, DrawingPathList pathlist, double latitude, double longitude, BoundingBox bounds, String airspaceClass)
    {
        this.id = id;
        this.path = pathlist;
        this.latitude = latitude;
        this.longitude = longitude;
        this.bounds = bounds;
        this.airspaceClass = airspaceClass;

        this.pathLatLons = Projection.ExtractLatLonsFromPath(pathlist);
    }


    @Override
    public double getLatitude()
    {
        return this.latitude;
    }


    @Override
    public double getLongitude()
    {
        return this.longitude;
    }


    @Override
    public double getAltitude()
    {
        return 0.0;
    }


    @Override
    public BoundingBox getBounds()
    {
        return this.bounds;
    }


    public void drawGL(MapGLCanvas c, MapView mapView, double alpha)
    {
        Airspace.AirspaceStyle style = MergedAirspace.airspaceStyles.get(this.airspaceClass);

        int color = style.getStrokeColor();
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Only the alpha channel is replaced, while red, green and blue come from the style. For
        // example, alpha 0.5 gives (int)(130 * 0.5) = 65, and alpha 1.0 gives the full 130.
        color = Color.argb((int)(this.AIRSPACE_ALPHA * alpha), r, g, b);

        // The dash is set on the canvas before the loop, so every polyline of this airspace is
        // drawn with the same dash.
        c.setDash(style.getDashAdvance(), style.getDashAmount());

        for (final double[] path : this.pathLatLons)
        {
            c.drawGeoPolyline(path, true, 4f, color);
        }
    }
}
