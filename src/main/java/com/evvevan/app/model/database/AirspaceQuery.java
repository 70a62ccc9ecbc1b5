/*
 * Loads airspaces, and the areas that split them, from the SQLite database for a bounding box or a
 * set of airport ids. Both lookups build a raw SQL join, pass the cursor to a static reader in
 * AirspaceReader, and close it in finally. findInBounds uses read, which groups sorted rows into
 * airspaces and their areas, while findById uses readAirspaceCursor, which reads airspaces alone.
 * Drawing paths are stored as blobs and decoded with Wire into DrawingPathList. The nested table
 * classes supply the column names used by the queries and readers, and failures are logged and
 * returned as null.
 */
package com.evvevan.app.model.database;

import android.database.Cursor;

import com.evvevan.app.model.airspace.Airspace;
import com.evvevan.app.model.server.airspace.DrawingPathList;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.DbUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

public class AirspaceQuery implements GeoQuery<Airspace>
{
	private static final String TAG = AirspaceQuery.class.getSimpleName();

	private SQLiteDatabase _db;

	public AirspaceQuery(SQLiteDatabase db)
	{
		_db = db;
	}

	@Override
	public List<Airspace> findInBounds(BoundingBox boundingBox)
	{
		Cursor cursor = null;
		try
		{
			DbUtil.incrementCursors();
			// The LEFT JOIN keeps airspaces that have no areas, giving one row per area or a
			// single row with null area columns; ORDER BY airspace id then area id keeps each
			// airspace's rows adjacent, which read needs to detect where one airspace ends.
			cursor = _db.rawQuery(
					  "SELECT * "
					+ "FROM airspace_index JOIN airspaces on airspaces." + AirspaceTable.ID + " = airspace_index." + AirspaceIndexTable.ID + " "
					+ "LEFT JOIN airspace_areas on airspaces." + AirspaceTable.ID + " = airspace_areas." + AirspaceAreaTable.AIRSPACE_ID + " "
					+ "WHERE "  + DbUtil.INTERSECTS_BOUNDING_BOX + " "
					+ "ORDER BY airspaces." + AirspaceTable.ID + ", airspace_areas." + AirspaceAreaTable.ID + " ",
				DbUtil.createBoundingBoxArgs(boundingBox));
			// read returns null if any row fails to parse, and that null is passed straight to the
			// caller.
			List<Airspace> resultList = AirspaceReader.read(cursor);
			return resultList;
		}
		catch(Exception ex)
		{
			Blog.e(TAG, ex);
		}
		finally
		{
			DbUtil.closeCursor(cursor);
		}
		return null;
	}

	/**
	 * Returns null without querying when ids is empty, so callers must handle null both for no
	 * input and for failure.
	 */
	public List<Airspace> findById(int[] ids, String className)
	{
		List<Airspace> resultList = null;
		if(ids.length > 0)
		{
			Cursor cursor = null;
			try
			{
				String[] cursorIds = new String[ids.length];
				String queryString = "";
				// Builds an inline list: ids {3, 9, 14} give "3,9,14," and the substring below
				// drops the trailing comma to leave "3,9,14".
				for (int i = 0; i < cursorIds.length; i++)
				{
					queryString += String.valueOf(ids[i]) + ",";
				}
				queryString = queryString.substring(0, queryString.length() - 1);

				DbUtil.incrementCursors();
				// The ids are embedded in the SQL text, so no selection arguments are passed; only
				// rows of class 'R' whose airport id is in the list match.
				cursor = _db.rawQuery("SELECT * " +
						"FROM airspaces JOIN airspace_index on airspaces." + AirspaceTable.ID + " = airspace_index." + AirspaceIndexTable.ID + " "
						+ "WHERE " + AirspaceTable.CLASS + " = 'R' AND " + AirspaceTable.AIRPORT_ID + " in (" + queryString + ")", null);
				resultList = AirspaceReader.readAirspaceCursor(cursor);
			}
			catch(Exception ex)
			{
				Blog.e(TAG, ex);
			}
			finally
			{
				DbUtil.closeCursor(cursor);
			}
		}
		return resultList;
	}




	public static class AirspaceReader
	{
		private AirspaceReader(){ }

