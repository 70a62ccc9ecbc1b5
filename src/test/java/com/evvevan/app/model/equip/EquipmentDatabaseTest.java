/*
 * Exercises the Equipment database through the app's DBFlow models. It covers saving and reading
 * drone profiles with their linked connections, and soft then hard deletes of mission records as
 * the saved-missions list sees them. It also covers change notifications for one table and
 * upgrading a hand-built version-2 file through the migrations. tcpConnection supplies a fresh,
 * unsaved TCP connection wherever one is needed.
 */
package com.evvevan.app.model.equip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvevan.app.mavlink.DroneConnectionType;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The "Equipment" database, through the generated adapters and the DBFlow runtime that App starts. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentDatabaseTest {

	/**
	 * Each call returns a new object that has not been saved.
	 */
	private static Connection tcpConnection() {
		Connection connection = new Connection(DroneConnectionType.TCP);
		connection.name = "Field link";
		connection.setTcp("localhost", 5762, 7);
		return connection;
	}

	@Test
	public void droneProfileIsSavedWithItsConnectionAndReadBack() {
		Drone drone = new Drone("Survey quad");
		drone.connection = tcpConnection();
		drone.save();

		// Saving the drone alone is expected to store its connection too and give the connection
		// an id.
		assertTrue(drone.connection.id > 0);
		Drone read = Drone.selectById(drone.id);
		assertEquals("Survey quad", read.name);
		assertEquals(Drone.DEFAULT_TAKEOFF_PITCH_DEGREES, read.takeOffPitchDegrees, 0f);
		assertEquals(drone.connection.id, read.connection.id);
		assertEquals(DroneConnectionType.TCP, read.connection.type);
		assertEquals("localhost", read.connection.host);
		assertEquals(7, read.connection.timeout);
		assertEquals(1, Drone.selectByConnectionId(drone.connection.id).size());

		read.name = "Renamed";
		read.save();
		// Saving the loaded drone after a rename updates its row: there is still one drone, not
		// two.
		assertEquals(1, Drone.selectAll().size());
		assertEquals("Renamed", Drone.selectById(drone.id).name);
		// A new connection given to the stored drone is linked by its new id.
		read.connection = tcpConnection();
		read.save();
		assertEquals(read.connection.id, Drone.selectById(drone.id).connection.id);
		// A new database runs only the version-0 migration: its four camera models, not version 9's.
		assertEquals(4, CameraModel.selectAll().size());
	}

	@Test
	public void savedMissionIsListedUntilSoftDeletedThenHardDeleted() {
		MissionRecord record = new MissionRecord();
		record.name = "North field";
		record.missionType = MissionType.SURVEY;
		record.save();

		// The saved-missions list's query.
		FlowCursorList<MissionRecord> list = new FlowCursorList<>(false, MissionRecord.class,
				Condition.column(new NameAlias("deleted")).is(false));
		assertEquals(1, list.getCount());
		assertEquals("North field", list.getItem(0).name);
		// A normal save marks the record as modified.
		assertTrue(list.getItem(0).modified);

		// delete(true) is a soft delete: after a refresh the row is gone from the list, but it can
		// still be read by id with deleted set.
		record.delete(true);
		list.refresh();
		assertEquals(0, list.getCount());
		assertTrue(MissionRecord.selectById(record.id).deleted);

		// After hardDelete the soft-deleted record can no longer be read at all.
		MissionRecord.hardDelete();
		assertNull(MissionRecord.selectById(record.id));
	}

	@Test
	public void observerHearsSavesAndDeletesOfItsTableWithThePrimaryKey() {
		final List<String> heard = new ArrayList<>();
		FlowContentObserver observer = new FlowContentObserver();
		observer.addModelChangeListener(new FlowContentObserver.OnModelStateChangedListener() {
			@Override
			public void onModelStateChanged(Class<? extends Model> table, BaseModel.Action action, SQLCondition[] primaryKeyValues) {
				heard.add(table.getSimpleName() + " " + action + " " + primaryKeyValues[0].value());
			}
		});
		Context context = RuntimeEnvironment.getApplication();
		// Only the Connection table is watched, so the Drone save below must not be heard.
		observer.registerForContentChanges(context, Connection.class);

		Connection connection = tcpConnection();
		connection.save();
		new Drone("Not watched").save();
		connection.delete();
		// After unregistering, the last save must not reach the listener. The expected list holds
		// exactly one SAVE and one DELETE, each carrying the connection's primary key.
		observer.unregisterForContentChanges(context);
		tcpConnection().save();

		assertEquals("[Connection SAVE " + connection.id + ", Connection DELETE " + connection.id + "]", heard.toString());
	}

	@Test
	public void databaseFromVersionTwoIsUpgradedThroughTheMigrations() {
		Context context = RuntimeEnvironment.getApplication();
		// openOrCreateDatabase needs the databases directory to exist, so it is created before the
		// old file is written by hand.
		context.getDatabasePath("Equipment.db").getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Equipment.db"), null);
		// The four tables are created in their version-2 layout, without the columns that later
		// migrations add.
		old.execSQL("CREATE TABLE `Connection`(`id` INTEGER,`name` TEXT,`type` TEXT,`host` TEXT,`port` INTEGER,`timeout` INTEGER,`baudRate` INTEGER,`botBoxId` INTEGER,`hardwareId` TEXT, PRIMARY KEY(`id`))");
		old.execSQL("CREATE TABLE `CameraModel`(`id` TEXT,`name` TEXT,`sensorWidth` REAL,`sensorHeight` REAL,`focalLength` REAL,`horizontalFOV` REAL,`verticalFOV` REAL,`imageWidth` INTEGER,`imageHeight` INTEGER, PRIMARY KEY(`id`))");
		old.execSQL("CREATE TABLE `Drone`(`id` INTEGER,`name` TEXT,`connection_id` INTEGER, PRIMARY KEY(`id`))");
		old.execSQL("CREATE TABLE `Mission`(`id` INTEGER,`name` TEXT,`version` INTEGER,`mission` TEXT,`missionType` TEXT,`thumbnail` BLOB,`createdTimestamp` INTEGER,`modifiedTimestamp` INTEGER, PRIMARY KEY(`id`))");
		ContentValues drone = new ContentValues();
		drone.put("name", "Old quad");
		// No id is given, so SQLite assigns one through the INTEGER PRIMARY KEY column.
		old.insert("Drone", null, drone);
		ContentValues mission = new ContentValues();
		mission.put("name", "Old mission");
		mission.put("missionType", "SURVEY");
		old.insert("Mission", null, mission);
		// Stamping version 2 and closing means DBFlow's first access finds an old database and
		// upgrades it.
		old.setVersion(2);
		old.close();

		// This first query opens the database, so the migrations run here.
		Drone read = Drone.selectAll().get(0);
		assertEquals("Old quad", read.name);
		// Migration 8 gives existing drones the default pitch; migration 3 adds landDecentRateMax as NULL.
		assertEquals(Drone.DEFAULT_TAKEOFF_PITCH_DEGREES, read.takeOffPitchDegrees, 0f);
		assertEquals(0f, read.landDecentRateMax, 0f);
		MissionRecord record = MissionRecord.selectAllOldSurveys().get(0);
		assertEquals("Old mission", record.name);
		// A site id set on a migrated record and saved without marking the record modified must
		// still be findable afterwards.
		record.setSiteID("site-7");
		record.saveWithoutModification();
		assertEquals(record.id, MissionRecord.findBySiteID("site-7").id);
		// Migrations 2 (camera models again) and 9 lie outside (2, 8].
		assertEquals(0, CameraModel.selectAll().size());
	}
}
