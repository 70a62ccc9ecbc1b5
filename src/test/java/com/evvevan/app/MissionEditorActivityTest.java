/*
 * Exercises MissionEditorActivity through its map fragment's MapView, with TileServer running.
 * open builds the editor from an intent and records its map so the After step detaches it. It also
 * gives the map a surface and fixes the view at (47.6, -122.3), zoom 16. touch, tap, longPress and
 * drag send gestures with pauses on the virtual clock, and at turns screen fractions into pixels.
 * Tests build survey and custom missions by taps and drags, then check the mission model,
 * toolbars, toasts and planner menu, the database save, saved-state and file round trips, and the
 * offline map download.
 */
package com.evvevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvevan.app.maptiles.OfflineMapDownloadService;
import com.evvevan.app.model.equip.MissionRecord;
import com.evvevan.app.model.equip.MissionType;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.LocationMissionCommand;
import com.evvevan.app.model.mission.command.NavigationMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.view.mission.MissionMapFragment;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.PointsDisplayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.TileServer;

/** The mission editor through its map, taps projected by the renderer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MissionEditorActivityTest {

	/**
	 * _maps holds every map a test opened, including the one from a re-created editor, so
	 * stopTiles can detach each of them.
	 */
	private MissionEditorActivity _editor;
	private final List<MapView> _maps = new ArrayList<>();

	@Before
	public void startTiles() throws Exception {
		TileServer.start();
	}

	@After
	public void stopTiles() {
		for (MapView map : _maps) {
			MapViewTest.detach(map);
		}
		TileServer.stop();
	}

	/**
	 * Always reads the current editor's fragment, so the helpers follow _editor after a test
	 * reopens it.
	 */
	private MapView map() {
		return ((MissionMapFragment) _editor.getSupportFragmentManager().findFragmentById(R.id.mission_map_fragment)).getMapView();
	}

	private void open(Intent intent) {
		ActivityController<MissionEditorActivity> controller = Robolectric.buildActivity(MissionEditorActivity.class, intent).setup();
		_editor = controller.get();
		MapView map = map();
		_maps.add(map);
		MapViewTest.showSurface(map);
		map.setCenterImmediately(new LatLng(47.6, -122.3));
		map.setZoom(16);
		// A second of looper time runs the work posted by the centre and zoom changes before the
		// first gesture.
		idle(Duration.ofSeconds(1));
	}

	private static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	private boolean touch(View view, int action, float x, float y, long down) {
		return view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private void tap(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, x, y, down);
		touch(view, MotionEvent.ACTION_UP, x, y, down);
		// The second after the up passes the double-tap window, so the tap is handled as a single
		// tap before the next gesture starts.
		idle(Duration.ofSeconds(1));
	}

	private void tap(PointF p) {
		tap(map(), p.x, p.y);
	}

	private void longPress(PointF p) {
		long down = SystemClock.uptimeMillis();
		touch(map(), MotionEvent.ACTION_DOWN, p.x, p.y, down);
		// Holding still for one second of virtual time makes the press a long press.
		idle(Duration.ofSeconds(1));
		touch(map(), MotionEvent.ACTION_UP, p.x, p.y, down);
		idle(Duration.ofSeconds(1));
	}

	private void drag(PointF from, PointF to) {
		// Five equal steps 100 ms apart, then 200 ms still before the up, as in MapViewTest's pan.
		// For example, from (0, 0) to (100, 50) the moves go (20, 10), (40, 20) and so on up to
		// (100, 50).
		long down = SystemClock.uptimeMillis();
		touch(map(), MotionEvent.ACTION_DOWN, from.x, from.y, down);
		for (int i = 1; i <= 5; i++) {
			idle(Duration.ofMillis(100));
			touch(map(), MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / 5, from.y + (to.y - from.y) * i / 5, down);
		}
		idle(Duration.ofMillis(200));
		touch(map(), MotionEvent.ACTION_UP, to.x, to.y, down);
		idle(Duration.ofSeconds(1));
	}

	/**
	 * Fractions of the map size, so (0.5, 0.5) is the centre whatever size the screen has.
	 */
	private PointF at(float fx, float fy) {
		return new PointF(map().getWidth() * fx, map().getHeight() * fy);
	}

	/**
	 * The first SurveyMissionItem in the editor's mission, or null if there is none.
	 */
	private SurveyMissionItem survey() {
		for (MissionItem item : _editor.getMission()) {
			if (item instanceof SurveyMissionItem) {
				return (SurveyMissionItem) item;
			}
		}
		return null;
	}

	/**
	 * Counts only the survey's navigation commands, which are its flight-path points.
	 */
	private static int waypoints(SurveyMissionItem survey) {
		int n = 0;
		for (MissionCommand command : survey.getCommands()) {
			if (command instanceof NavigationMissionCommand) {
				n++;
			}
		}
		return n;
	}

	/** Distance in pixels from p to the convex polygon (screen points, either winding); 0 inside. */
	private static double outside(PointF[] polygon, PointF p) {
		boolean left = true, right = true;
		double nearest = Double.MAX_VALUE;
		for (int i = 0; i < polygon.length; i++) {
			PointF a = polygon[i], b = polygon[(i + 1) % polygon.length];
			double dx = b.x - a.x, dy = b.y - a.y;
			// cross is the z component of the edge crossed with (p − a), and its sign tells which
			// side of the edge p lies on. If p is on the same side of every edge, it is inside,
			// whatever the winding.
			double cross = dx * (p.y - a.y) - dy * (p.x - a.x);
			left &= cross >= 0;
			right &= cross <= 0;
			// t is p's projection onto the edge, clamped to [0, 1] so the nearest point stays on
			// the segment. For example, a=(0,0), b=(10,0), p=(15,5) gives t=1 and a distance of
			// hypot(−5, −5) ≈ 7.07.
			double t = Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / (dx * dx + dy * dy)));
			nearest = Math.min(nearest, Math.hypot(a.x + t * dx - p.x, a.y + t * dy - p.y));
		}
		// A point on an edge has cross 0, which satisfies both signs, so it counts as inside.
		return left || right ? 0 : nearest;
	}

	/** Taps the planner-menu entry with this title, as the user does. */
	private void openPlannerItem(String title) {
		// Only rows that are currently laid out are searched; the tap goes to the row's centre in
		// the RecyclerView's own coordinates.
		RecyclerView items = (RecyclerView) _editor.findViewById(R.id.rvMissionItems);
		idle(Duration.ofMillis(100));
		for (int i = 0; i < items.getChildCount(); i++) {
			View child = items.getChildAt(i);
			if (hasText(child, title)) {
				tap(items, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
				return;
			}
		}
		throw new AssertionError("no planner item " + title);
	}

	private static boolean hasText(View view, String text) {
		if (view instanceof TextView) {
			// contentEquals compares against the text whatever CharSequence type the view holds.
			return text.contentEquals(((TextView) view).getText());
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Picks an item of the editor's options menu, whose items name their handlers in the menu file. */
	private void menu(int id) {
		idle(Duration.ofMillis(100));
		// performIdentifierAction returns true only when the item exists and was handled, so a
		// missing or ignored item fails here.
		assertTrue(((Toolbar) _editor.findViewById(R.id.action_bar_main_activity)).getMenu().performIdentifierAction(id, 0));
		idle(Duration.ofMillis(100));
	}

	private void multiSelectAction(int id) {
		Toolbar bar = (Toolbar) _editor.findViewById(R.id.action_bar_multi_select);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Unlike menu, the return value is not checked; the bar only has to be visible.
		bar.getMenu().performIdentifierAction(id, 0);
		idle(Duration.ofSeconds(1));
	}

	@Test
	public void surveyPolygonDraggedToFourPointsKeepsItsLinesInsideAndOverlapSetsTheWaypointCount() throws Exception {
		open(MissionEditorActivity.getNewIntentMissionType(RuntimeEnvironment.getApplication(), MissionType.SURVEY));
		// Placing the survey creates a four-corner survey item and hides the placement prompt.
		_editor.findViewById(R.id.tvPlaceSurvey).performClick();
		idle(Duration.ofSeconds(1));
		SurveyMissionItem survey = survey();
		assertNotNull(survey);
		assertEquals(View.GONE, _editor.findViewById(R.id.flPlaceSurvey).getVisibility());

		// The four corners are moved, one drag each, to a quadrilateral chosen on the screen.
		PointF[] quad = {at(0.2f, 0.25f), at(0.85f, 0.2f), at(0.75f, 0.7f), at(0.25f, 0.75f)};
		List<ILatLng> corners = survey.getBoundaryAsLatLngs();
		assertEquals(4, corners.size());
		for (int i = 0; i < 4; i++) {
			// Each drag starts where the corner was in the list read before any drag.
			drag(map().projectLatLngToPixels(corners.get(i)), quad[i]);
		}
		for (int i = 0; i < 4; i++) {
			PointF corner = map().projectLatLngToPixels(survey.getBoundaryAsLatLngs().get(i));
			// A 2 px tolerance, because each drop point round-trips through latitude and
			// longitude.
			assertEquals(quad[i].x, corner.x, 2);
			assertEquals(quad[i].y, corner.y, 2);
		}

		// The generated flight lines cross the polygon inside it; only their turns reach out: the
		// generator's 60 m extension, one pass spacing (41 m at 70 % sidelap) aside, about 73 m.
		MapView map = map();
		// Metres per pixel, measured over 100 px of the top edge, turns pixel distances into
		// metres.
		double metresPerPixel = SphericalUtil.computeDistanceBetween(map.projectPixelsToLatLng(new PointF(0, 0)), map.projectPixelsToLatLng(new PointF(100, 0))) / 100;
		List<ILatLng> path = new ArrayList<>();
		for (MissionCommand command : survey.getCommands()) {
			if (command instanceof NavigationMissionCommand) {
				path.add((ILatLng) command);
				// The 75 m bound leaves a little room above the figure derived in the comment
				// above.
				assertTrue(command.toString(), outside(quad, map.projectLatLngToPixels((ILatLng) command)) * metresPerPixel < 75);
			}
		}
		int passes = 0;
		for (int i = 1; i < path.size(); i++) {
			// A leg longer than 200 m counts as a pass across the polygon, and its midpoint must
			// lie inside it.
			if (SphericalUtil.computeDistanceBetween(path.get(i - 1), path.get(i)) > 200) {
				passes++;
				assertEquals(0, outside(quad, map.projectLatLngToPixels(new LatLng((path.get(i - 1).getLatitude() + path.get(i).getLatitude()) / 2, (path.get(i - 1).getLongitude() + path.get(i).getLongitude()) / 2))), 0);
			}
		}
		assertTrue(passes >= 2);

		// Sidelap from the planner menu's Overlap entry: more overlap, closer lines, more waypoints.
		openPlannerItem("Overlap");
		SeekBar sidelap = (SeekBar) _editor.findViewById(R.id.sidelapSeekbar);
		assertNotNull(sidelap);
		// Progress 0 gives 50 % overlap, as the assert shows. The maximum must add more than two
		// waypoints.
		sidelap.setProgress(0);
		int low = waypoints(survey);
		assertEquals(50, survey.getOverlapPercentage());
		sidelap.setProgress(sidelap.getMax());
		int high = waypoints(survey);
		assertTrue(low + " -> " + high, high > low + 2);

		// Altitude from the planner menu: the slider dragged up and confirmed lifts every waypoint at once.
		float before = survey.getEditAltitude();
		openPlannerItem("Altitude");
		View slider = _editor.findViewById(R.id.editAltitudeWidget);
		// The slider computes its value while drawing, so it is drawn before the touch and again
		// after the move, as in MissionControlTest.
		Canvas canvas = new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888));
		slider.draw(canvas);
		int[] onScreen = new int[2];
		slider.getLocationOnScreen(onScreen);
		// The touch lands at the slider's horizontal centre; vertically it sits at half of the
		// height less 48 dp, plus 16 dp, from the top. The move lifts it 20 dp.
		float x = onScreen[0] + slider.getWidth() / 2f, y = onScreen[1] + (slider.getHeight() - UnitUtil.dpToPx(48)) / 2f + UnitUtil.dpToPx(16);
		long down = SystemClock.uptimeMillis();
		touch(slider, MotionEvent.ACTION_DOWN, x, y, down);
		touch(slider, MotionEvent.ACTION_MOVE, x, y - UnitUtil.dpToPx(20), down);
		slider.draw(canvas);
		touch(slider, MotionEvent.ACTION_UP, x, y - UnitUtil.dpToPx(20), down);
		// 40 draws 50 ms apart give 2 s of wall-clock time, which at 80 ft/s is room for up to 160
		// ft of travel.
		for (int i = 0; i < 40; i++) {
			// The slider moves to the released altitude as it is drawn, at 80 ft/s of wall-clock time.
			Thread.sleep(50);
			slider.draw(canvas);
		}
		// Confirming applies the altitude. Every location command must then be within 0.5 ft of
		// the new edit altitude.
		_editor.findViewById(R.id.button_confirm).performClick();
		float after = survey.getEditAltitude();
		assertTrue(before + " -> " + after, after > before + 10);
		for (MissionCommand command : survey.getCommands()) {
			if (command instanceof LocationMissionCommand) {
				assertEquals(command.toString(), after, ((LocationMissionCommand) command).getAltInFt(), 0.5);
			}
		}
	}

	@Test
	public void surveyRefusesToLoseItsThirdCorner() {
		open(MissionEditorActivity.getNewIntentMissionType(RuntimeEnvironment.getApplication(), MissionType.SURVEY));
		_editor.findViewById(R.id.tvPlaceSurvey).performClick();
		idle(Duration.ofSeconds(1));
		SurveyMissionItem survey = survey();
		List<ILatLng> corners = survey.getBoundaryAsLatLngs();

		// A long press starts multi-select with one corner; a second corner would leave two, so it is refused.
		longPress(map().projectLatLngToPixels(corners.get(0)));
		tap(map().projectLatLngToPixels(corners.get(1)));
		assertEquals("You must have at least 3 vertices to build a survey", ShadowToast.getTextOfLatestToast());
		// The toolbar title counts the selection, which is still 1 after the refusal.
		assertEquals("1", ((Toolbar) _editor.findViewById(R.id.action_bar_multi_select)).getTitle().toString());

		multiSelectAction(R.id.action_delete);
		// Deleting the selected corner leaves three, and the first corner is the one gone.
		assertEquals(3, survey.getSurveyBoundarySize());
		assertFalse(survey.getBoundaryAsLatLngs().contains(corners.get(0)));
	}

	/** Builds a custom mission by taps: three waypoints, then a survey with the survey tool. */
	private void planCustomMission() {
		// The three taps add waypoints after the home item, and the survey tool places a survey at
		// the fourth tap, giving five items.
		tap(at(0.3f, 0.3f));
		tap(at(0.6f, 0.3f));
		tap(at(0.6f, 0.6f));
		_editor.findViewById(R.id.rlSurvey).performClick();
		tap(at(0.2f, 0.8f));
	}

	@Test
	public void customMissionIsBuiltByTapsAndMultiSelectDeletesAWaypoint() {
		open(new Intent(RuntimeEnvironment.getApplication(), MissionEditorActivity.class));
		assertEquals(View.VISIBLE, _editor.findViewById(R.id.llCustomMenu).getVisibility());
		planCustomMission();
		Mission mission = _editor.getMission();
		assertEquals(5, mission.size());
		assertTrue(mission.get(0) instanceof HomeMissionCommand);
		for (int i = 1; i <= 3; i++) {
			assertTrue(mission.get(i) instanceof WaypointMissionCommand);
		}
		assertTrue(mission.get(4) instanceof SurveyMissionItem);

		// A tap on the path between the second and third waypoint inserts one there.
		_editor.findViewById(R.id.rlWaypoint).performClick();
		// (0.6, 0.45) lies on the leg from (0.6, 0.3) to (0.6, 0.6), so the waypoint tool inserts
		// at index 3 instead of appending.
		tap(at(0.6f, 0.45f));
		assertEquals(6, mission.size());
		assertTrue(mission.get(3) instanceof WaypointMissionCommand);
		ILatLng inserted = (ILatLng) mission.get(3);

		// Long press selects it; the multi-select bar deletes it.
		longPress(map().projectLatLngToPixels(inserted));
		multiSelectAction(R.id.action_delete);
		assertEquals(5, mission.size());
		assertFalse(mission.contains(inserted));
		// After the delete the multi-select bar is hidden again.
		assertEquals(View.GONE, _editor.findViewById(R.id.action_bar_multi_select).getVisibility());
	}

	@Test
	public void draggedPointTileRenumbersTheRowAndTheHighlightGoesWithItsItem() {
		open(new Intent(RuntimeEnvironment.getApplication(), MissionEditorActivity.class));
		planCustomMission();
		openPlannerItem("Survey");
		PointsDisplayView points = (PointsDisplayView) find(_editor.findViewById(R.id.vMissionPlannerMenu), PointsDisplayView.class);
		RecyclerView row = (RecyclerView) points.findViewById(R.id.rView);
		// The star marks the survey tile, the one drawn orange after its planner item was opened.
		assertEquals("Waypoint 1, Waypoint 2, Waypoint 3, Survey 4*", tiles(row));
		// A drag reports each step as a move: the survey tile to the front.
		points.onItemMove(3, 0);
		idle(Duration.ofSeconds(1));
		// Numbers follow the new positions, while the star stays with the survey tile.
		assertEquals("Survey 1*, Waypoint 2, Waypoint 3, Waypoint 4", tiles(row));
	}

	private static View find(View view, Class<?> cls) {
		if (cls.isInstance(view)) return view;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The row's tiles in order, as type and number, with * on the one drawn orange. */
	private String tiles(RecyclerView row) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
			// findViewHolderForAdapterPosition gives null for tiles that are not laid out, so
			// every tile of the row is expected to be on screen.
			View tile = row.findViewHolderForAdapterPosition(i).itemView;
			text.append(i > 0 ? ", " : "").append(((TextView) tile.findViewById(R.id.tvType)).getText()).append(' ').append(((TextView) tile.findViewById(R.id.tvNumber)).getText());
			// The tile's background must be a ColorDrawable, and the star is added when its colour
			// equals the orange colour resource.
			if (((android.graphics.drawable.ColorDrawable) tile.findViewById(R.id.llText).getBackground()).getColor() == _editor.getResources().getColor(R.color.evvevan_orange)) text.append('*');
		}
		return text.toString();
	}

	@Test
	public void savedMissionTakesTheHintAsNameAndReloadsIntoTheEditorWithTheSameItems() {
		open(new Intent(RuntimeEnvironment.getApplication(), MissionEditorActivity.class));
		// A mission of at most one item is refused.
		menu(R.id.action_save_mission);
		assertEquals("You can not save an empty mission", ShadowToast.getTextOfLatestToast());
		assertFalse(_editor.isFinishing());

		planCustomMission();
		EditText title = (EditText) _editor.findViewById(R.id.mission_title);
		// With the title emptied, the save takes the field's hint as the mission name.
		title.setText("");
		menu(R.id.action_save_mission);
		assertTrue(_editor.isFinishing());
		// A successful save finishes the editor with the change result code.
		assertEquals(MissionEditorActivity.CHANGE_EVENT_OCCURRED, shadowOf(_editor).getResultCode());

		// Reads the records straight from the database; exactly one is expected, the one just
		// saved.
		List<MissionRecord> records = com.raizlabs.android.dbflow.sql.language.SQLite.select().from(MissionRecord.class).queryList();
		assertEquals(1, records.size());
		MissionRecord record = records.get(0);
		assertEquals(title.getHint().toString(), record.name);
		assertEquals(MissionType.CUSTOM, record.missionType);

		Mission saved = _editor.getMission();
		// Reopening from the record has to give the same name, the same item classes and
		// coordinates within 1e-7 degrees, and the same survey settings.
		open(MissionEditorActivity.getNewIntentSavedMission(RuntimeEnvironment.getApplication(), record));
		assertEquals(record.name, ((EditText) _editor.findViewById(R.id.mission_title)).getText().toString());
		Mission loaded = _editor.getMission();
		assertEquals(saved.size(), loaded.size());
		for (int i = 0; i < saved.size(); i++) {
			assertEquals(saved.get(i).getClass(), loaded.get(i).getClass());
			// Every item, the survey included, is cast to ILatLng, so each one must have a
			// position.
			assertEquals(((ILatLng) saved.get(i)).getLatitude(), ((ILatLng) loaded.get(i)).getLatitude(), 1e-7);
			assertEquals(((ILatLng) saved.get(i)).getLongitude(), ((ILatLng) loaded.get(i)).getLongitude(), 1e-7);
		}
		SurveyMissionItem before = (SurveyMissionItem) saved.get(4), after = (SurveyMissionItem) loaded.get(4);
		assertEquals(before.getBoundaryAsLatLngs(), after.getBoundaryAsLatLngs());
		assertEquals(before.getOverlapPercentage(), after.getOverlapPercentage());
		assertEquals(before.getEditAltitude(), after.getEditAltitude(), 0.01);
	}

	@Test
	public void missionEditorIsRecreatedFromItsParcelledSavedState() {
		open(new Intent(RuntimeEnvironment.getApplication(), MissionEditorActivity.class));
		planCustomMission();
		int size = _editor.getMission().size();
		Bundle state = new Bundle();
		// onSaveInstanceState is called directly to capture what the system would store.
		_editor.onSaveInstanceState(state);
		// The system keeps the state parcelled while the activity is gone.
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(state);
		parcel.setDataPosition(0);
		// Reading with the test's class loader lets the bundle rebuild its parcelable values.
		Bundle restored = parcel.readBundle(getClass().getClassLoader());
		parcel.recycle();

		// The new editor is set up from the restored bundle, and its map joins _maps so it is
		// detached too.
		_editor = Robolectric.buildActivity(MissionEditorActivity.class, new Intent(RuntimeEnvironment.getApplication(), MissionEditorActivity.class)).setup(restored).get();
		_maps.add(map());
		assertEquals(size, _editor.getMission().size());
		assertTrue(_editor.getMission().get(0) instanceof HomeMissionCommand);
	}

	@Test
	public void missionFileMenuWritesTheMissionAndReadsItBack() {
		open(new Intent(RuntimeEnvironment.getApplication(), MissionEditorActivity.class));
		planCustomMission();
		ShadowActivity shadow = shadowOf(_editor);
		Uri document = Uri.parse("content://documents/mission.json");
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// The resolver hands this stream out for the document URI, so the written bytes can be
		// inspected and later fed back for the load.
		shadowOf(_editor.getContentResolver()).registerOutputStream(document, written);

		menu(R.id.action_save_file);
		ShadowActivity.IntentForResult save = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getAction());
		// Returning the document URI as the picker's result is what makes the editor write the
		// file.
		shadow.receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(document));
		assertTrue(written.size() > 0);

		int size = _editor.getMission().size();
		// The editor starts a new mission before the load, so an equal size afterwards has to come
		// from the file.
		_editor.newMission();
		shadowOf(_editor.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(written.toByteArray()));
		menu(R.id.action_load_file);
		ShadowActivity.IntentForResult load = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, load.intent.getAction());
		shadow.receiveResult(load.intent, Activity.RESULT_OK, new Intent().setData(document));
		assertEquals(size, _editor.getMission().size());
		assertTrue(_editor.getMission().get(4) instanceof SurveyMissionItem);
	}

	@Test
	public void saveMapOfflineShowsTheDownloadBarUntilTheTilesAreIn() {
		open(new Intent(RuntimeEnvironment.getApplication(), MissionEditorActivity.class));
		// Zoom 18 is set before the save, and a second of looper time lets it take effect.
		map().setZoom(18);
		idle(Duration.ofSeconds(1));
		menu(R.id.action_save_map);
		assertEquals("Saved map tiles", ShadowToast.getTextOfLatestToast());

		// The start toast comes with the bar shown; the finished one hides it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric records started services without running them, so the recorded intent is run
		// by hand through an IntentService controller.
		Robolectric.buildIntentService(OfflineMapDownloadService.class, intent).create().startCommand(0, 1);
		idle(Duration.ofSeconds(1));
		// showedToast searches every toast shown, while the latest toast must be the finished one.
		assertTrue(ShadowToast.showedToast("Downloading map tiles..."));
		assertEquals("Finished downloading map tiles.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, _editor.findViewById(R.id.map_download_progress).getVisibility());
	}
}
