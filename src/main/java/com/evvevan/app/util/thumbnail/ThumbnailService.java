/*
 * Builds a thumbnail for a stored mission record on the app's thread pool: it loads the record,
 * draws the mission's located items as one stroked path on a 256-pixel square, compresses it to
 * JPEG and writes the bytes into that record's thumbnail column. It then notifies DBFlow content
 * observers that this row changed. render is package-visible and can draw without touching the
 * database.
 */
package com.evvevan.app.util.thumbnail;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.equip.MissionRecord;
import com.evvevan.app.model.equip.MissionRecord_Table;
import com.evvevan.app.model.mission.LocationMissionItem;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.util.map.BoundingBox;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.ByteArrayOutputStream;

/**
 * Renders a saved mission's thumbnail (its path over a plain background) off the main thread and stores it
 * in the mission's record, so the mission cards can show it.
 */
public final class ThumbnailService {

	/**
	 * Square edge in pixels; MARGIN is kept clear on every side, and QUALITY is the JPEG quality
	 * from 0 to 100.
	 */
	private static final int SIZE = 256;
	private static final int MARGIN = 16;
	private static final int QUALITY = 80;

	private ThumbnailService() {
	}

	public static void enqueueMissionRecord(final long missionRecordId) {
		App.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				MissionRecord record = MissionRecord.selectById(missionRecordId);
				// No row with this id: nothing is rendered or written.
				if (record == null) {
					return;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// render always returns a bitmap, so a mission with no bounds still stores a plain
				// background thumbnail.
				render(record.getMission()).compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
				// Only the thumbnail column is written, so changes saved meanwhile (a soft delete) stay,
				// and no further thumbnail is queued.
				ContentValues values = new ContentValues();
				values.put(MissionRecord_Table.thumbnail.getNameAlias().name(), out.toByteArray());
				// Update by raw SQL on the id column alone; CONFLICT_NONE gives a plain UPDATE
				// with no conflict clause.
				FlowManager.getWritableDatabaseForTable(MissionRecord.class).updateWithOnConflict(
						FlowManager.getTableName(MissionRecord.class), values, "`id`=?",
						new String[]{String.valueOf(missionRecordId)}, SQLiteDatabase.CONFLICT_NONE);
				// The raw update goes around the model layer, so observers are told here, limited
				// to this id, that the row changed.
				FlowContentObserver.notifyModelChanged(FlowManager.getTableName(MissionRecord.class),
						BaseModel.Action.UPDATE, new SQLCondition[]{MissionRecord_Table.id.eq(missionRecordId)});
			}
		});
	}

	static Bitmap render(Mission mission) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(App.Resources.getColor(R.color.evvevan_gray_light));
		// A null mission or one without bounds leaves the background colour only.
		BoundingBox box = mission == null ? null : mission.GetBoundsForMission();
		if (box == null) {
			return bitmap;
		}
		// The floor keeps the division below finite when all points share a longitude or latitude,
		// as with a single point.
		double lonSpan = Math.max(box.getLongitudeSpan(), 1e-9);
		double latSpan = Math.max(box.getLatitudeSpan(), 1e-9);
		// One scale for both axes keeps the shape; for spans of 0.01 and 0.005 degrees, scale is
		// 224 / 0.01 = 22400 pixels per degree.
		double scale = (SIZE - 2 * MARGIN) / Math.max(lonSpan, latSpan);
		Path path = new Path();
		boolean first = true;
		for (MissionItem item : mission) {
			if (!(item instanceof LocationMissionItem)) {
				continue;
			}
			LocationMissionItem location = (LocationMissionItem) item;
			// Points with a NaN coordinate are skipped, so they neither start nor break the line.
			if (Double.isNaN(location.getLatitude()) || Double.isNaN(location.getLongitude())) {
				continue;
			}
			// x grows eastward from the west edge, y downward from the north edge; with the
			// numbers above, the east edge lands at 16 + 0.01 * 22400 = 240. The narrower span
			// does not fill its axis; it starts at the margin.
			float x = (float) (MARGIN + (location.getLongitude() - box.getLonWest()) * scale);
			float y = (float) (MARGIN + (box.getLatNorth() - location.getLatitude()) * scale);
			if (first) {
				path.moveTo(x, y);
				first = false;
			} else {
				path.lineTo(x, y);
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(App.Resources.getColor(R.color.evvevan_blue));
		canvas.drawPath(path, paint);
		return bitmap;
	}
}
