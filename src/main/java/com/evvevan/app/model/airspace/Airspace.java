/*
 * Models one airspace with its id, class, bounds, polygon geometry and optional sub-areas that
 * carry altitude limits, and draws it with OpenGL. A static style table keyed by airspace class
 * supplies the stroke colour and dash settings. drawGL looks up the style for airspaceClass,
 * forces a fixed alpha onto the colour, and draws each precomputed lat/lon path. The first
 * constructor builds the geometry and drawing paths from a DrawingPathList and starts with an
 * empty areas list for callers to fill. The second wraps one geometry with class "t", null areas
 * and no drawing paths.
 */
package com.evvevan.app.model.airspace;

import android.graphics.Color;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.geometry.IBounded;
import com.evvevan.app.model.geometry.MapGeometry;
import com.evvevan.app.model.server.airspace.DrawingPathList;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.Projection;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Airspace implements IBounded 
{
	/**
	 * Read once when the class loads, so App.Resources must be ready before Airspace is first
	 * used.
	 */
	private static int AIRSPACE_COLOR = App.Resources.getColor(R.color.evvevan_orange);
	private static int AIRSPACE_GREY = App.Resources.getColor(R.color.evvevan_gray);
	/**
	 * Out of 255; drawGL applies it to every class.
	 */
	private final int AIRSPACE_ALPHA = 130;
	
	/**
	 * Keys are airspaceClass values, and drawGL needs the airspace's class to be one of them.
	 */
	public static Map<String, AirspaceStyle> airspaceStyles = new HashMap<String, AirspaceStyle>(5);	
	static {
		airspaceStyles.put("a", new AirspaceStyle(10).setColor(AIRSPACE_COLOR).setBaseStrokeWidth(10));
		airspaceStyles.put("b", new AirspaceStyle(10).setColor(AIRSPACE_COLOR).setBaseStrokeWidth(10));
		airspaceStyles.put("c", new AirspaceStyle(10).setColor(AIRSPACE_COLOR).setBaseStrokeWidth(10));
		airspaceStyles.put("d", new AirspaceStyle(10).setColor(AIRSPACE_COLOR).setBaseStrokeWidth(10));
		// Dashed classes use advance 15 and amount 0.33 (0.5 for "r"); the others keep the
		// defaults of advance 1 and amount 0.
		airspaceStyles.put("e0",new AirspaceStyle(10).setColor(AIRSPACE_COLOR).setBaseStrokeWidth(10).setDashEffect(15, 0.33f));
		airspaceStyles.put("e5",new AirspaceStyle(10).setColor(AIRSPACE_COLOR).setBaseStrokeWidth(10).setDashEffect(15, 0.33f));
		airspaceStyles.put("t", new AirspaceStyle(10).setColor(AIRSPACE_GREY).setBaseStrokeWidth(10).setDashEffect(15, 0.33f));
		airspaceStyles.put("r", new AirspaceStyle(10).setColor(Color.LTGRAY).setBaseStrokeWidth(10).setDashEffect(15, 0.5f));
	}
	
	public final int id;
	public final String name;
	public final BoundingBox bounds;
	public final List<MapGeometry> geometry;		
	public final List<AirspaceArea> areas;	
	public final Date startDate;
	public final Date endDate;
	public final String airspaceClass;	
	public final LatLng centerpoint;
	/**
	 * Not set by either constructor.
	 */
	public int altitudeMinimum;
	public int altitudeMaximum;
	
	/**
	 * One lat/lon array per drawing path, filled only by the first constructor; drawGL draws from
	 * it.
	 */
	private ArrayList<double[]> pathLatLons;
	
	@Override
	public boolean equals(Object other) {
		if (other instanceof Airspace) {
			Airspace otherAirspace = (Airspace)other;
			if (otherAirspace.id == id) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
	    int hash = id + 17;
	    hash = hash * 31;
	    return hash;
	}
	
	public Airspace(int id, CharSequence auClass, CharSequence name, BoundingBox bounds, DrawingPathList paths) 
	{
		this.id = id;
		this.name = name.toString();				
		
		// Starts empty; while it stays empty, contains falls back to the raw geometry.
		this.areas = new ArrayList<AirspaceArea>(15);	
		this.bounds = bounds;
		this.centerpoint = this.bounds.getCenter();
		this.endDate = new Date(0);
		this.startDate = new Date(0);
		this.airspaceClass = auClass.toString();
		
		int count = paths.paths.size();
		this.geometry = new ArrayList<MapGeometry>(count);
		
		for (int i = 0; i < count; i++)
		{
			this.geometry.add(new MapGeometry(paths.paths.get(i)));
		}
		
		// Precomputed once here so drawGL does not re-extract coordinates on every frame.
		pathLatLons = Projection.ExtractLatLonsFromPath(paths);
	}
	
	public Airspace(int id, CharSequence name, MapGeometry geometry) 
	{
		this.id = id;
		this.name = name.toString();				
		this.geometry = new ArrayList<MapGeometry>();
		this.geometry.add(geometry);
		
		this.areas = null;	
		this.bounds = geometry.bounds;
		this.endDate = new Date(0);
		this.startDate = new Date(0);
		this.airspaceClass = "t";
		this.centerpoint = null;
	}
	
	public static class AirspaceArea
	{	
		public final int id;
		public final String name;
		public final int altitudeMinimum;
		public final int altitudeMaximum;
		
		public final List<MapGeometry> sections;

		public AirspaceArea(int id, String name, int min, int max, DrawingPathList geometry)
		{
			this.id = id;
			this.name = name;
			this.altitudeMinimum = min;
			this.altitudeMaximum = max;
			
			int count = geometry.paths.size();
			this.sections = new ArrayList<MapGeometry>(count);
			
			for (int i = 0; i < count; i++) {
				this.sections.add(new MapGeometry(geometry.paths.get(i)));
			}			
		}
						
		/**
		 * True if any section contains the point; with no sections it is false.
		 */
		public boolean contains(ILatLng latlng)
		{
			for (MapGeometry partial : sections) {
				if (partial.contains(latlng)) {
					return true;
				}
			}
			return false;
		}		
	}
	
	public boolean containedInBoundingBox(ILatLng test) {
		if (bounds.contains(test)) {
			return true;
		} else {
			return false;
		}
	}
		
	/**
	 * The cheap bounds test runs first. If the bounds hold the point, areas are tested when there
	 * are any, otherwise each geometry part. Needs a non-null areas list, as set by the first
	 * constructor.
	 */
	public boolean contains(ILatLng point)
	{		
		if (bounds.contains(point)) {
			if (areas.size() == 0) {
				for (MapGeometry partial : this.geometry) {
					if (partial.contains(point)) {
						return true;
					}
				}	
			} else {
				for (AirspaceArea area : areas) {
					if (area.contains(point)) {
						return true;
					}
				}
			}
							
			return false;
		}		
		
		return false;
	}
	
	/**
	 * Returns the first area containing the point, in list order, or null if none does.
	 */
	public AirspaceArea getArea(ILatLng point)
	{
		for (AirspaceArea area : areas) {
			if (area.contains(point)) {
				return area;
			}
		}
		return null;
	}

	@Override
	public BoundingBox getBounds() {
		return this.bounds;
	}
	
	/**
	 * Setters return this so styles can be built in one chained expression, as in the static table
	 * above.
	 */
	public static class AirspaceStyle
	{
		private float _zoomLevel;
		private int _strokeColor = 0;
		private float _baseStrokeWidth = 10;
		private float _dashAdvance = 1;
		private float _dashAmount = 0;
		private float _currentZoomLevel;
		
		public AirspaceStyle(float baseZoomLevel) {
			this._zoomLevel = baseZoomLevel;
		}
		
		public AirspaceStyle setBaseStrokeWidth(float zoom1) {
			this._baseStrokeWidth = zoom1;
			return this;
		}
		
		/**
		 * Despite its name, this no-argument overload returns the stored width and changes
		 * nothing.
		 */
		public float setBaseStrokeWidth() {
			return this._baseStrokeWidth;
		}
		
		public AirspaceStyle setColor(int color) {
			this._strokeColor = color;
			return this;
		}
		
		public int getStrokeColor()
		{
			return _strokeColor;
		}
		
		public AirspaceStyle setDashEffect(float advance, float amount) {
			this._dashAdvance = advance;
			this._dashAmount = amount;
			return this;
		}

		public float getDashAdvance() {
			return this._dashAdvance;
		}
		
		public float getDashAmount() {
			return this._dashAmount;
		}			
	}

	public void drawGL(MapGLCanvas canvas, MapView mapView) 
	{	
		AirspaceStyle style = airspaceStyles.get(this.airspaceClass);
		int strokeColor = style.getStrokeColor();
		
		// The style colour's own alpha is dropped: only RGB is kept and rebuilt with
		// AIRSPACE_ALPHA, so an opaque orange becomes alpha 130.
		int r = android.graphics.Color.red(strokeColor);
		int g = android.graphics.Color.green(strokeColor);
		int b = android.graphics.Color.blue(strokeColor);
		
		int alpha = AIRSPACE_ALPHA;
		if (this.airspaceClass.equals("t")) {
			alpha = AIRSPACE_ALPHA;
		}
		
		strokeColor = Color.argb(alpha, r, g, b);
		
		// Set once before the loop so the same dash applies to every path of this airspace.
		canvas.setDash(style.getDashAdvance(), style.getDashAmount());
		
		for (double [] path : pathLatLons) {			
			canvas.drawGeoPolyline(path, true, 4.f, strokeColor);
		}	
		
	}

}
