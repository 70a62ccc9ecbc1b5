/*
 * Loads temporary flight restrictions whose indexed bounding box intersects a map region, each
 * with its list of areas. findInBounds joins the TFR spatial index, the TFR table and the area
 * table into one row per TFR-area pair, sorted so that the rows of one TFR are next to each other.
 * It passes the cursor to TfrReader.read. The reader starts a new TemporaryFlightRestriction
 * whenever the TFR id changes and appends a TfrArea for each new area id, so it depends on that
 * row order. Failures in either method produce null rather than an exception.
 */
package com.evvevan.app.model.database;

import android.database.Cursor;
import android.util.Log;

import com.evvevan.app.model.airspace.TemporaryFlightRestriction;
import com.evvevan.app.model.airspace.TfrArea;
import com.evvevan.app.model.server.airspace.DrawingPathList;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.DbUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

public class TfrQuery implements GeoQuery<TemporaryFlightRestriction> {
    private static final String TAG = TfrQuery.class.getSimpleName();

    private SQLiteDatabase _db;

    public TfrQuery(SQLiteDatabase db) {
        super();

        _db = db;
    }

    @Override
    public List<TemporaryFlightRestriction> findInBounds(BoundingBox bounds) {
        List<TemporaryFlightRestriction> result = null;
        Cursor cursor = null;

        try {
            DbUtil.incrementCursors();

            String sql = "SELECT * FROM tfr_index "
                    + "JOIN temporary_flight_restrictions on temporary_flight_restrictions.tfr_id = tfr_index.tfr_index_id "
                    + "JOIN tfr_areas ON temporary_flight_restrictions.tfr_id = tfr_areas.tfr_area_tfr_id_r "
                    + "WHERE " + DbUtil.INTERSECTS_BOUNDING_BOX
                    + " ORDER BY tfr_index.tfr_index_id, tfr_areas.tfr_area_tfr_id_r";

            cursor = _db.rawQuery(sql, DbUtil.createBoundingBoxArgs(bounds));

            result = TfrReader.read(cursor);
        } catch (Exception ex) {
            Blog.e(TAG, ex);
        } finally {
            // Runs even when rawQuery threw and cursor is still null.
            DbUtil.closeCursor(cursor);
        }

        return result;
    }

    public static class TfrReader {

        private TfrReader() {

        }

