/*
 * Robolectric tests for the activity that previews a saved mission on the map. The first test
 * saves a survey record, opens the preview by its ID, gives the map a surface and runs the main
 * looper. It then checks the toolbar subtitle and that every mission item projects inside the
 * map's bounds. Finally it opens the editor from the toolbar menu and checks that a change result
 * reloads the record. The second test opens an ID with no record and expects the activity to
 * finish with a toast. TileServer runs for the length of each test.
 */
package com.evvevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.evvevan.app.model.equip.MissionRecord;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.equip.mission.SavedMissionsFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.TileServer;

/** Previewing a saved mission on the map and editing it from there. */
@RunWith(RobolectricTestRunner.class)
public class MissionPreviewActivityTest {

	/**
	 * Set only by the test that lays out the map, so teardown knows what to detach; it stays null
	 * in the missing-record test.
	 */
	private MapView _map;

	@Before
	public void startTiles() throws Exception {
		TileServer.start();
	}

	@After
	public void stopTiles() {
		// The null check lets tests that never fetch the map skip detaching.
		if (_map != null) {
			MapViewTest.detach(_map);
		}
		TileServer.stop();
	}

	private static Intent preview(long id) {
		// Only the record ID is passed, so the activity must look the record up itself, which is
		// what the missing-ID test relies on.
		return new Intent(RuntimeEnvironment.getApplication(), MissionPreviewActivity.class).putExtra(MissionPreviewActivity.EXTRA_LOAD_MISSION_ID, id);
	}

	@Test
	public void previewShowsTheWholeMissionAndReloadsItAfterAnEdit() {
		MissionRecord record = SavedMissionsFragmentTest.saveSurvey("North field");
		// setup() takes the activity through to resumed and visible, unlike the create() call in
		// the second test.
		MissionPreviewActivity activity = Robolectric.buildActivity(MissionPreviewActivity.class, preview(record.id)).setup().get();
		_map = (MapView) activity.findViewById(R.id.map);
		MapViewTest.showSurface(_map);
		// Idling one second runs main-looper work posted up to that time, including what follows
		// the map getting its surface.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.action_bar);
		assertEquals("North field", toolbar.getSubtitle().toString());
		// Once the map has its size it is zoomed so that the whole mission is on the screen.
		for (MissionItem item : record.getMission()) {
			// The cast throws ClassCastException for any mission item that is not an ILatLng.
			PointF p = _map.projectLatLngToPixels((ILatLng) item);
			// The point is the failure message, so a miss shows its pixel values; both bounds are
			// inclusive.
			assertTrue(p.toString(), p.x >= 0 && p.x <= _map.getWidth() && p.y >= 0 && p.y <= _map.getHeight());
		}

		// Edit opens the editor on this record; a save there (result 107) reloads the preview.
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_edit_mission, 0));
		ShadowActivity shadow = shadowOf(activity);
		// This captures the launch intent, since Robolectric does not start the editor itself.
		ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
		assertEquals(MissionEditorActivity.class.getName(), edit.intent.getComponent().getClassName());
		// The -1 default makes a missing extra fail rather than match.
		assertEquals(record.id, edit.intent.getLongExtra(MissionEditorActivity.EXTRA_LOAD_MISSION_ID, -1));
		record.name = "North field, east half";
		// The record is renamed and saved before the result arrives, so the new subtitle can only
		// come from a reload.
		record.save();
		shadow.receiveResult(edit.intent, MissionEditorActivity.CHANGE_EVENT_OCCURRED, null);
		assertEquals("North field, east half", toolbar.getSubtitle().toString());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void previewOfAMissingRecordClosesAtOnce() {
		MissionPreviewActivity activity = Robolectric.buildActivity(MissionPreviewActivity.class, preview(9999)).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals("Invalid mission ID", ShadowToast.getTextOfLatestToast());
	}
}
