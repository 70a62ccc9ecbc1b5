/*
 * Saves a survey and a waypoint route as MissionRecord rows and hosts SavedMissionsFragment on a
 * plain AppCompatActivity. It polls until each record holds a thumbnail before inspecting the
 * RecyclerView's cards. Cards are found by their name text, never by position. The test then
 * checks the card contents and that a tap starts MissionPreviewActivity for a result with the
 * record id. Finally it checks that deleting from the card menu removes each card until the
 * empty-state layout shows.
 */
package com.evvevan.app.view.equip.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evvevan.app.MainActivity;
import com.evvevan.app.MissionPreviewActivity;
import com.evvevan.app.R;
import com.evvevan.app.model.equip.MissionRecord;
import com.evvevan.app.model.equip.MissionType;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;

/** The Missions page: saved missions as cards with rendered thumbnails, opened by a tap, deleted from the card menu. */
@RunWith(RobolectricTestRunner.class)
public class SavedMissionsFragmentTest {

	/**
	 * A survey over a square 0.01° of latitude by 0.01° of longitude, the area behind the card's
	 * acreage. The home point lies outside the square, to the west.
	 */
	public static MissionRecord saveSurvey(String name) {
		ArrayList<ILatLng> square = new ArrayList<>();
		square.add(new LatLng(47.600, -122.300));
		square.add(new LatLng(47.600, -122.290));
		square.add(new LatLng(47.590, -122.290));
		square.add(new LatLng(47.590, -122.300));
		Mission mission = new Mission();
		mission.add(new HomeMissionCommand(new LatLng(47.595, -122.305)));
		mission.add(new SurveyMissionItem(square, 400, 70, 85));
		MissionRecord record = new MissionRecord();
		record.name = name;
		record.missionType = MissionType.SURVEY;
		record.setMission(mission);
		record.save();
		return record;
	}

	/**
	 * A home point and two waypoints saved as a CUSTOM mission, which has no survey area.
	 */
	private static MissionRecord saveRoute(String name) {
		Mission mission = new Mission();
		mission.add(new HomeMissionCommand(new LatLng(47.61, -122.33)));
		mission.add(new WaypointMissionCommand(new LatLng(47.62, -122.33)));
		mission.add(new WaypointMissionCommand(new LatLng(47.62, -122.31)));
		MissionRecord record = new MissionRecord();
		record.name = name;
		record.missionType = MissionType.CUSTOM;
		record.setMission(mission);
		record.save();
		return record;
	}

	/** Runs the main looper until the thumbnail service has stored both thumbnails and the cards show them. */
	private static void awaitThumbnails(MissionRecord... records) throws InterruptedException {
		// Allows up to 100 rounds. Each round advances the looper clock by 100 ms and sleeps for
		// 50 ms, so background rendering can progress.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean done = true;
			for (MissionRecord record : records) {
				// Reads each record back from the database, where the thumbnail is expected to be
				// stored.
				done &= MissionRecord.selectById(record.id).getThumbnail() != null;
			}
			// Once all thumbnails are stored, one more sleep and idle let the cards load their
			// images before the caller reads them.
			if (done) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return;
			}
			Thread.sleep(50);
		}
		// Fails the test after 100 rounds without every thumbnail.
		throw new AssertionError("no thumbnails");
	}

	/**
	 * Finds a card among the laid-out children by its name text. It returns null when none
	 * matches, and the delete check relies on that.
	 */
	private static View card(RecyclerView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View card = list.getChildAt(i);
			// contentEquals compares directly against the CharSequence the TextView holds.
			if (name.contentEquals(((TextView) card.findViewById(R.id.saved_mission_name)).getText())) {
				return card;
			}
		}
		return null;
	}

	@Test
	public void savedMissionsShowAsCardsWithThumbnailsOpenOnTapAndGoOnDelete() throws Exception {
		MissionRecord survey = saveSurvey("North field");
		MissionRecord route = saveRoute("Ridge line");
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SavedMissionsFragment()).commitNow();
		awaitThumbnails(survey, route);

		RecyclerView list = (RecyclerView) host.findViewById(R.id.savedMissionList);
		// Each of the two records produces a card.
		assertEquals(2, list.getChildCount());
		View surveyCard = card(list, "North field");
		View routeCard = card(list, "Ridge line");
		// Each card shows its mission's rendered thumbnail; a survey card also its area (0.01° by 0.01° at 47.6° N: about 206 acres).
		for (View card : new View[]{surveyCard, routeCard}) {
			BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) card.findViewById(R.id.saved_mission_thumbnail)).getDrawable();
			assertNotNull(thumbnail);
			assertTrue(thumbnail.getBitmap().getWidth() > 0);
		}
		assertEquals("206 acres", ((TextView) surveyCard.findViewById(R.id.tv_acres)).getText().toString());
		// The route card hides its acreage field.
		assertEquals(View.GONE, routeCard.findViewById(R.id.tv_acres).getVisibility());

		// A tap opens the preview of that mission.
		routeCard.performClick();
		// The preview is started for a result, with the record id and MainActivity's preview
		// request code.
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MissionPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(route.id, started.intent.getLongExtra(MissionPreviewActivity.EXTRA_LOAD_MISSION_ID, -1));
		assertEquals(MainActivity.MISSION_PREVIEW_REQUEST_CODE, started.requestCode);

		// Delete from the card menu: the record is kept, flagged, and its card goes.
		for (MissionRecord record : new MissionRecord[]{route, survey}) {
			// Opens the card's popup, then calls its listener directly with the delete item, as a
			// tap on that item would.
			card(list, record.name).findViewById(R.id.saved_mission_menu).performClick();
			PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
			shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete_mission));
			// Reused to let the deletion's database write and the list refresh run. The record
			// already has its thumbnail, so this returns after one round.
			awaitThumbnails(record);
			assertTrue(MissionRecord.selectById(record.id).deleted);
			assertNull(card(list, record.name));
		}
		assertEquals(0, list.getChildCount());
		// With no cards left, the no-missions layout becomes visible.
		assertEquals(View.VISIBLE, host.findViewById(R.id.noMissionLayout).getVisibility());
	}
}