        /**
         * Reads from the cursor's current position to the end. It returns TFRs in the order they
         * first appear, each with its areas attached. Any exception returns null and drops the
         * TFRs already built.
         */
        public static List<TemporaryFlightRestriction> read(Cursor cursor) {
            List<TemporaryFlightRestriction> result = null;

            try {
                result = new ArrayList<TemporaryFlightRestriction>(20);

                int minXIndex = cursor.getColumnIndexOrThrow(TfrIndexTable.MIN_X);
                int maxXIndex = cursor.getColumnIndexOrThrow(TfrIndexTable.MAX_X);
                int minYIndex = cursor.getColumnIndexOrThrow(TfrIndexTable.MIN_Y);
                int maxYIndex = cursor.getColumnIndexOrThrow(TfrIndexTable.MAX_Y);

                int idIndex = cursor.getColumnIndexOrThrow(TfrTable.ID);
                // Unlike the other columns, the name and TFR drawing path use getColumnIndex, so a
                // missing column is not caught during this lookup.
                int nameIndex = cursor.getColumnIndex(TfrTable.NAME);
                int drawableIndex = cursor.getColumnIndex(TfrTable.PROJECTED_DRAWING_PATH);
                int altitudeMinIndex = cursor.getColumnIndexOrThrow(TfrTable.MINIMUM_ALTITUDE);
                int altitudeMaxIndex = cursor.getColumnIndexOrThrow(TfrTable.MAXIMUM_ALTITUDE);
                int startDateIndex = cursor.getColumnIndexOrThrow(TfrTable.START_DATE);
                int endDateIndex = cursor.getColumnIndexOrThrow(TfrTable.END_DATE);
                int issueDateIndex = cursor.getColumnIndexOrThrow(TfrTable.ISSUE_DATE);
                int tfrTypeIndex = cursor.getColumnIndexOrThrow(TfrTable.TYPE);
                int reasonIndex = cursor.getColumnIndexOrThrow(TfrTable.REASON);
                int descriptionIndex = cursor.getColumnIndexOrThrow(TfrTable.DESCRIPTION);

                int tfrAreaIdIndex = cursor.getColumnIndexOrThrow(TfrAreaTable.ID);
                int tfrAreaMinAltIndex = cursor.getColumnIndexOrThrow(TfrAreaTable.MINIMUM_ALTITUDE);
                int tfrAreaMaxAltIndex = cursor.getColumnIndexOrThrow(TfrAreaTable.MAXIMUM_ALTITUDE);
                int tfrAreaDrawableIndex = cursor.getColumnIndexOrThrow(TfrAreaTable.PROJECTED_DRAWING_PATH);

                Wire wire = new Wire();

                // The -1 starting values make the first row open both a new TFR and a new area.
                int tempId = -1;
                int tempTfrAreaId = -1;
                byte[] drawableBlob;
                byte[] tfrAreaDrawableBlob;
                DrawingPathList drawingPath;
                TemporaryFlightRestriction tfr = null;

                // Every column is read on every row, although the TFR-level values only matter on
                // the row that starts a TFR.
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(idIndex);

                    int tfrAreaId = cursor.getInt(tfrAreaIdIndex);

                    int altMin = cursor.getInt(altitudeMinIndex);
                    int altMax = cursor.getInt(altitudeMaxIndex);

                    int altMinTfr = cursor.getInt(tfrAreaMinAltIndex);
                    int altMaxTfr = cursor.getInt(tfrAreaMaxAltIndex);

                    int startDate = cursor.getInt(startDateIndex);
                    int endDate = cursor.getInt(endDateIndex);
                    int issueDate = cursor.getInt(issueDateIndex);

                    float minX = cursor.getFloat(minXIndex);
                    float maxX = cursor.getFloat(maxXIndex);
                    float minY = cursor.getFloat(minYIndex);
                    float maxY = cursor.getFloat(maxYIndex);

                    drawableBlob = cursor.getBlob(drawableIndex);
                    tfrAreaDrawableBlob = cursor.getBlob(tfrAreaDrawableIndex);
                    String name = cursor.getString(nameIndex);
                    String tfrType = cursor.getString(tfrTypeIndex);
                    String reason = cursor.getString(reasonIndex);
                    String desc = cursor.getString(descriptionIndex);

                    // Decoded on every row, but only the first row's path for each TFR reaches the
                    // constructor. The variable is then reused below for the area path.
                    drawingPath = wire.parseFrom(drawableBlob, DrawingPathList.class);

                    // A new TFR starts whenever the id changes; rows are ordered by id
                    if (id != tempId) {
                        tempId = id;
                        // Altitudes, dates, bounds, path and texts all come from the first row of
                        // the TFR. The bounds are the index bounds for the TFR, because tfr_index
                        // is joined on the TFR id.
                        tfr = new TemporaryFlightRestriction(id, altMin, altMax,
                                0, 0, startDate, endDate, issueDate, new BoundingBox(maxY,
                                maxX, minY, minX), drawingPath, name, tfrType,
                                reason, desc);
                        result.add(tfr);
                    }

                    // An area is added only when its id differs from the last accepted one, so
                    // repeated rows for the same area add it once. Example: rows (tfr 5, area 10),
                    // (tfr 5, area 11), (tfr 7, area 12) give TFR 5 with areas 10 and 11, then TFR
                    // 7 with area 12.
                    if (tfrAreaId != tempTfrAreaId && tempTfrAreaId != 0) {
                        tempTfrAreaId = tfrAreaId;

                        drawingPath = wire.parseFrom(tfrAreaDrawableBlob, DrawingPathList.class);

                        // The area gets its parent's id and the name read from the TFR table, not
                        // the area table's own name column.
                        TfrArea area = new TfrArea(tfrAreaId, id, name, altMinTfr, altMaxTfr, drawingPath);

                        tfr.areas.add(area);
                    }
                }
            } catch (Exception ex) {
                // Logged with a fixed tag rather than TAG, and the partial list is replaced with
                // null.
                Log.e("TfrQuery", ex.getMessage(), ex);
                result = null;
            }

            return result;
        }

    }

    /**
     * Column names of the area table, each area linked to its TFR through TFR_ID.
     */
    public static class TfrAreaTable {
        public static final String ID = "tfr_area_id";
        public static final String TFR_ID = "tfr_area_tfr_id_r";
        public static final String PROJECTED_DRAWING_PATH = "tfr_area_projected_drawing_path";
        public static final String NAME = "tfr_area_name";
        public static final String MINIMUM_ALTITUDE = "tfr_area_altitude_minimum";
        public static final String MAXIMUM_ALTITUDE = "tfr_area_altitude_maximum";
    }

    /**
     * Column names of the TFR spatial index. The bound columns use the same names as those of the
     * merged-airspace index.
     */
    public static class TfrIndexTable {
        public static final String ID = "tfr_index_id";
        public static final String MIN_X = "minX";
        public static final String MAX_X = "maxX";
        public static final String MIN_Y = "minY";
        public static final String MAX_Y = "maxY";
    }

    /**
     * Column names of the TFR table that the reader looks up.
     */
    public static class TfrTable {
        public static final String ID = "tfr_id";
        public static final String PROJECTED_DRAWING_PATH = "tfr_projected_drawing_path";
        public static final String DESCRIPTION = "tfr_description";
        public static final String NAME = "tfr_name";
        public static final String MINIMUM_ALTITUDE = "tfr_altitude_minimum";
        public static final String MAXIMUM_ALTITUDE = "tfr_altitude_maximum";
        public static final String CENTER_LATITUDE = "tfr_center_latitude";
        public static final String CENTER_LONGITUDE = "tfr_center_longitude";
        public static final String START_DATE = "tfr_start_date";
        public static final String END_DATE = "tfr_end_date";
        public static final String ISSUE_DATE = "tfr_issue_date";
        public static final String TYPE = "tfr_type";
        public static final String REASON = "tfr_reason";
    }
}
