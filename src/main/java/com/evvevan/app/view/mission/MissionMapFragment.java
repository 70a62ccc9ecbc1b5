/*
 * Hosts the mission map inside MissionEditorActivity. On attach it takes the activity's mission
 * adapter and registers an observer that redraws the map on each data change; on view creation it
 * builds the editor, survey, user and airspace overlays over the injected MapView. The adapter
 * must be set before onCreateView, because the overlays are built with it, and onAttach does this
 * within the fragment lifecycle. Map position is restored on start and saved on pause. Offline
 * tile downloads are requested for the visible bounds, and their progress comes back through the
 * receiver listener to a progress bar.
 */
package com.evvevan.app.view.mission;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.App;
import com.evvevan.app.MapView;
import com.evvevan.app.MissionEditorActivity;
import com.evvevan.app.R;
import com.evvevan.app.maptiles.OfflineMapDownloadService;
import com.evvevan.app.maptiles.OfflineMapReceiver;
import com.evvevan.app.model.equip.MissionType;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.view.map.MapPositioner;
import com.evvevan.app.view.map.MergedAirspaceOverlay;
import com.evvevan.app.view.map.PolygonSurveyToolOverlay;
import com.evvevan.app.view.map.UserOverlay;

public class MissionMapFragment extends Fragment implements MapView.MapSizeSetListener, OfflineMapReceiver.Listener  {

    private static final String TAG = MissionMapFragment.class.getSimpleName();

    @InjectView(R.id.map) protected MapView _map;
    @InjectView(R.id.map_download_progress) protected ProgressBar _mapDownloadProgress;

    private MissionEditorOverlay _missionEditorOverlay;
    private PolygonSurveyToolOverlay _surveyOverlay;
    private UserOverlay _userOverlay;
    private final OfflineMapReceiver _offlineMapReceiver = new OfflineMapReceiver();
    private MergedAirspaceOverlay _airspaceOverlay;
    private MissionAdapter _missionAdapter;
    private MapPositioner _mapPositioner;

    private Tool _activeTool = Tool.NOTHING;
    private boolean surveyRemovable;

    /**
     * Moves the redraw observer from the old adapter to the new one, so the map never listens to
     * two adapters. It then points any overlays already built at the new adapter and zooms to its
     * mission. Before onCreateView the overlays and positioner are still null, so only the
     * observer is swapped. A null adapter throws when the observer is registered.
     */
    public void setAdapter(MissionAdapter adapter) {

        if (_missionAdapter != null) {
            _missionAdapter.unregisterDataSetObserver(_mapObserver);
        }

        _missionAdapter = adapter;
        _missionAdapter.registerDataSetObserver(_mapObserver);

        if (_missionEditorOverlay != null) {
            _missionEditorOverlay.setAdapter(_missionAdapter);
        }
        if (_surveyOverlay != null){
            _surveyOverlay.setAdapter(_missionAdapter);
        }
        if (_mapPositioner != null) {
            _mapPositioner.zoomToMission(_missionAdapter.getMission());
        }
    }

