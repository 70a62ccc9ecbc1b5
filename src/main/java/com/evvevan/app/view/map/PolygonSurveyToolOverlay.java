/*
 * Lets the user tap map points to build a survey polygon and drag its vertices. After every change
 * it recomputes the survey lines in an AsyncTask. It draws the outline, the survey lines and the
 * vertex markers in GL, and can turn the survey points into mission commands in a MissionAdapter.
 * The polygon and polygonMarkers lists are kept index-aligned, so vertex i and marker i always
 * move together. drawPoints holds survey line endpoints in consecutive pairs, and doSurvey decides
 * whether drawGL shows them. setParameters must run before a calculation is scheduled.
 */
package com.evvevan.app.view.map;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.SetCamTriggDistMissionCommand;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.view.mission.MissionAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PolygonSurveyToolOverlay extends ItemizedIconOverlay{
	
	private String TAG = PolygonSurveyToolOverlay.class.getSimpleName();
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_waypoint);
	private static final float STROKE_WIDTH = 3;
	
	private static final int OUTLINE_COLOR = App.Resources.getColor(R.color.evvevan_red);
	private static final int SURVEY_COLOR = App.Resources.getColor(R.color.evvevan_orange);
	
	/**
	 * Pointer id of the drag in progress; -1 means no drag, so the next scroll starts a fresh
	 * marker search.
	 */
	private int _activePointerId = -1;
	private Marker _dragMarker = null;
	/**
	 * Reused each scroll event to hold the dragged marker's screen pixel position.
	 */
	private PointF _markerPosition = new PointF();
	/**
	 * Survey line endpoints, read two at a time: point i starts a line and point i+1 ends it.
	 */
	private ArrayList<LatLng> drawPoints = new ArrayList<LatLng>();
	
	/**
	 * Set by invalidate() once a calculation finishes; while false, drawGL draws only the outline
	 * and markers.
	 */
	private boolean doSurvey = false;
	/**
	 * Gates tap, drag and touch handling; when false, those handlers return false and leave the
	 * polygon untouched.
	 */
	private boolean _editable = false;
	
	public enum Type {
		Distance(App.Resources.getString(R.string.Distance));

		private String _type;
		
		private Type(String type){
			_type = type;
		}
		
		public String toString(){
			return _type;
		}
	}
	
	public enum StartingPoint {
		NorthEast(App.Resources.getString(R.string.NorthEast), 1),
		NorthWest(App.Resources.getString(R.string.NorthWest), 2),
		SouthEast(App.Resources.getString(R.string.SouthEast), 3),
		SouthWest(App.Resources.getString(R.string.SouthWest), 4);

		private String startingPoint;
		public int index;
		
		private StartingPoint(String startingPoint, int index){
			this.startingPoint = startingPoint;
			this.index = index;
		}
		
		public String toString(){
			return startingPoint;
		}
	}
	
	/**
	 * Vertex i here matches marker i in polygonMarkers; the taps and drags below keep both lists
	 * in step.
	 */
	public ArrayList<ILatLng> polygon = new ArrayList<ILatLng>();
	private ArrayList<Marker> polygonMarkers = new ArrayList<Marker>();
	private Marker vertexMarker;
	private MissionAdapter _adapter;
	
	ProgressBar _progressBar;
	/**
	 * Heading in degrees; the landing heading is derived from it in convertToMissionItems.
	 */
	private int _angle;
	private float _passDistance;
	private StartingPoint _startingPoint;
	private CalculatingTask surveyTask;
	
	public PolygonSurveyToolOverlay(MapView mapView) {
		super(mapView);
	}
	
	public PolygonSurveyToolOverlay(MapView mapView, MissionAdapter adapter){
		this(mapView);
		
		_adapter = adapter;
	}
	
	public void setProgressBar(ProgressBar progressBar){
		_progressBar = progressBar;
	}
	
	public void setAdapter(MissionAdapter adapter){
		_adapter = adapter;
	}

	/**
	 * Appends commands built from drawPoints to the adapter and returns true. With no survey
	 * points it returns false and leaves the adapter untouched.
	 */
	public boolean convertToMissionItems(float triggerDis, final float altitude) {
		if(drawPoints.size()<=0){
			App.toast("Please tap to add at least 3 points to define survey area", true);
			return false;
		}
		
		// Notifications stay off during the bulk inserts and are re-enabled at the end, so
		// listeners see a single change.
		_adapter.setNotifyOnChange(false);

		// Copies each survey point with the requested altitude, leaving drawPoints itself
		// unchanged.
		ArrayList<LatLng> _drawPoints = new ArrayList<LatLng>();
		
		for (LatLng point: drawPoints){
			LatLng _point = new LatLng(point.getLatitude(),point.getLongitude(),altitude);
			_drawPoints.add(_point);
		}

		MissionCommand item;
		MissionCommand ft;
		
		int j = 0;
		
		// An adapter holding at most one item gets a Home command at index 0, placed at the first
		// survey point unless item 0 is already Home, then a Takeoff. An empty adapter becomes
		// Home, Takeoff.
		if (_adapter.getCount() <= 1){
			if (_adapter.getCount()==0 || !(_adapter.getItem(0) instanceof HomeMissionCommand)){
				item = new HomeMissionCommand(_drawPoints.get(0));
				_adapter.insert(item, 0);
			}
			
			TakeoffMissionCommand takeoff = new TakeoffMissionCommand();
	        takeoff.setAltitude(altitude);
	        takeoff.setAutoContinue(true);
	        takeoff.setFrame(MissionCommand.Frame.GLOBAL_RELATIVE_ALT);
	        _adapter.add(takeoff);
		}
		// Each pass handles the pair (i, i+1), and j counts pairs. Odd pairs are flown backwards
		// so that successive lines alternate direction. With 6 points: wp0, trigger(triggerDis),
		// wp1, then wp3, wp2, then wp4, trigger(0), wp5. A trailing unpaired point is skipped by
		// the bound.
		for (int i = 0; i < _drawPoints.size() - 1; i += 2) {
			if (j%2 == 0){
				item = new WaypointMissionCommand(_drawPoints.get(i));
				_adapter.add(item);
				
				// On the last pair, the trigger distance is reset to 0 before the final waypoint.
				if (i == (_drawPoints.size() - 2)){
					ft = new SetCamTriggDistMissionCommand(0);
					_adapter.add(ft);
				}
				
				// True only when i is 0, so the camera trigger distance is set once, right after
				// the first waypoint.
				if ((i + 1) == 1){
					ft = new SetCamTriggDistMissionCommand(triggerDis);
					_adapter.add(ft);
				}
				
				item = new WaypointMissionCommand(_drawPoints.get(i + 1));
				_adapter.add(item);
			}else{
				item = new WaypointMissionCommand(_drawPoints.get(i + 1));
				_adapter.add(item);
				
				if (i == (_drawPoints.size() - 2)){
					ft = new SetCamTriggDistMissionCommand(0);
					_adapter.add(ft);
				}
				
				item = new WaypointMissionCommand(_drawPoints.get(i));
				_adapter.add(item);
			}
			j++;
		}

		// The center is the plain arithmetic mean of the latitudes and longitudes of all survey
		// points.
		double centerLat = 0;
		double centerLon = 0;
		for(int i = 0; i < _drawPoints.size(); i++)
		{
			centerLat += _drawPoints.get(i).getLatitude();
			centerLon += _drawPoints.get(i).getLongitude();
		}
		
		centerLat /= _drawPoints.size();
		centerLon /= _drawPoints.size();
		
		LatLng center = new LatLng(centerLat, centerLon);
		
		// The landing heading is the survey angle minus 90 degrees. The land point sits at half
		// the default land-to-start distance from the center along that heading.
		int trueAngle = _angle - 90;
		LatLng landPoint = SphericalUtil.computeOffset(center, LandingSequence.DEFAULT_LAND_TO_START_DIST_M * 0.5f, trueAngle);
		
		LandingSequence landing = new LandingSequence(landPoint, trueAngle, 
			LandingSequence.DEFAULT_LOITER_RADIUS_M,
			altitude,
			LandingSequence.DEFAULT_APPROACH_ALT_M,
			0,
			15);
		_adapter.add(landing);
		
		_adapter.setNotifyOnChange(true);
		_adapter.notifyDataSetChanged();
		
		return true;
	}

	/**
	 * Called from CalculatingTask.onPostExecute; turning doSurvey on is what makes drawGL show the
	 * new lines.
	 */
	public void invalidate() {
		doSurvey = true;
		_mapView.invalidate();
	}
	
	/**
	 * Drops only the survey lines; the polygon and its markers are kept.
	 */
	public void clear() {
		drawPoints.clear();
		doSurvey = false;
		_mapView.invalidate();
	}
	
	/**
	 * Cancels any running calculation first, so a late result cannot repaint lines over the
	 * emptied polygon.
	 */
	public void clearAll(){
		if(surveyTask != null) {
			surveyTask.cancel(true);
		}
		
		drawPoints.clear();
		polygon.clear();
		polygonMarkers.clear();
		
		_mapView.invalidate();
	}
	
	public void setEditable(boolean editable){
		_editable = editable;
	}

	public void calculate(int angle, float passDistance, StartingPoint startingPoint) {
		// A survey area needs at least three vertices; with fewer, nothing is computed.
		if(polygon.size() > 2) {
			findDrawPoints(angle, passDistance, startingPoint); 
		}
	}
	
	/**
	 * Old lines are cleared and any in-flight task is cancelled, so only the latest edit is shown.
	 * An AsyncTask can execute only once, which is why a new one is created each time. Without a
	 * starting point from setParameters, nothing is scheduled.
	 */
	public void calculateInBackThread() {
		this.clear();
		if(surveyTask != null){
			surveyTask.cancel(true);
		}
		if(_startingPoint != null){
			surveyTask = new CalculatingTask();
			surveyTask.execute();
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
		if(_editable){
			final ILatLng point = mapView.projectEventToLatLng(e,0);
			polygon.add(point);
			vertexMarker = new BasicMarker("", "", point, R.drawable.ic_mission_waypoint_default);
			polygonMarkers.add(vertexMarker);
			
			this.calculateInBackThread();
			
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent initEvent, MotionEvent currentEvent, float distX, float distY, MapView mapview) {
		
		if(_editable){
			int pointerIndex = initEvent.getActionIndex();
			int pointerId = initEvent.getPointerId(pointerIndex);
			
			if (_activePointerId != pointerId){
				// new drag. find marker
				_activePointerId = pointerId;
				_dragMarker = null;
				
				final float x = initEvent.getX(pointerIndex);
				final float y = initEvent.getY(pointerIndex);
				
				// get() returns every vertex marker, so each one is hit-tested; if several
				// overlap, the last hit wins.
				for (Marker marker: get(mapview.getBoundingBox())){
					if (hitTest(mapview, marker, x, y)){
						_dragMarker = marker;
					}
				}
			}
			
			if (_dragMarker != null) {
				double[] temp = new double[2];
				mapview.projectLatLngToPixels(_dragMarker, temp);
				_markerPosition.set( (float)temp[0], (float)temp[1] );
				
				if(_markerPosition != null){
					double[] pos = new double[3];
					for(int i = 0; i < polygon.size(); i++){
						PointF tempPoint = mapview.projectLatLngToPixels(polygon.get(i));
						// The dragged vertex is found by comparing projected pixel positions, not
						// object identity.
						if(_markerPosition.equals(tempPoint)){
							// Subtracting the scroll deltas from the marker's pixel position moves
							// the vertex with the finger. The vertex and its marker are updated at
							// the same index.
							mapview.projectPixelsToGeoCoord((_markerPosition.x - distX), (_markerPosition.y - distY), pos);
							final LatLng point = new LatLng(pos[0], pos[1], pos[2]);
							polygon.set(i, point);
							polygonMarkers.get(i).setLocation(point);
							
							this.calculateInBackThread();
						}
					}
				}	
				return true;
			}
			return false;
		}
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent pEvent1, MotionEvent pEvent2, float pVelocityX, float pVelocityY, MapView pMapView) {
		// Returning true consumes every fling on this overlay, editable or not.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView){
		if(_editable){
			final int action = event.getActionMasked();
				
			switch (action){
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:{
					int pointerIndex = event.getActionIndex();
					final int pointerId = event.getPointerId(pointerIndex);
					if (_activePointerId == pointerId){
						//restore clean app state
						_activePointerId = -1;
						_dragMarker = null;
						_adapter.notifyDataSetChanged();
					}
				}
				break;
				default:
					break;
			}
		}
		
		return false;
	}

	@Override
	public List<Marker> get(BoundingBox box) {
		return polygonMarkers;
	}
	
	// draws the polygon outline and the survey lines
	@Override
	public void drawGL(MapGLCanvas c, MapView mapView) {
		c.setDashOff();
		
		int count = polygon.size();
		
		// The outline needs two or more vertices; the true flag closes it back to the first
		// vertex. The buffer holds lat, lon, alt triples.
		if (count > 1){
			double[] polylagonBuff = new double[count*3];
			
			for (int i = 0; i < count; ++i){
				addPoint(polylagonBuff, i, polygon.get(i));
			}
			c.drawGeoPolyline(polylagonBuff, true, STROKE_WIDTH, OUTLINE_COLOR);
		}
		
		if (doSurvey){
			count = drawPoints.size();
			
			if (count > 1){
				double[] surveyBuff = new double[count*3];
				int j = 0;
				// Pairs are drawn in mission order, with odd pairs reversed, as one open polyline
				// so the turns between lines show. Points 0..3 are drawn as 0, 1, 3, 2.
				for (int i = 0; i < count; i += 2){
					if (j%2 == 0){
						addPoint(surveyBuff, i, drawPoints.get(i));
						addPoint(surveyBuff, i + 1, drawPoints.get(i + 1));
					}else{
						addPoint(surveyBuff, i, drawPoints.get(i + 1));
						addPoint(surveyBuff, i + 1, drawPoints.get(i));
					}
					
					j++;
				}
				
				c.drawGeoPolyline(surveyBuff, false, STROKE_WIDTH, SURVEY_COLOR);
			}
		}
		
		// Markers are drawn last so their sprites sit above the lines.
		for(Marker marker: polygonMarkers){
			c.drawGeoSprite(marker);
		}
		
	  }
	
	/**
	 * Writes pos as the triple at index*3, so the buffer needs at least (index+1)*3 entries.
	 */
	public void addPoint(double[] points, int index, ILatLng pos){
		points[index*3+0] = pos.getLatitude();
		points[index*3+1] = pos.getLongitude();
		points[index*3+2] = pos.getAltitude();
	}
	
	/**
	 * Only stores the values; CalculatingTask reads them on the worker thread.
	 */
	public void setParameters(int angle, float passDistance, StartingPoint startingPoint){
			_angle = angle;
			_passDistance = passDistance;
			_startingPoint = startingPoint;
	}
	
	public void findDrawPoints(int angle, float passDistance, StartingPoint startingPoint){

		PolygonSurveyToolCalc calc = new PolygonSurveyToolCalc();
	
	}
	
	/**
	 * Shows the progress bar and runs calculate with the stored parameters off the UI thread. Back
	 * on the UI thread it reveals the lines and hides the bar.
	 */
	private class CalculatingTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			if(_progressBar != null){
				_progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			int i = 0;
			// Ends after the first calculate call because success becomes true; it is skipped
			// entirely if the task was cancelled before starting.
			while (!success && !isCancelled()) {
				calculate(_angle, _passDistance, _startingPoint);
				success = true;
				i++;
			}

			return success;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			_mapView.invalidate();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// This is the overlay's invalidate(), which also sets doSurvey, not just a view
			// repaint.
			invalidate();
			if(_progressBar != null){
				_progressBar.setVisibility(View.INVISIBLE);
			}
		}
	};

}
