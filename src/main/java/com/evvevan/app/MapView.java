/*
 * Hosts an interactive map: a RelativeLayout that owns a native map state (created in setup and
 * freed in finalize), adds a MapGLView child when attached to a window, and routes touch input
 * first to registered overlays and then, as began, moved, ended or cancelled phases timed in
 * seconds, to the native state. simpleGesture dispatches tap, long-press, scroll and fling
 * gestures to overlays, using Handler timers for confirmed single taps and long presses.
 * Projection helpers convert between pixels and geographic coordinates through the native state
 * and require the GL view to have a laid-out size. Tile sources come from user settings or
 * explicit style overrides, and a changed source empties the tile cache directory. Child views
 * carrying LatLngViewParams are placed at the projected pixel of their position during onLayout.
 */
package com.evvevan.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvevan.app.maptiles.TileDataSources;
import com.evvevan.app.maptiles.TileDownloader;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.MathUtil;
import com.evvevan.app.view.map.Overlay;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends RelativeLayout
{
	static
	{
		// Loads the native library behind every native method declared below; it runs once when
		// the class is loaded, before any constructor can call nativeStateMercatorNew.
		System.loadLibrary("FlatEarth3D"); 
	}
	
	private static final String LOG_TAG = "MapView";
	private static final String LOG_ZOOM_LEVEL = "Zoom level is: ";

	/**
	 * Phase codes passed as the phase argument of nativeStateTouchEvent.
	 */
	private static final int TOUCH_BEGAN = 0;
	private static final int TOUCH_MOVED = 1;
	private static final int TOUCH_ENDED = 2;
	private static final int TOUCH_CANCELLED = 3;

	/**
	 * Phase codes that select a branch in simpleGesture: tap codes reach overlays' tap callbacks,
	 * long-press codes arm or disarm _longPressTimer, and scroll and fling codes forward deltas or
	 * velocities.
	 */
	private static final int SIMPLE_GESTURE_SINGLE_TAP_UP = 0;
	private static final int SIMPLE_GESTURE_SINGLE_TAP_CANCEL = 1;
	private static final int SIMPLE_GESTURE_DOUBLE_TAP = 2;
	private static final int SIMPLE_GESTURE_LONG_PRESS_POSSIBLE = 3;
	private static final int SIMPLE_GESTURE_LONG_PRESS_CANCEL = 4;
	private static final int SIMPLE_GESTURE_SCROLL = 5;
	private static final int SIMPLE_GESTURE_FLING = 6;

	/**
	 * Bounds that clampZoomLevel applies to every setZoom call.
	 */
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 22;

	/**
	 * Converted to 10 * 60 * 1000 = 600000 ms for the repeating resetWeather timer.
	 */
	private static final int WEATHER_TILES_TIMEOUT_MINUTES = 10;	// Used to determine how often weather tiles are checked for updating

	/**
	 * Idle redraw rate; 1 / 5 * 1000 gives a 200 ms period for the repeating redraw-and-relayout
	 * timer.
	 */
	private static final float IDLE_ANIMATE_FPS = 5f;

	/**
	 * Address of the native map state; created in setup, passed to every native call and to
	 * MapGLView, and freed and zeroed only in finalize.
	 */
	private long _mapStatePtr;
	/**
	 * Created with no Looper argument, so it runs on the constructing thread; it carries the
	 * redraw, weather and gesture timers, and onDetachedFromWindow removes all of them at once.
	 */
	private Handler _timers = new Handler();
	/**
	 * Created on attach and set to null on detach, so it exists only while the view is in a
	 * window.
	 */
	private TileDownloader _tileDownloader;
	/**
	 * Last computed visible region; null until updateViewBounds first runs.
	 */
	private BoundingBox _viewBounds; 
	

	private ViewConfiguration _viewConfig;

	/**
	 * The saved tap and long-press events are copies from obtainNoHistory, so they stay readable
	 * when the timers fire later; _currentEvent is the framework's own event from the latest
	 * onTouchEvent and is not copied.
	 */
	private Runnable _singleTapConfirmedTimer;
	private MotionEvent _singleTapEvent;
	private Runnable _longPressTimer;
	private MotionEvent _longPressEvent;
	private MotionEvent _currentEvent;
	/**
	 * Copy of the ACTION_DOWN event, cleared on ACTION_UP; scroll and fling use it as the starting
	 * event of the gesture.
	 */
	private MotionEvent _scrollFlingEvent;

	/**
	 * GL surface child; null before attach and after detach, which is why several methods check it
	 * before use.
	 */
	private MapGLView _glView;

	private boolean _isMercatorProjection = true;
	/**
	 * The copy-on-write list lets timers, touch handling and GL drawing iterate while overlays are
	 * added or removed; dispatch loops visit overlays in insertion order.
	 */
	private final CopyOnWriteArrayList<Overlay> _overlays = new CopyOnWriteArrayList<Overlay>();

	public MapView(Context context)
	{
		super(context);
		setup(context);
	}

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setup(context);
	}

	/**
	 * Shared by all three constructors: creates the native state, passes the platform's touch
	 * slop, double-tap slop and timeouts to native gesture handling, and builds the two gesture
	 * timers that later run on _timers.
	 */
	private void setup(Context context)
	{
        String pm = App.UserSettings.getString(	R.string.pref_key_projection_mode, 
                								R.string.pref_projection_mode_default);
        if(pm.equals("globe"))
        {
        	// Globe projection is not set up; the Mercator projection is always used.
        }

		_isMercatorProjection = true;
		_mapStatePtr = nativeStateMercatorNew();
		_viewConfig = ViewConfiguration.get(context);

		// The timeouts are passed in milliseconds as ViewConfiguration reports them, while touch
		// timestamps are later sent in seconds.
		nativeStateSetupGestures(_mapStatePtr, _viewConfig.getScaledTouchSlop(), _viewConfig.getScaledDoubleTapSlop(), ViewConfiguration.getDoubleTapTimeout(), ViewConfiguration.getLongPressTimeout());
		
		// Captured so the anonymous runnables can pass the MapView itself to overlay callbacks.
		final MapView view = this;

		// Runs after the delay posted by a single tap up unless SINGLE_TAP_CANCEL removes it
		// first; overlays see the saved copy of the tapping event, and the first enabled overlay
		// returning true ends the dispatch.
		_singleTapConfirmedTimer = new Runnable()
		{
			@Override
			public void run()
			{
				for (Overlay overlay : _overlays)
					if (overlay.isEnabled() && overlay.onSingleTapConfirmed(_singleTapEvent, view))
						break;
			}
		};

		// Posted when a long press becomes possible and removed on LONG_PRESS_CANCEL; if it runs,
		// enabled overlays receive the saved event until one consumes it.
		_longPressTimer = new Runnable()
		{
			@Override
			public void run()
			{
				for (Overlay overlay : _overlays)
					if (overlay.isEnabled() && overlay.onLongPress(_longPressEvent, view))
						break;
			}
		};
		// Created here, so addMapSizeChangeListener works right after construction.
		mapSizeSetListeners = new LinkedList<MapView.MapSizeSetListener>();
	}//end setup

	/**
	 * When false, onTouchEvent returns false at once, so neither overlays nor native state see any
	 * touch.
	 */
	private boolean touchAble = true;
	public void disableTouch(){touchAble = false;}
	public void enableTouch(){touchAble = true;}

	public interface MapSizeSetListener {
		void mapSetupComplete(MapView map);
	}
	
	public LinkedList<MapSizeSetListener> mapSizeSetListeners;
	
	/**
	 * Notifies each queued listener once and then empties the list, so a listener added afterwards
	 * waits for the next call; listeners must not add to the list from inside mapSetupComplete,
	 * because the LinkedList is being iterated.
	 */
	public void fireSurfaceChangedListeners(){
		for(MapSizeSetListener l : mapSizeSetListeners)
			l.mapSetupComplete(this);
		mapSizeSetListeners.clear();
	}
	
	/**
	 * Releases the native map state when the garbage collector finalizes the view; this is the
	 * only place it is freed, and the pointer is zeroed afterwards.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		Log.w("MapView", "Finalize on MapView native ptr: " + _mapStatePtr + " obj: " + toString());
		nativeStateFree(_mapStatePtr);
		_mapStatePtr = 0;

		super.finalize();
	}

	/**
	 * Builds the downloader and GL child, starts two self-reposting timers and listens for
	 * connectivity changes; onDetachedFromWindow undoes each of these.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		_tileDownloader = new TileDownloader();
		_glView = new MapGLView(getContext(), this, _mapStatePtr, _tileDownloader);
		// Must follow the assignment of _glView, because updateTileSettings does nothing while
		// _glView is null.
		updateTileSettings();
		this.addView(_glView);

		final MapView view = this;

		// Each run redraws, requests layout so LatLng-anchored children are placed again in
		// onLayout, and reposts itself every 200 ms until removeCallbacksAndMessages clears it.
		_timers.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				_glView.requestRedraw();
				view.requestLayout();
				_timers.postDelayed(this, (long)(1.0f / IDLE_ANIMATE_FPS * 1000f));
			}
		}, (long)(1.0f / IDLE_ANIMATE_FPS * 1000f));

		// Calls resetWeather every 600000 ms, reposting itself the same way.
		_timers.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				_glView.resetWeather();
				_timers.postDelayed(this, WEATHER_TILES_TIMEOUT_MINUTES * 60 * 1000);
			}
		}, WEATHER_TILES_TIMEOUT_MINUTES * 60 * 1000);

		// Paired with unregisterReceiver in onDetachedFromWindow.
		getContext().registerReceiver(connectivityChangeReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Forwards to the GL view, so it can only be called while attached.
	 */
	public void addPhoto(byte[] imageData, LatLng position, double roll, double pitch, double yaw, double aspectRatio, double focalLength)
	{
		_glView.addPhoto(imageData, position, roll, pitch, yaw, aspectRatio, focalLength);
	}

	/**
	 * Runs on each connectivity broadcast and reads the current active network instead of the
	 * intent extras.
	 */
	public BroadcastReceiver connectivityChangeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

			// Any active network counts as connected
			boolean isConnected = (activeNetwork != null);
			
			networkConnectionChangedTo(isConnected);
		}
	};

	/**
	 * Only a regained connection acts, by calling resetUnavailableTiles on the GL view; a lost
	 * connection is only logged.
	 */
	public void networkConnectionChangedTo(boolean hasNetworkConnection)
	{
		Log.i(LOG_TAG, "Tiledownloader detected a network connectivity change to: " + hasNetworkConnection);
		if (hasNetworkConnection)
			_glView.resetUnavailableTiles();	
	}

	/**
	 * Reverses onAttachedToWindow: stops the receiver, the downloader threads and every pending
	 * Handler callback, gesture timers included, before removing and destroying the GL view. The
	 * native state survives detach, so attaching again reuses it with a new GL view and
	 * downloader.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		getContext().unregisterReceiver(connectivityChangeReceiver);

		_tileDownloader.stopWorkerThreads();
		_timers.removeCallbacksAndMessages(null);

		this.removeView(_glView);
		_glView.Destroy();
		_tileDownloader = null;
		_glView = null;
	}

	public void addOverlay(Overlay overlay)
	{
		_overlays.add(overlay);
	}

	public void removeOverlay(Overlay overlay)
	{
		_overlays.remove(overlay);
	}

	public boolean containsOverlay(Overlay overlay)
	{
		return _overlays.contains(overlay);
	}

	/**
	 * Dispatches a gesture phase to overlays with _currentEvent as the event; for scroll and
	 * fling, x and y are deltas or velocities whose signs are flipped before reaching overlays.
	 * Returns true when an overlay consumes the gesture or when a scroll or fling falls under its
	 * threshold; the timer and cancel phases return false.
	 */
	private boolean simpleGesture(int phase, float x, float y, long longPressTimeout)
	{
		if (_currentEvent == null)
		{
			Log.e(LOG_TAG, "_currentEvent not set! Aborting simpleGesture().");
			return false;
		}

		switch (phase) {
			// A tap up saves a copy of the event and arms the confirmation timer with
			// longPressTimeout as the delay, then falls through to the overlay loop with the same
			// phase.
			case SIMPLE_GESTURE_SINGLE_TAP_UP:
				_singleTapEvent = MotionEvent.obtainNoHistory(_currentEvent);
				_timers.postDelayed(_singleTapConfirmedTimer, longPressTimeout);
				// drop through
			case SIMPLE_GESTURE_DOUBLE_TAP:
				// drop through
			default:
				// Shared by tap up, double tap and any phase not listed; the inner switch calls
				// only the callback matching the phase, so other phases loop without effect.
				for (Overlay overlay : _overlays)
					if (overlay.isEnabled())
						switch (phase) {
							case SIMPLE_GESTURE_SINGLE_TAP_UP:
								if (overlay.onSingleTapUp(_currentEvent, this))
									return true;
								break;
							case SIMPLE_GESTURE_DOUBLE_TAP:
								if (overlay.onDoubleTap(_currentEvent, this))
									return true;
								break;
						}
			break;
			case SIMPLE_GESTURE_SCROLL:
				if (_scrollFlingEvent == null)
				{
					Log.e(LOG_TAG, "_scrollFlingEvent not set! Aborting simpleGesture(SCROLL).");
					return false;
				}

				// Displacement from the down event; with a touch slop of 8 px a move of (5, 6)
				// gives 25 + 36 = 61 < 64, so the scroll is swallowed and reported as handled.
				float dx = _currentEvent.getX() - _scrollFlingEvent.getX();
				float dy = _currentEvent.getY() - _scrollFlingEvent.getY();
				float touchSlop = (float)_viewConfig.getScaledTouchSlop();

				if (dx*dx + dy*dy < touchSlop*touchSlop)
					return true;

				for (Overlay overlay : _overlays)
					if (overlay.isEnabled())
						if (overlay.onScroll(_scrollFlingEvent, _currentEvent, -x, -y, this))
							return true;
			break;
			case SIMPLE_GESTURE_FLING:
				if (_scrollFlingEvent == null)
				{
					Log.e(LOG_TAG, "_scrollFlingEvent not set! Aborting simpleGesture(FLING).");
					return false;
				}

				// Speed is the magnitude of (x, y); below the minimum the fling is swallowed,
				// above the maximum both components are scaled down. Example: velocity (3000,
				// 4000) has speed 5000; with a maximum of 8000 the coefficient is min(1, 1.6) = 1
				// and nothing changes, while with a maximum of 2500 it is 0.5, giving (1500,
				// 2000).
				float velocity = (float)Math.sqrt((double)(x*x + y*y));

				if (velocity < (float)_viewConfig.getScaledMinimumFlingVelocity())
					return true;

				float coef = Math.min(1.0f, (float)_viewConfig.getScaledMaximumFlingVelocity() / velocity);

				x *= coef;
				y *= coef;

				for (Overlay overlay : _overlays)
					if (overlay.isEnabled())
						if (overlay.onFling(_scrollFlingEvent, _currentEvent, -x, -y, this))
							return true;
			break;
			case SIMPLE_GESTURE_SINGLE_TAP_CANCEL:
				_singleTapEvent = null;
				_timers.removeCallbacks(_singleTapConfirmedTimer);
			break;
			case SIMPLE_GESTURE_LONG_PRESS_POSSIBLE:
				_longPressEvent = MotionEvent.obtainNoHistory(_currentEvent);
				_timers.postDelayed(_longPressTimer, longPressTimeout);
			break;
			case SIMPLE_GESTURE_LONG_PRESS_CANCEL:
				_longPressEvent = null;
				_timers.removeCallbacks(_longPressTimer);
			break;
		}

		return false;
	}

	/**
	 * Gives every enabled overlay the raw event first; if one consumes it, onTouchEvent skips the
	 * normal native handling.
	 */
	private boolean onTouchEventOverlays(MotionEvent event)
	{
		for (Overlay overlay : _overlays)
			if (overlay.isEnabled() && overlay.onTouchEvent(event, this))
				return true;

		return false;
	}

	/**
	 * Lets an overlay claim a down; when one does, the native state gets no TOUCH_BEGAN for that
	 * pointer.
	 */
	private boolean onDownOverlays(MotionEvent event)
	{
		for (Overlay overlay : _overlays)
			if (overlay.isEnabled())
				if (overlay.onDown(event, this))
					return true;

		return false;
	}

	private native void nativeStateTouchEvent(long statePtr, int phase, long touchID, float x, float y, double timestamp);
	/**
	 * Each touch sent to the native state is followed by checkRequestRedraw on the GL view, so
	 * this must only run while _glView exists.
	 */
	private void touchEvent(int phase, long touchID, float x, float y, double timestamp)
	{		
		nativeStateTouchEvent(_mapStatePtr, phase, touchID, x, y, timestamp);
		_glView.checkRequestRedraw();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{	
		if(!touchAble)
			return false;
		
		boolean handled = false;
		final int action;

		_currentEvent = event;
		action = event.getActionMasked();

		// The down event is copied because the framework reuses MotionEvent objects; once it is
		// cleared on up, later scroll or fling phases log and abort.
		if (action == MotionEvent.ACTION_DOWN)
			_scrollFlingEvent = MotionEvent.obtainNoHistory(event);
		else if (action == MotionEvent.ACTION_UP)
			_scrollFlingEvent = null;

		// Warning: This means that touch events come in seconds, not in milliseconds, to native code.
		final double time = event.getEventTime() * 0.001;

		final int pointerCount = event.getPointerCount();
		final int historySize = event.getHistorySize();

		// When an overlay consumes the event, pointers being lifted or cancelled are still
		// reported to the native state as TOUCH_CANCELLED, so a touch it already began still
		// receives a terminating phase; consumed downs and moves are not forwarded.
		if (onTouchEventOverlays(event))
		{
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
			{
				int index = event.getActionIndex();
				touchEvent(TOUCH_CANCELLED, event.getPointerId(index), event.getX(index), event.getY(index), time);
			}
			else if (action == MotionEvent.ACTION_CANCEL)
			{
				for (int i = 0; i < pointerCount; i++)
					touchEvent(TOUCH_CANCELLED, event.getPointerId(i), event.getX(i), event.getY(i), time);
			}

			return true;
		}

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// drop through
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the pointer that went down is reported; its index comes from
				// getActionIndex.
				int index = event.getActionIndex();
				if (!onDownOverlays(event))
				{
					touchEvent(TOUCH_BEGAN, event.getPointerId(index), event.getX(index), event.getY(index), time);
				}

				handled = true;
			break;
			case MotionEvent.ACTION_MOVE:
				// Historical samples go oldest first with their own timestamps converted to
				// seconds, and each sample reports every pointer.
				for (int h = 0; h < historySize; h++)
				{
					// Warning: This means that touch events come in seconds, not in milliseconds, to native code.
					double historicalTime = event.getHistoricalEventTime(h) * 0.001;
					for (int p = 0; p < pointerCount; p++)
					{
						int touchID = event.getPointerId(p);
						float x = event.getHistoricalX(p, h);
						float y = event.getHistoricalY(p, h);
						touchEvent(TOUCH_MOVED, touchID, x, y, historicalTime);
					}
				}

				for (int p = 0; p < pointerCount; p++)
				{
					int touchID = event.getPointerId(p);
					float x = event.getX(p);
					float y = event.getY(p);
					touchEvent(TOUCH_MOVED, touchID, x, y, time);
				}

				handled = true;
			break;
			case MotionEvent.ACTION_POINTER_UP:
				// drop through
			case MotionEvent.ACTION_UP:
				// Movement batched before the lift is delivered before TOUCH_ENDED, so the native
				// state sees the final positions first.
				for (int h = 0; h < historySize; h++)
				{
					// Warning: This means that touch events come in seconds, not in milliseconds, to native code.
					double historicalTime = event.getHistoricalEventTime(h) * 0.001;
					for (int p = 0; p < pointerCount; p++)
					{
						int touchID = event.getPointerId(p);
						float x = event.getHistoricalX(p, h);
						float y = event.getHistoricalY(p, h);
						touchEvent(TOUCH_MOVED, touchID, x, y, historicalTime);
					}
				}

				// Only the lifting pointer ends; on ACTION_POINTER_UP the remaining pointers stay
				// active in the native state.
				index = event.getActionIndex();
				int touchID = event.getPointerId(index);
				float x = event.getX(index);
				float y = event.getY(index);
				touchEvent(TOUCH_ENDED, touchID, x, y, time);

				handled = true;
			break;
			// Cancellation ends every pointer at its current position.
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < pointerCount; i++)
				{
					touchEvent(TOUCH_CANCELLED, event.getPointerId(i), event.getX(i), event.getY(i), time);
				}

				handled = true;
			break;
		}

		return handled;
	}

	public void addMapSizeChangeListener(MapSizeSetListener l){
		mapSizeSetListeners.add(l);
	}

	/**
	 * Enabled overlays draw onto the GL canvas in insertion order, so later overlays draw after
	 * earlier ones.
	 */
	void onDrawGL(MapGLCanvas canvas)
	{
		for (Overlay overlay : _overlays)
			if (overlay.isEnabled())
				overlay.drawGL(canvas, this);
	}

	private void onViewBoundsChanged(BoundingBox bounds)
	{
		for (Overlay overlay : _overlays)
			if (overlay.isEnabled())
				overlay.onViewBoundsChanged(bounds, this);
	}
	
	/**
	 * Projects the top-left and bottom-right pixel corners and builds the box from them as north
	 * latitude, east longitude, south latitude, west longitude, which holds only for a north-up
	 * view; it throws while the GL view has no size.
	 */
	void updateViewBounds()
	{
		double[] geo0 = projectPixelsToGeoCoord(0.0, 0.0, null);
		double[] geo1 = projectPixelsToGeoCoord(getWidth(), getHeight(), null);
		
		// This could be enhanced to allow rotation
		_viewBounds = new BoundingBox(geo0[0], geo1[1], geo1[0], geo0[1]);
		this.onViewBoundsChanged(_viewBounds);
	}
	
	/**
	 * Returns an all-zero box until updateViewBounds has run.
	 */
	public BoundingBox getBoundingBox()
	{
		return (_viewBounds == null) ? new BoundingBox(0,0,0,0) : _viewBounds;
	}

	/**
	 * Layout params for children anchored to a geographic position; onLayout puts the child's
	 * top-left corner at the projected pixel plus the offsets and uses width and height as exact
	 * pixel sizes.
	 */
	public static class LatLngViewParams extends RelativeLayout.LayoutParams
	{		
		public ILatLng position;
		public int offsetX;
		public int offsetY;

		public LatLngViewParams(int width, int height, int xOffset, int yOffset, ILatLng position)
		{
			super(width, height);
			this.position = position;
			this.offsetX = xOffset;
			this.offsetY = yOffset;
		}

		/**
		 * Used for children inflated from XML; the attributes are not read, so such children get
		 * zero width and height and no position, and onLayout skips them.
		 */
		public LatLngViewParams(Context context, AttributeSet attributeSet)
		{
			super(0, 0);
		}

		/**
		 * Copies the anchor and offsets, and only width and height from the base params.
		 */
		public LatLngViewParams(LatLngViewParams source)
		{
			super(source.width, source.height);
			this.position = source.position;
			this.offsetX = source.offsetX;
			this.offsetY = source.offsetY;
		}
	}

	/**
	 * Native accessors; each takes the state pointer created in setup.
	 */
	private static native double nativeStateGetLat(long statePtr);
	private static native double nativeStateGetLon(long statePtr);
	private static native double nativeStateGetZoom(long statePtr);
	private static native void nativeStateSetZoom(long statePtr, double zoom);
	private static native double nativeStateGetAltitudeAt(long statePtr, double lat, double lon);
	private static native void nativeStateSetLatLon(long statePtr, double lat, double lon);
	private static native void nativeStateAnimatedZoomPan(long statePtr, double zoom, double lat, double lon);
	private static native long nativeStateGlobeNew();
	private static native long nativeStateMercatorNew();
	private static native long nativeStateFree(long statePtr);
	private static native void nativeStateSetupGestures(long statePtr, double touchSlop, double doubleTapSlop, double doubleTapTimeout, double longPressTimeout);

	// State conversion functions
	private static native void nativeStatePixelsToGeoCoord(long statePtr, double x, double y, double[] geo);
	private static native void nativeStateGeoCoordToPixels(long statePtr, double lat, double lon, double alt, double[] xy);

	public float getZoomLevel(){
		return (float)nativeStateGetZoom(_mapStatePtr);
	}
	
	/**
	 * Writes to the GL view directly, so it requires an attached view.
	 */
	public void highlightOfflineTiles(boolean highlight){
		this._glView.highlightOfflineTiles = highlight;
	}
	
	public void setZoom(float zoom)
	{
		nativeStateSetZoom(_mapStatePtr, clampZoomLevel(zoom));
		if(_glView != null)
			_glView.checkRequestRedraw();
	}
	
	/**
	 * NaN falls back to zoom 10; other values are clamped to 1..22, so 25 becomes 22 and 0.5
	 * becomes 1. Either adjustment is logged with a stack trace.
	 */
	private float clampZoomLevel(float zoom)
	{
		float clampedZoom;
		if(Float.isNaN(zoom))
		{
			Blog.e(LOG_TAG, LOG_ZOOM_LEVEL + zoom, new Throwable());
			clampedZoom = 10f;
		}
		else
		{
			clampedZoom = MathUtil.clamp(zoom, (float)MIN_ZOOM, (float)MAX_ZOOM);
			if(clampedZoom != zoom)
				Blog.e(LOG_TAG, LOG_ZOOM_LEVEL + zoom, new Throwable());
		}
		
		return clampedZoom;
	}

	public LatLng getCenter()
	{
		return new LatLng(nativeStateGetLat(_mapStatePtr), nativeStateGetLon(_mapStatePtr));
	}

	public double getAltitude(ILatLng pos)
	{
		return nativeStateGetAltitudeAt(_mapStatePtr, pos.getLatitude(), pos.getLongitude());
	}

	/**
	 * Animates to the new center at the current zoom, whereas setCenterImmediately jumps there.
	 */
	public void setCenter(ILatLng coord)
	{
		nativeStateAnimatedZoomPan(_mapStatePtr, getZoomLevel(), coord.getLatitude(), coord.getLongitude());
		
		if(_glView != null)
			_glView.checkRequestRedraw();
	}
	public void setCenterImmediately(ILatLng coord) {
		nativeStateSetLatLon(_mapStatePtr, coord.getLatitude(), coord.getLongitude());
		if(_glView != null)
			_glView.checkRequestRedraw();
	}
	
	/**
	 * Centers on the box, then changes zoom so the box fits the view scaled by paddingMultiplier.
	 * Each zoom level doubles the scale, so the zoom change is log2 of the larger span-to-view
	 * ratio. Example: a box spanning 2000 px on a 1000 px wide view with multiplier 1 gives ratio
	 * 2 and deltaZoom 1, so zoom drops one level.
	 */
	public void setViewToContain(BoundingBox boundingBox, float paddingMultiplier) {
		if(boundingBox != null && boundingBox.isValid()){
			
			this.setCenter(boundingBox.getCenter());
			Blog.d("TAG", "nw: " + boundingBox.getNortheast());
			PointF nw = this.projectLatLngToPixels(boundingBox.getNorthwest());
			PointF se = this.projectLatLngToPixels(boundingBox.getSoutheast());
			
			Blog.d("TAG", "nw pointf: " + nw);
			double eastWestBoundsDistance = Math.abs(nw.x - se.x);
			double northSouthBoundsDistance = Math.abs(nw.y - se.y);
	
			double maxBounds = Math.max(
					eastWestBoundsDistance / this.getWidth() * paddingMultiplier,
					northSouthBoundsDistance / this.getHeight() * paddingMultiplier
				);
			
		
			Blog.d("MapView", eastWestBoundsDistance + " to " + this.getWidth() + ", " + northSouthBoundsDistance + " to " + this.getHeight());
			
			double deltaZoom = Math.log(maxBounds) / Math.log(2);
			Blog.d("MapView", "Delta zoom: "+deltaZoom+" to achieve screen bounds: " + maxBounds);
			
			// A zero-size box gives log(0), negative infinity, and a zero view size gives an
			// infinite ratio; both are skipped, leaving zoom unchanged.
			if(!Double.isInfinite(deltaZoom))
				this.setZoom((float)(this.getZoomLevel()-deltaZoom));
		}
		else{
		Blog.e(LOG_TAG, "Invalid bounding box passed to setViewToContain: " 
				+((boundingBox == null) ? 
						"NULL bounding box" : 
						boundingBox.toString())
			+ "", new Throwable());
		}
	}

	/**
	 * Reused by each call instead of allocating an array per projection; the values are copied
	 * into a new LatLng or PointF before returning.
	 */
	private double _geoCoord[] = new double[3];

	/**
	 * Writes pixel x and y into the caller's array, allocating a two-element array when none is
	 * given; throws until the GL view has a positive size.
	 */
	public double[] projectLatLngToPixels(ILatLng latLng, double[] preAllocatedArray)
	{
		if (_glView.getHeight() <= 0 || _glView.getWidth() <= 0)
			throw new RuntimeException("The view has not been laid out yet. Without a width and height, we cannot project things in screen space. Call this after lay out is complete.");
		
		if (preAllocatedArray == null)
			preAllocatedArray = new double[2];
		
		nativeStateGeoCoordToPixels(_mapStatePtr, latLng.getLatitude(), latLng.getLongitude(), latLng.getAltitude(), preAllocatedArray);
		return preAllocatedArray;
	}
	
	/**
	 * Fills latitude, longitude and a third value into the array, so a supplied array needs at
	 * least three elements; projectPixelsToLatLng reads index 2 as altitude.
	 */
	public double[] projectPixelsToGeoCoord(double x, double y, double[] preAllocatedArray)
	{
		if (_glView.getHeight() <= 0 || _glView.getWidth() <= 0)
			throw new RuntimeException("The view has not been laid out yet. Without a width and height, we cannot project things in screen space. Call this after lay out is complete.");
		
		if (preAllocatedArray == null)
			preAllocatedArray = new double[3];
		
		nativeStatePixelsToGeoCoord(_mapStatePtr, x, y, preAllocatedArray);
		return preAllocatedArray;
	}

	public LatLng projectPixelsToLatLng(PointF point)
	{
		if (_glView.getHeight() <= 0 || _glView.getWidth() <= 0)
			throw new RuntimeException("The view has not been laid out yet. Without a width and height, we cannot project things in screen space. Call this after lay out is complete.");

		nativeStatePixelsToGeoCoord(_mapStatePtr, point.x, point.y, _geoCoord);
		return new LatLng(_geoCoord[0], _geoCoord[1], _geoCoord[2]);
	}

	private double _xyCoord[] = new double[2];

	/**
	 * A NaN in either projected coordinate raises an exception instead of returning a NaN point.
	 */
	public PointF projectLatLngToPixels(ILatLng latLng)
	{
		if (_glView.getHeight() <= 0 || _glView.getWidth() <= 0)
			throw new RuntimeException("The view has not been laid out yet. Without a width and height, we cannot project things in screen space. Call this after lay out is complete.");

		nativeStateGeoCoordToPixels(_mapStatePtr, latLng.getLatitude(), latLng.getLongitude(), latLng.getAltitude(), _xyCoord);
		if(Float.isNaN((float) _xyCoord[0]) || Float.isNaN((float) _xyCoord[1]))
		{
			throw new RuntimeException("Invalid NaN coordinates from ." + latLng.toString());
		}
		return new PointF((float)_xyCoord[0], (float)_xyCoord[1]);
	}

	/**
	 * Projects the chosen pointer's position, which MotionEvent gives in view-local coordinates.
	 */
	public LatLng projectEventToLatLng(MotionEvent e, int pointerIndex)
	{
		if (_glView.getHeight() <= 0 || _glView.getWidth() <= 0)
			throw new RuntimeException("The view has not been laid out yet. Without a width and height, we cannot project things in screen space. Call this after lay out is complete.");

		nativeStatePixelsToGeoCoord(_mapStatePtr, e.getX(pointerIndex), e.getY(pointerIndex), _geoCoord);
		return new LatLng(_geoCoord[0], _geoCoord[1], _geoCoord[2]);
	}

	/**
	 * Overrides set by setMapStyle and setWeatherStyle; while null, the stored user preference is
	 * used.
	 */
	private String _mapStyle = null;
	private String _weatherStyle = null;

	/**
	 * Builds sources from the current styles and hands them to the downloader; when setSources
	 * reports a change, every file in the tile cache directory is deleted and the GL tiles are
	 * reset. A redraw is requested either way.
	 */
	public void updateTileSettings()
	{
		if (_glView == null)
			return;

		String mapType = getCurrentMapStyle();
		String weatherMapType = getCurrentWeatherStyle();

		TileDataSources sources = new TileDataSources(mapType, weatherMapType);

		boolean changedStyle = _tileDownloader.setSources(sources);

		if (changedStyle)
		{
			Log.i("MapGLView", "Resetting cached tiles.");
			for (File f : App.getTileCacheDir().listFiles())
				f.delete();
			_glView.resetTiles();
		}

		_glView.requestRedraw();
	}

	private String getCurrentMapStyle()
	{
		return  _mapStyle == null ? App.UserSettings.getString(	R.string.pref_key_map_style,
			                                        			R.string.pref_default_map_style) : _mapStyle;
	}

	public void setMapStyle(String style)
	{
		_mapStyle = style;
		updateTileSettings();
	}

	private String getCurrentWeatherStyle()
	{
		return  _weatherStyle == null ? App.UserSettings.getString(	R.string.pref_key_weather_map_style,
                												R.string.pref_default_weather_map_style) : _weatherStyle;
	}

	public void setWeatherStyle(String style)
	{
		_weatherStyle = style;
		updateTileSettings();
	}

	/**
	 * Ignores the style overrides and reads both styles from preferences; the extra overlay source
	 * is used only when both overlayId and token are non-null.
	 */
	public void updateTileSettings(String overlayId, String token)
	{
		if (_glView == null)
			return;

		String mapType = App.UserSettings.getString(	R.string.pref_key_map_style,
							                    		R.string.pref_default_map_style);
		String weatherMapType = App.UserSettings.getString(	R.string.pref_key_weather_map_style,
                											R.string.pref_default_weather_map_style);

		TileDataSources sources = ((overlayId == null) || (token == null)) ? new TileDataSources(mapType, weatherMapType) : new TileDataSources(mapType, weatherMapType, overlayId, token);

		boolean changedStyle = _tileDownloader.setSources(sources);

		if (changedStyle)
		{
			Log.i("MapGLView", "Resetting cached tiles.");
			for (File f : App.getTileCacheDir().listFiles())
				f.delete();
			_glView.resetTiles();
		}

		_glView.requestRedraw();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		for (int i = 0; i < getChildCount(); i++)
		{
			View view = getChildAt(i);
			ViewGroup.LayoutParams lp = view.getLayoutParams();

			if (lp instanceof LatLngViewParams)
			{
				LatLngViewParams vp = (LatLngViewParams)view.getLayoutParams();
				if (vp.position == null)
					continue;
				double[] xy = new double[2];
				projectLatLngToPixels(vp.position, xy);
				int x = (int)xy[0] + vp.offsetX;
				int y = (int)xy[1] + vp.offsetY;
				view.layout(x, y, x + vp.width, y + vp.height);
			}
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		// Inflated children get LatLngViewParams, which passes checkLayoutParams.
		return new LatLngViewParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		// A child with any other params type fails this check, so ViewGroup converts its params
		// through generateLayoutParams(ViewGroup.LayoutParams).
		return p instanceof LatLngViewParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
	{
		// Returns the params unchanged, so such a child keeps its original type and onLayout does
		// not reposition it.
		return p;
	}

	@Override
	public void invalidate()
	{
		super.invalidate();
		requestLayout();
		if (_glView != null)
			_glView.requestRedraw();
	}
}