		/**
		 * Builds one Airspace per run of equal consecutive airspace ids without reading any area
		 * columns, which suits queries like findById that do not join airspace_areas.
		 */
		public static List<Airspace> readAirspaceCursor(Cursor cursor)
		{
			try
			{
				List<Airspace> airspaces = new ArrayList<>(20);

				int maxXIndex       = cursor.getColumnIndexOrThrow("maxX");
				int maxYIndex       = cursor.getColumnIndexOrThrow("maxY");
				int minXIndex       = cursor.getColumnIndexOrThrow("minX");
				int minYIndex       = cursor.getColumnIndexOrThrow("minY");

				int idIndex         = cursor.getColumnIndexOrThrow(AirspaceTable.ID);
				int nameIndex       = cursor.getColumnIndex(AirspaceTable.NAME);
				int drawingPathIndex = cursor.getColumnIndex(AirspaceTable.PROJECTED_DRAWING_PATH);
				int classIndex      = cursor.getColumnIndexOrThrow(AirspaceTable.CLASS);

				int altitudeMinimumIndex = cursor.getColumnIndexOrThrow(AirspaceTable.MINIMUM_ALTITUDE);
				int altitudeMaximumIndex = cursor.getColumnIndexOrThrow(AirspaceTable.MAXIMUM_ALTITUDE);

				int previousAirspaceId      = -1;
				// No areas are read here, so every row carries the airspace's own altitudes.
				int previousAirspaceAreaId  = 0;
				Wire wire = new Wire();

				while(cursor.moveToNext())
				{
					// Extract airspace data
					int airspaceId = cursor.getInt(idIndex);
					float minX = cursor.getFloat(minXIndex);
					float minY = cursor.getFloat(minYIndex);
					float maxY = cursor.getFloat(maxYIndex);
					float maxX = cursor.getFloat(maxXIndex);

					// Build models
					if(airspaceId != previousAirspaceId)
					{
						byte[] jsonBytes = cursor.getBlob(drawingPathIndex);
						// Bounds are passed as maxY, maxX, minY, minX, the same order read uses;
						// both take them from the first row of each airspace.
						Airspace airspace = new Airspace(airspaceId,
								cursor.getString(classIndex),
								cursor.getString(nameIndex),
								new BoundingBox(maxY, maxX, minY, minX),
								wire.parseFrom(jsonBytes, DrawingPathList.class));


						airspaces.add(airspace);
						previousAirspaceId = airspaceId;
						if(previousAirspaceAreaId == 0)
						{
							airspace.altitudeMinimum = cursor.getInt(altitudeMinimumIndex);
							airspace.altitudeMaximum = cursor.getInt(altitudeMaximumIndex);
						}

					}


				}



				return airspaces;
			}
			catch(Exception ex)
			{
				Blog.e(TAG, ex);
			}
			return null;
		}

		/**
		 * Walks rows sorted by airspace id, then area id. A new airspace id starts a new Airspace,
		 * and each new nonzero area id on the following rows is added to that airspace's areas.
		 * For rows (5, 0), (7, 11), (7, 12), (8, 0), airspaces 5 and 8 get their own altitudes and
		 * airspace 7 gets areas 11 and 12.
		 */
		public static List<Airspace> read(Cursor cursor)
		{
			try
			{
				List<Airspace> airspaces = new ArrayList<>(20);

				int idIndex         = cursor.getColumnIndexOrThrow(AirspaceTable.ID);
				int nameIndex       = cursor.getColumnIndex(AirspaceTable.NAME);
				int drawingPathIndex = cursor.getColumnIndex(AirspaceTable.PROJECTED_DRAWING_PATH);
				int classIndex      = cursor.getColumnIndexOrThrow(AirspaceTable.CLASS);

				int areaIdIndex     = cursor.getColumnIndexOrThrow(AirspaceAreaTable.ID);
				int areaNameIndex   = cursor.getColumnIndexOrThrow(AirspaceAreaTable.NAME);
				int areaAltMaxIndex = cursor.getColumnIndexOrThrow(AirspaceAreaTable.ALTITUDE_MAXIMUM);
				int areaAirspaceIdIndex = cursor.getColumnIndexOrThrow(AirspaceAreaTable.AIRSPACE_ID);
				int areaAltMinIndex = cursor.getColumnIndexOrThrow(AirspaceAreaTable.ALTITUDE_MINIMUM);
				int areaDrawingPathIndex = cursor.getColumnIndexOrThrow(AirspaceAreaTable.PROJECTED_DRAWING_PATH);
				int altMaxString = cursor.getColumnIndexOrThrow(AirspaceTable.MAXIMUM_ALTITUDE_STRING);

				int altitudeMinimumIndex = cursor.getColumnIndexOrThrow(AirspaceTable.MINIMUM_ALTITUDE);
				int altitudeMaximumIndex = cursor.getColumnIndexOrThrow(AirspaceTable.MAXIMUM_ALTITUDE);

				int maxXIndex       = cursor.getColumnIndexOrThrow("maxX");
				int maxYIndex       = cursor.getColumnIndexOrThrow("maxY");
				int minXIndex       = cursor.getColumnIndexOrThrow("minX");
				int minYIndex       = cursor.getColumnIndexOrThrow("minY");


				int previousAirspaceId      = -1;
				int previousAirspaceAreaId  = -1;
				Wire wire = new Wire();
				Airspace airspace = null;

				while(cursor.moveToNext())
				{
					// Extract airspace data
					int airspaceId = cursor.getInt(idIndex);
					int areaId = cursor.getInt(areaIdIndex);

					float minX = cursor.getFloat(minXIndex);
					float minY = cursor.getFloat(minYIndex);
					float maxY = cursor.getFloat(maxYIndex);
					float maxX = cursor.getFloat(maxXIndex);

					// Build models
					if(airspaceId != previousAirspaceId)
					{
						// Decoded by Wire as DrawingPathList; a blob that fails to parse throws,
						// which aborts the whole read and returns null.
						byte[] jsonBytes = cursor.getBlob(drawingPathIndex);
						airspace = new Airspace(airspaceId,
								cursor.getString(classIndex),
								cursor.getString(nameIndex),
								new BoundingBox(maxY, maxX, minY, minX),
								wire.parseFrom(jsonBytes, DrawingPathList.class));

						airspaces.add(airspace);
						previousAirspaceId = airspaceId;
						// Rows without an area carry the altitudes on the airspace itself
						if(areaId == 0)
						{
							airspace.altitudeMinimum = cursor.getInt(altitudeMinimumIndex);
							airspace.altitudeMaximum = cursor.getInt(altitudeMaximumIndex);
						}

					}


					// Compares against the last added area, so an area id repeated on consecutive
					// rows is added once; area id 0 marks a row with no area and adds nothing.
					if(areaId != previousAirspaceAreaId)
					{
						if(areaId != 0 && airspace != null)
						{
							byte[] jsonBytes = cursor.getBlob(areaDrawingPathIndex);
							Airspace.AirspaceArea airspaceArea = new Airspace.AirspaceArea(areaId,
									cursor.getString(areaNameIndex),
									cursor.getInt(areaAltMinIndex),
									cursor.getInt(areaAltMaxIndex),
									wire.parseFrom(jsonBytes, DrawingPathList.class));

							airspace.areas.add(airspaceArea);
							previousAirspaceAreaId = areaId;


						}
					}

				}
				return airspaces;
			}
			catch(Exception ex)
			{
				DbUtil.getCursorCount();
				Blog.e(TAG, ex);
			}
			return null;
		}
	}



