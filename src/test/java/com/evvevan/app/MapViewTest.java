/*
 * Tests MapView touch handling and projection in a bare Activity, with TileServer serving tiles.
 * showSurface and detach are shared with the other test classes. showSurface lays the map out and
 * feeds its GL child the surface callbacks a window would; detach removes the map and tolerates
 * only the EGL teardown error. The test fixes the centre and zoom, then checks a tap, a drag and a
 * double tap against projectLatLngToPixels and projectPixelsToLatLng.
 */
package com.evvevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.view.map.Overlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.TileServer;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	private Activity _activity;
	private MapView _map;

	@Before
	public void showMap() throws Exception {
		TileServer.start();
		_activity = Robolectric.buildActivity(Activity.class).setup().get();
		_map = new MapView(_activity);
		_activity.setContentView(_map, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		showSurface(_map);
	}

	/** Does what the window system does for the map's GL surface once the view is laid out. */
	public static void showSurface(MapView map) {
		// Layout has to run first, so that the GL child has the width and height that
		// surfaceChanged receives.
		shadowOf(Looper.getMainLooper()).idle();
		// The GL view is expected to be the map's first child.
		MapGLView gl = (MapGLView) map.getChildAt(0);
		gl.surfaceCreated(gl.getHolder());
		gl.surfaceChanged(gl.getHolder(), 0, gl.getWidth(), gl.getHeight());
	}

	/** Detaching stops the map's tile threads; Robolectric's EGL has no eglDestroyContext, so MapGLView's last step throws. */
	public static void detach(MapView map) {
		try {
			((ViewGroup) map.getParent()).removeView(map);
		} catch (RuntimeException e) {
			// Only this EGL message is accepted; any other runtime failure makes the assertion
			// fail.
			assertTrue(e.getMessage().startsWith("Fatal error: eglDestroyContex"));
		}
	}

	@After
	public void hideMap() {
		detach(_map);
		TileServer.stop();
	}

	private boolean touch(int action, float x, float y, long downTime) {
		// Every event of one gesture shares the same down time, so the move and up events belong
		// to the down event; the event time is the current uptime.
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		return _map.dispatchTouchEvent(e);
	}

	@Test
	public void tapProjectsToLatLngAndBackAndDragAndDoubleTapMoveTheMap() {
		final LatLng[] tapped = new LatLng[1];
		_map.addOverlay(new Overlay(_map) {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
				tapped[0] = mapView.projectEventToLatLng(e, 0);
				return true;
			}
		});
		// Centre and zoom are fixed before measuring, so the view centre must be exactly the
		// projection of (47.6, -122.3).
		_map.setCenterImmediately(new LatLng(47.6, -122.3));
		_map.setZoom(12);
		float w = _map.getWidth(), h = _map.getHeight();
		PointF centre = _map.projectLatLngToPixels(new LatLng(47.6, -122.3));
		// A 0.01 px tolerance: the centre has to land on half the width and half the height.
		assertEquals(w / 2, centre.x, 0.01);
		assertEquals(h / 2, centre.y, 0.01);

		// A tap reaches the overlay once the double-tap time is over; its point projects back.
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 60, 80, down);
		touch(MotionEvent.ACTION_UP, 60, 80, down);
		// One second of virtual time is well past the double-tap window, so onSingleTapConfirmed
		// has run by the time of the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(tapped[0]);
		// The assertion expects (60, 80) to lie up and to the left of the centre, which projects
		// north and west of it.
		assertTrue(tapped[0].getLatitude() > 47.6 && tapped[0].getLongitude() < -122.3);
		PointF back = _map.projectLatLngToPixels(tapped[0]);
		assertEquals(60, back.x, 0.01);
		assertEquals(80, back.y, 0.01);

		// A drag pans: the place under the finger stays under it.
		LatLng grabbed = _map.projectPixelsToLatLng(new PointF(60, 80));
		down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 60, 80, down);
		// Five moves of (20, 10) px, 100 ms apart, end at (160, 130), where the up is sent; the
		// grabbed location must follow the finger exactly.
		for (int i = 1; i <= 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			touch(MotionEvent.ACTION_MOVE, 60 + 20 * i, 80 + 10 * i, down);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		touch(MotionEvent.ACTION_UP, 160, 130, down);
		PointF moved = _map.projectLatLngToPixels(grabbed);
		assertEquals(160, moved.x, 0.01);
		assertEquals(130, moved.y, 0.01);

		// A double tap zooms in one level about the tapped point.
		tapped[0] = null;
		LatLng spot = _map.projectPixelsToLatLng(new PointF(100, 100));
		down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 100, down);
		touch(MotionEvent.ACTION_UP, 100, 100, down);
		// The second tap comes 100 ms after the first, inside the double-tap window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 100, down);
		touch(MotionEvent.ACTION_UP, 100, 100, down);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Zoom 12 from above plus one level gives 13.
		assertEquals(13f, _map.getZoomLevel(), 1e-4);
		PointF still = _map.projectLatLngToPixels(spot);
		assertEquals(100, still.x, 0.01);
		assertEquals(100, still.y, 0.01);
		// tapped was cleared before the double tap, so null here proves the double tap was not
		// also delivered as a single tap.
		assertEquals(null, tapped[0]);
	}
}
