/*
 * Loads merged airspaces whose indexed bounding box intersects a map region. findInBounds runs one
 * query that joins the spatial index to the airspace table, filters with the shared DbUtil
 * bounding-box clause and orders by airspace id. It hands the cursor to MergedAirspaceReader.read,
 * which turns the rows into MergedAirspace objects with decoded drawing paths. Both methods return
 * null instead of throwing when something fails. read leaves the cursor open, and findInBounds
 * closes it in its finally block.
 */
package com.evvevan.app.model.database;

import android.database.Cursor;

import com.evvevan.app.model.airspace.MergedAirspace;
import com.evvevan.app.model.server.airspace.DrawingPathList;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.DbUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

public class MergedAirspaceQuery implements GeoQuery<MergedAirspace> {

	private static final String TAG = AirspaceQuery.class.getSimpleName();

	private SQLiteDatabase _db;

	public MergedAirspaceQuery(SQLiteDatabase db) {
		super();
		_db = db;
	}

	@Override
	public List<MergedAirspace> findInBounds(BoundingBox bounds) {
		List<MergedAirspace> result = null;
		Cursor cursor = null;

		try {
			DbUtil.incrementCursors();
			String sql = "SELECT * FROM merged_airspace_index JOIN merged_airspaces on "
					+ "merged_airspaces.merged_airspace_id = merged_airspace_index.merged_airspace_index_id "
					+ "WHERE " + DbUtil.INTERSECTS_BOUNDING_BOX
					+ " ORDER BY merged_airspaces.merged_airspace_id";

			cursor = _db.rawQuery(sql, DbUtil.createBoundingBoxArgs(bounds));
			result = MergedAirspaceReader.read(cursor);
		} catch (Exception ex) {
			Blog.e(TAG, ex);
		} finally {
			// Runs on success and on failure alike, including when rawQuery threw and cursor is
			// still null.
			DbUtil.closeCursor(cursor);
		}

		return result;
	}

	public static class MergedAirspaceReader {
		private MergedAirspaceReader() {

		}

		/**
		 * Reads from the cursor's current position to the end and keeps only the first row of each
		 * airspace id. Any exception discards the whole partial list and returns null.
		 */
		public static List<MergedAirspace> read(Cursor cursor) {
			List<MergedAirspace> result = null;
			try {
				result = new ArrayList<>(20);

				int idIndex = cursor
						.getColumnIndexOrThrow(MergedAirspaceIndexTable.ID);
				// The name and drawing-path columns use getColumnIndex, so a missing column gives
				// -1 here instead of throwing during this lookup.
				int nameIndex = cursor
						.getColumnIndex(MergedAirspaceTable.NAME);
				int drawableIndex = cursor
						.getColumnIndex(MergedAirspaceTable.PROJECTED_DRAWING_PATH);
				int centerLatIndex = cursor
						.getColumnIndexOrThrow(MergedAirspaceTable.CENTER_LATITUDE);
				int centerLngIndex = cursor
						.getColumnIndexOrThrow(MergedAirspaceTable.CENTER_LONGITUDE);
				int classIndex = cursor
						.getColumnIndexOrThrow(MergedAirspaceTable.CLASS);
				// dateIndex holds the default-visibility column, and the loop turns its int value
				// into a boolean.
				int dateIndex = cursor
						.getColumnIndexOrThrow(MergedAirspaceTable.DEFAULT_VISIBILITY);

				int minXIndex = cursor
						.getColumnIndexOrThrow(MergedAirspaceIndexTable.MIN_X);
				int minYIndex = cursor
						.getColumnIndexOrThrow(MergedAirspaceIndexTable.MIN_Y);
				int maxXIndex = cursor
						.getColumnIndexOrThrow(MergedAirspaceIndexTable.MAX_X);
				int maxYIndex = cursor
						.getColumnIndexOrThrow(MergedAirspaceIndexTable.MAX_Y);

				MergedAirspace airspace;
				String name;
				long id;
				// Starts at -1 so the first row is never treated as a repeat.
				long tempId = -1;
				boolean defaultVisibility;

				Wire wire = new Wire();

				while (cursor.moveToNext()) {
					id = cursor.getLong(idIndex);
					float minX = cursor.getFloat(minXIndex);
					float maxX = cursor.getFloat(maxXIndex);
					float minY = cursor.getFloat(minYIndex);
					float maxY = cursor.getFloat(maxYIndex);

					// Rows are ordered by id; only the first row of each airspace is used
					if (id == tempId)
						continue;

					tempId = id;

					// The blob is a Wire-encoded DrawingPathList, and one Wire instance decodes
					// every row.
					byte[] drawableBlob = cursor.getBlob(drawableIndex);
					DrawingPathList drawingPath = wire.parseFrom(drawableBlob,
							DrawingPathList.class);

					// Example: minX 1, maxX 3, minY 2, maxY 4 gives new BoundingBox(4, 3, 2, 1),
					// so Y comes before X in each max pair and each min pair.
					airspace = new MergedAirspace(id, drawingPath,
							cursor.getFloat(centerLatIndex),
							cursor.getFloat(centerLngIndex), new BoundingBox(
									maxY, maxX, minY, minX),
							cursor.getString(classIndex));

					name = cursor.getString(nameIndex);
					airspace.name = name;
					// Any nonzero value means visible by default, and 0 means hidden.
					defaultVisibility = cursor.getInt(dateIndex) != 0;
					airspace.defaultVisiblity = defaultVisibility;
					result.add(airspace);
				}
			} catch (Exception ex) {
				DbUtil.getCursorCount();
				Blog.e(TAG, ex);
				// Airspaces added before the failure are dropped as well.
				result = null;
			}

			return result;
		}
	}

	/**
	 * Column names of the spatial index table that the reader looks up.
	 */
	public static class MergedAirspaceIndexTable {
		public static final String ID = "merged_airspace_index_id";
		public static final String MIN_X = "minX";
		public static final String MAX_X = "maxX";
		public static final String MIN_Y = "minY";
		public static final String MAX_Y = "maxY";
	}

	/**
	 * Column names of the merged airspace table.
	 */
	public static class MergedAirspaceTable {
		public static final String ID = "merged_airspace_id";
		public static final String PROJECTED_DRAWING_PATH = "merged_airspace_projected_drawing_path";
		public static final String NAME = "merged_airspace_name";
		public static final String CENTER_LATITUDE = "merged_airspace_center_latitude";
		public static final String CENTER_LONGITUDE = "merged_airspace_center_longitude";
		public static final String CLASS = "merged_airspace_class";
		public static final String ACTIVE_DATES = "merged_airspace_active_dates";
		public static final String DEFAULT_VISIBILITY = "merged_airspace_default_visibility";

	}

}