    private void setSurveyRemovable(boolean b) {
        surveyRemovable = b;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            MissionEditorActivity mpActivity = (MissionEditorActivity) context;
            setAdapter(mpActivity.getMissionAdapter());
            // Survey items may be removed only when the mission is not a survey mission; the flag
            // is handed to the editor overlay in onCreateView.
            setSurveyRemovable(mpActivity.getMissionType() != MissionType.SURVEY);
            mpActivity.setMapFragment(this);
        } catch (ClassCastException e) {
            // Rethrows with a message naming the required host activity, in place of the bare cast
            // failure.
            throw new ClassCastException("This fragment is designed to work with MissionEditorActivity.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with the registration in setAdapter, so a detached fragment stops invalidating its
        // map.
        if (_missionAdapter != null) {
            _missionAdapter.unregisterDataSetObserver(_mapObserver);
        }
    }

    @Override
    public void mapSetupComplete(MapView mapView) {

        // Runs once the map reports its size, after registration in onCreateView. An empty mission
        // is skipped, so the position restored in onStart stays.
        if ((_missionAdapter != null) && (_missionAdapter.getMission().size() > 0)) {
            Blog.i(TAG, "onCreateView zooming to mission.");

            _mapPositioner.zoomToMission(_missionAdapter.getMission());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mission_planner_map, container, false);
        ButterKnife.inject(this, view);

        // Built with whatever adapter onAttach supplied. The survey-removable flag is copied in
        // here because setSurveyRemovable only stores it.
        _missionEditorOverlay = new MissionEditorOverlay(_map, _missionAdapter);
        _missionEditorOverlay.setSurveyRemovable(surveyRemovable);
        _surveyOverlay = new PolygonSurveyToolOverlay(_map, _missionAdapter);
        _userOverlay = new UserOverlay(_map);
        _airspaceOverlay = new MergedAirspaceOverlay(_map);
        _mapPositioner = new MapPositioner(_map);

        _map.addOverlay(_missionEditorOverlay);
        _map.addOverlay(_surveyOverlay);
        _map.addOverlay(_userOverlay);
        _map.addOverlay(_airspaceOverlay);

        // Registers for the size callback that triggers the first zoom in mapSetupComplete.
        _map.addMapSizeChangeListener(this);

        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();

        Blog.d(TAG, "onStart() restoring mapPositioner position.");

        App.UserSettings.getString(R.string.pref_key_map_style, R.string.pref_default_map_style);

        // Brings back the position saved in onPause, so returning to the fragment keeps the last
        // view; the positioner exists only once onCreateView has run.
        _mapPositioner.restorePosition();

        _userOverlay.onStart();
        // The listener is attached only between onStart and onStop, so progress updates reach the
        // progress bar only while the fragment is started.
        _offlineMapReceiver.setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        Blog.d(TAG, "onPause()");

        _mapPositioner.savePosition();
    }

    @Override
    public void onStop() {
        super.onStop();

        _userOverlay.onStop();
        _offlineMapReceiver.removeListener();
    }

    /**
     * Requests offline tiles for the currently visible bounds. Bounds over the service's limit are
     * refused with a toast asking the user to zoom in. Nothing happens before the view is
     * injected.
     */
    public void saveMap() {
    	
    	if (_map != null) {
    		
	    	BoundingBox boundingBox = _map.getBoundingBox();
	    	
	    	if (OfflineMapDownloadService.requestWithinLimit(boundingBox)) {
		        Intent downloadTileIntent = OfflineMapDownloadService.buildDownloadIntent(getContext(), boundingBox);
		    	getContext().startService(downloadTileIntent);
		    	
		    	App.toast("Saved map tiles");
	    	} else {
	    		App.toast("Map bounds is too big to save.  Please zoom in and try again.");
	    		Blog.w(TAG, "Map too big.  Current zoom level " + _map.getZoomLevel());
	    	}
    	}
    }
    
    /**
     * Turns a 0..1 fraction into a count out of 100: 0.374 rounds to 37 of 100, and 1.0 gives 100
     * of 100, which hides the bar.
     */
    @Override
    public void onMapDownloadProgress(float progress) {
        onMapDownloadProgress(Math.round(progress * 100), 100);
    }

    /**
     * Any count short of the total shows the bar at that progress, with a start toast when the
     * count is zero or below. Reaching the total hides the bar, and the finish toast appears only
     * when the total is positive, so 0 of 0 hides silently.
     */
    public void onMapDownloadProgress(int tilesProcessed, int totalTiles) {

    	if (tilesProcessed != totalTiles) {
	    	if (tilesProcessed <= 0) {
	    		App.toast("Downloading map tiles...");
	    	}
	    	
	    	_mapDownloadProgress.setMax(totalTiles);
	    	_mapDownloadProgress.setProgress(tilesProcessed);
	    	_mapDownloadProgress.setVisibility(ProgressBar.VISIBLE);
    	} else {
    		if (totalTiles > 0) {
    			App.toast("Finished downloading map tiles.");
    		}
    		_mapDownloadProgress.setVisibility(ProgressBar.GONE);
    	}
    }

    public MapView getMapView() {
        return _map;
    }

    public void savePosition() {
        _mapPositioner.savePosition();
    }

    public Tool getActiveTool() {
        return _activeTool;
    }

    /**
     * Any tool but NOTHING makes the overlay editable. The overlay is created in onCreateView, so
     * this must be called after it.
     */
    public void setActiveTool(Tool activeTool) {
        _activeTool = activeTool;
        _missionEditorOverlay.setTool(_activeTool);
        _missionEditorOverlay.setEditable(_activeTool != Tool.NOTHING);
    }

    public MissionEditorOverlay getMissionOverlay() {
        return _missionEditorOverlay;
    }

    /**
     * Starts a new survey at the map's current center point.
     */
    public void createNewCenterSurvey() {
        _missionEditorOverlay.createNewSurvey(_map.getCenter());
    }

    /**
     * Exclude home position from mission editor.
     */
    public void setIgnoreHomeItem(boolean b) {
        _missionEditorOverlay.setIgnoreHomeItem(b);
    }

    /**
     * Map editing tools; each one carries a fixed integer from 0 to 7 in declaration order.
     */
    public enum Tool {
        NOTHING(0),
        MODIFY_SURVEY(1),
        CUSTOM_WAYPOINT(2),
        CUSTOM_LOITER(3),
        CUSTOM_SURVEY(4),
        NAV(5),
        LANDING(6),
        TAKEOFF(7);

        private final int _value;
        Tool(int value) {
            _value = value;
        }
        public int getValue() {
            return _value;
        }
    }

    /**
     * Redraws the map whenever the adapter reports a change. The null check covers changes that
     * arrive before the view is injected.
     */
    private final DataSetObserver _mapObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (_map != null) {
                _map.invalidate();
            }
        }
    };
}
