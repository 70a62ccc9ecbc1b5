/*
 * Loads airports from the SQLite database for a map bounding box and turns cursor rows into
 * Airport objects. findInBounds joins the spatial index table to the airports table, filters with
 * the shared DbUtil bounding-box clause, and hands the cursor to AirportReader.readAll. readAll
 * looks up each column position once, then builds one Airport per row. Table holds the column
 * names that both the query and the reader rely on. Failures are logged and reported as a null
 * list rather than thrown.
 */
package com.evvevan.app.model.database;

import android.database.Cursor;

import com.evvevan.app.model.airport.Airport;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.DbUtil;
import com.evvevan.app.util.map.BoundingBox;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

public class AirportQuery implements GeoQuery<Airport>
{
	public static final String TAG = AirportQuery.class.getSimpleName();
	private SQLiteDatabase _db;

	public AirportQuery(SQLiteDatabase db)
	{
		_db = db;
	}

	@Override
	public List<Airport> findInBounds(BoundingBox boundingBox)
	{
		// Declared outside the try so the finally block can close it even when rawQuery fails
		// before assignment.
		Cursor cursor = null;
		try
		{
			DbUtil.incrementCursors();
			cursor = _db.rawQuery(
					"SELECT * from " +

						"airport_index JOIN airports" +
					" on " + Table.ID + " = airport_index_id" +

					" WHERE " + DbUtil.INTERSECTS_BOUNDING_BOX,
					DbUtil.createBoundingBoxArgs(boundingBox)
			);

			List<Airport> resultList = AirportReader.readAll(cursor);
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
		// Reached only after an exception was logged, so callers must treat null as failure,
		// distinct from an empty list when no airport intersects the box.
		return null;
	}



	public static class AirportReader
	{
		public static String TAG = AirportReader.class.getSimpleName();

		/**
		 * Capitalizes the first letter of each space-separated word and keeps the rest; runs of
		 * spaces yield empty tokens that are skipped, so "new  york " becomes "New York".
		 */
		public static String toTitleCase(String givenString)
		{
			String[] arr = givenString.split(" ");
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < arr.length; i++)
			{
				if(!arr[i].isEmpty())
				{
					sb.append(Character.toUpperCase(arr[i].charAt(0))).append(arr[i].substring(1)).append(" ");
				}
			}

			return sb.toString().trim();
		}

		/**
		 * Returns the first airport of the cursor, or null when it has no rows or reading failed.
		 */
		public static Airport readOne(Cursor cursor)
		{
			List<Airport> list = readAll(cursor);
			if(list != null && list.size() > 0)
			{
				return list.get(0);
			}
			return null;
		}

		/**
		 * Reads every remaining row; a missing column makes getColumnIndexOrThrow throw, which is
		 * caught and yields null.
		 */
		public static List<Airport> readAll(Cursor cursor)
		{
			try
			{
				int idIndex           = cursor.getColumnIndexOrThrow(Table.ID);
				int nameIndex         = cursor.getColumnIndexOrThrow(Table.NAME);
				int cityIndex         = cursor.getColumnIndexOrThrow(Table.CITY);
				int stateIndex        = cursor.getColumnIndexOrThrow(Table.STATE);
				int countryIndex      = cursor.getColumnIndexOrThrow(Table.COUNTRY);
				int telephoneIndex    = cursor.getColumnIndexOrThrow(Table.TELEPHONE);
				int renderPriorityIndex = cursor.getColumnIndexOrThrow(Table.RENDER_PRIORITY);

				// Position comes from the index table's columns, with minY used as latitude and
				// minX as longitude, so the query must keep the index columns in its result.
				int latitudeIndex     = cursor.getColumnIndexOrThrow("minY");
				int longitudeIndex    = cursor.getColumnIndexOrThrow("minX");

				List<Airport> airports = new ArrayList<>(cursor.getCount());

				String sName, sCity;
				while(cursor.moveToNext())
				{
					int id         = cursor.getInt(  idIndex);
					sName          = cursor.getString(nameIndex);
					sCity          = cursor.getString(cityIndex);
					String state   = cursor.getString(stateIndex);
					String country = cursor.getString(countryIndex);
					String telephone = cursor.getString(telephoneIndex);
					float lat      = cursor.getFloat( latitudeIndex);
					float lon      = cursor.getFloat( longitudeIndex);
					int renderPriority  = cursor.getInt(renderPriorityIndex);

					// Names and cities are lowercased before title-casing, so "SAN JOSE INTL"
					// becomes "San Jose Intl".
					airports.add(
							new Airport(id,
									0,
									toTitleCase(sName.toLowerCase()),
									toTitleCase(sCity.toLowerCase()),
									state, country, telephone,
									lat, lon, renderPriority));
				}
				return airports;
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
	 * Column names shared by the query's join clause and the reader's lookups; ID must match the
	 * airports key that the index is joined on.
	 */
	public static class Table
	{
		public static final String ID                   = "airport_id";
		public static final String NAME                 = "airport_name";
		public static final String CITY                 = "airport_city";
		public static final String STATE                = "airport_state";
		public static final String COUNTRY              = "airport_country";
		public static final String TYPE                 = "airport_type";
		public static final String TELEPHONE            = "airport_telephone";
		public static final String RENDER_PRIORITY	    = "airport_render_priority";

		public static final String OWNERSHIP_TYPE       = "airport_ownership_type";
		public static final String CONTROL_TYPE         = "airport_control_type";
		public static final String HAS_CONTROL_TOWER    = "airport_has_control_tower";
		public static final String HAS_PRIVATE_OPERATIONS    = "airport_has_private_operations";

		public static final String INDICATOR_ICAO       = "airport_indicator_icao";
	}
}
