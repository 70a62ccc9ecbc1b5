/*
 * Shared base for mission commands tied to a map position, storing latitude, longitude and
 * altitude in param slots 4, 5 and 6 of the inherited _params array, after the four plain params.
 * It also acts as a draggable map marker: draw renders the sprite and index label, onDrag
 * hit-tests then moves the point, onDrop ends the drag, and subclasses pick icons by reading
 * _markerState in getResourceID.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.LocationMissionItem;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.map.Marker;
import com.evvevan.app.view.map.Overlay;

/**
 * Commands that specify location have special behaviors in the GUI, so implement LocationMissionItem
 */
public abstract class LocationMissionCommand extends MissionCommand implements LocationMissionItem, Marker
{
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_waypoint);

	public static final int DRAWABLE_STATE_CURRENT = R.attr.state_current;
	public static final int DRAWABLE_STATE_DEFAULT = 0;
	public static final int DRAWABLE_STATE_FOCUSED = android.R.attr.state_focused;
	public static final int DRAWABLE_STATE_VISITED = R.attr.state_visited;

	/**
	 * Holds one state at a time, one of the DRAWABLE_STATE values, so getState(int) is true only
	 * for the value set last; the initial 0 matches DRAWABLE_STATE_DEFAULT.
	 */
	protected int _markerState = 0;
	/**
	 * Set once a drag that started on this marker is recognised, and cleared by onDrop.
	 */
	boolean _isDragging;

	public abstract int getResourceID();

	public abstract float getHeading();

	public LocationMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public LocationMissionCommand(Frame frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public LocationMissionCommand(Frame frame, int command, float... params)
	{
		super(frame, command, params);
	}

	@Override public Drawable getDrawable()
	{
		return DRAWABLE;
	}

	@Override public void setLocation(ILatLng location)
	{
		// Overwrites altitude too; setLatLng below leaves slot 6 untouched, which lets dragging
		// move a marker while keeping its altitude.
		_params[4] = (float)location.getLatitude();
		_params[5] = (float)location.getLongitude();
		_params[6] = (float)location.getAltitude();
	}

	public void setLatLng(ILatLng location)
	{
		_params[4] = (float)location.getLatitude();
		_params[5] = (float)location.getLongitude();
	}

	@Override public double getLatitude() { return _params[4]; }
	public void setLatitude(float latitude) { _params[4] = latitude; }
	@Override public double getLongitude() { return _params[5]; }
	public void setLongitude(float longitude) { _params[5] = longitude; }
	@Override public double getAltitude() { return _params[6]; }
	public float getAltInFt() { return UnitUtil.mToFt(_params[6]); }
	public void setAltitude(float meters) { _params[6] = meters; }
	public void setAltInFt(float feet) { setAltitude(UnitUtil.ftToM(feet)); }

	public void setRotation(float rotation) {}

	public float getRotation() { return 0; }


	/**
	 * Strips the class-name suffix, so LoiterTimeMissionCommand shows as "LoiterTime".
	 */
	@Override public String getTitle() { return getClass().getSimpleName().replace("MissionCommand", ""); }
	@Override public String getDescription()
	{
		// %.0f rounds to whole feet, so 328.08 becomes "Alt: 328ft".
		return String.format("Alt: %.0fft", getAltInFt());
	}
	public int getState() { return _markerState; }
	public void setState(int state) { _markerState = state; }
	@Override public boolean getState(int state) { return _markerState == state; }
	@Override public void setState(int state, boolean on) { setState(state); }

	@Override public String toString()
	{
		StringBuilder string = new StringBuilder(getClass().getSimpleName());
		string.append(":")
			.append(" frame=").append(getFrame() == null ? "Null" : getFrame().name()).append(" (").append(getFrameId()).append(")")
			.append(" command=").append(command)
			.append(" current=").append(isCurrent())
			.append(" autoContinue=").append(autoContinue());
		// Slots 0–3 print as param1–param4; slots 4–6 are printed by name as the location.
		for (int i = 0; i < 4; i++)
		{
			string.append(" param").append(i + 1).append("=").append(_params[i]);
		}
		string.append(" latitude=").append(_params[4])
			.append(" longitude=").append(_params[5])
			.append(" altitude=").append(_params[6]);

		return string.toString();
	}

	@Override public void draw(MapGLCanvas canvas, MapView mapView)
	{
		canvas.drawGeoSprite(this);
		
		// Index labels are drawn only for a positive index; zero or below shows the sprite alone.
		if (_markerIndex > 0)
			drawIndex(mapView, canvas, _markerIndex, this);
	}

	@Override public boolean onDrag(MotionEvent initEvent, MotionEvent currentEvent, int pointerIndex, MapView mapView)
	{
		// if we were not dragging before, but now we are, set _isDragging
		if (!_isDragging)
		{
			// Hit-testing uses the gesture's first event, so a drag starts only when the touch
			// began on this marker; afterwards the point follows currentEvent even when the finger
			// leaves the icon.
			_isDragging = Overlay.hitTest(mapView, this, initEvent, pointerIndex);
		}

		// update location if we are still dragging
		if (_isDragging)
			setLatLng(mapView.projectEventToLatLng(currentEvent, pointerIndex));

		return _isDragging;
	}

	@Override public void onDrop(MotionEvent currentEvent, MapView mapView)
	{
		_isDragging = false;
	}

	@Override public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView)
	{
		return Overlay.hitTest(mapView, this, event);
	}

	public BoundingBox getBoundsForItem()
	{
		BoundingBox bbox = BoundingBox.CreateSinglePointBox(this);
		return bbox;
	}

	public void drawIndex(MapView mapView, MapGLCanvas canvas, int index, ILatLng geoCoord)
	{
		final float size = 24;
		PointF point_center = mapView.projectLatLngToPixels(geoCoord);
		String ndx = String.valueOf(index);
		RectF bound = canvas.textBounds(ndx, size);

		// Midpoint of the text bounds rather than their size: bounds from 0 to 20 give 10, so a
		// marker at x 100 puts the text origin at 90 and centres the label on the marker.
		float width = ((bound.left + bound.right)/2.0f);
		float height = ((bound.bottom + bound.top)/2.0f);

		Matrix m = new Matrix();
		m.postTranslate(point_center.x - width, point_center.y - height);

		int color;
		// Focused markers get an orange label; current, visited and default markers all use blue.
		switch (_markerState)
		{
			case DRAWABLE_STATE_FOCUSED:
				color = App.Resources.getColor(R.color.evvevan_orange);
				break;

			default:
				color = App.Resources.getColor(R.color.evvevan_blue);
				break;
		}

		canvas.drawText(ndx, size, m, color);
	}
}