	/**
	 * Column names of the airspaces table, used both in the SQL text and in the readers' column
	 * lookups.
	 */
	public static class AirspaceTable
	{
		public static final String ID                   = "airspace_id";
		public static final String NAME                 = "airspace_name";
		public static final String CLASS             	= "airspace_class";
		public static final String PROJECTED_DRAWING_PATH = "airspace_projected_drawing_path";
		public static final String AIRPORT_ID			= "airspace_airport_id_r";

		public static final String CENTER_LATITUDE      = "airspace_center_latitude";
		public static final String CENTER_LONGITUDE     = "airspace_center_longitude";
		public static final String MINIMUM_ALTITUDE     = "airspace_altitude_minimum";
		public static final String MAXIMUM_ALTITUDE     = "airspace_altitude_maximum";
		public static final String MINIMUM_ALTITUDE_STRING = "airspace_altitude_minimum_string";
		public static final String MAXIMUM_ALTITUDE_STRING = "airspace_altitude_maximum_string";
		public static final String ACTIVE_DATES			= "airspace_active_dates";
	}

	/**
	 * Column names of airspace_areas; AIRSPACE_ID is the column that the LEFT JOIN matches to the
	 * airspace id.
	 */
	public static class AirspaceAreaTable
	{
		public static final String ID                   = "airspace_area_id";
		public static final String NAME                 = "airspace_area_name";
		public static final String PROJECTED_DRAWING_PATH = "airspace_area_projected_drawing_path";
		public static final String AIRSPACE_ID			= "airspace_area_airspace_id_r";

		public static final String CENTER_LATITUDE      = "airspace_area_center_latitude";
		public static final String CENTER_LONGITUDE     = "airspace_area_center_longitude";
		public static final String MINIMUM_ALTITUDE_STRING = "airspace_area_altitude_minimum_string";
		public static final String MAXIMUM_ALTITUDE_STRING = "airspace_area_altitude_maximum_string";
		public static final String ALTITUDE_MINIMUM     = "airspace_area_altitude_minimum";
		public static final String ALTITUDE_MAXIMUM     = "airspace_area_altitude_maximum";

	}

	/**
	 * Column names of the spatial index table; the bounds names match the literal minX, minY, maxX
	 * and maxY that the readers fetch.
	 */
	public static class AirspaceIndexTable
	{
		public static final String ID = "airspace_index_id";
		public static final String MIN_Y = "minY";
		public static final String MAX_Y = "maxY";
		public static final String MIN_X = "minX";
		public static final String MAX_X = "maxX";

	}
}
