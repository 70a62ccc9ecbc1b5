package com.evvevan.app.util;

import android.database.Cursor;

import com.evvevan.app.model.geometry.IntegerBoundingBox;
import com.evvevan.app.util.map.BoundingBox;

/**
 * Utility for database.
 */
public class DbUtil {

    /**
     * Tag.
     */
    private static final String TAG = DbUtil.class.getSimpleName();

    /**
     * A text fragment for testing if a bounding box intersects with a region.
     */
    public static String INTERSECTS_BOUNDING_BOX = " (? <= maxX AND ? >= minX AND ? <= maxY AND ? >= minY) ";

    /**
     * Conveniently creates an array of string arguments for a bounding box to match the four parameter
     * values in the "INTERSECTS_BOUNDING_BOX" variable.
     * @param bounds The bounding region from which to create the arguments.
     * @return An array of 4 string arguments, or null if a null bounding box is supplied or an error occurs
     * in the generation of these arguments.
     */
    public static String[] createBoundingBoxArgs(IntegerBoundingBox bounds) {
        // The order follows the placeholders in INTERSECTS_BOUNDING_BOX: west <= row maxX, east >=
        // row minX, south <= row maxY, north >= row minY. Swapping entries breaks the overlap
        // test.
        String[] args;
        try {
            String minX = String.valueOf(bounds.lonWest);
            String maxX = String.valueOf(bounds.lonEast);
            String minY = String.valueOf(bounds.latSouth);
            String maxY = String.valueOf(bounds.latNorth);
            args = new String[] {minX, maxX, minY, maxY};
        } catch(Exception ex) {
            // A null bounds fails above with NullPointerException, so callers get null rather than
            // an exception.
            Blog.e(TAG, ex);
            args = null;
        }
        return args;
    }

    public static String[] createBoundingBoxArgs(BoundingBox bounds) {
        String[] args;
        try {
            // Same placeholder order as the IntegerBoundingBox overload; the doubles become text
            // such as "-122.5".
            String minX = String.valueOf(bounds.getLonWest());
            String maxX = String.valueOf(bounds.getLonEast());
            String minY = String.valueOf(bounds.getLatSouth());
            String maxY = String.valueOf(bounds.getLatNorth());
            args = new String[] {minX, maxX, minY, maxY};
        } catch(Exception ex) {
            Blog.e(TAG, ex);
            args = null;
        }
        return args;
    }


    /**
     * Try to close a cursor, while suppressing and logging any exceptions.
     * @param cursor A cursor to close or null.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            // Only an open cursor is closed and counted, so closing one cursor twice here
            // decrements once.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                decrementCursors();
            }
        } catch(Exception ex) {
            Blog.e(TAG, ex);
        }
    }

    /**
     * A count of all cursors.
     */
    private static int cursorCount = 0;

    /**
     * Increment the cursor count. This should be done each time a new
     * cursor is created.
     */
    public static synchronized void incrementCursors() {
        // The count only balances if every creation calls this and every close goes through
        // closeCursor.
        cursorCount++;
    }

    /**
     * Decrement the cursor count. This should be done once after
     * each cursor is closed.
     */
    public static synchronized void decrementCursors() {
        cursorCount--;
    }

    /**
     * Get the number of open cursors.
     * @return The number of open cursors.
     */
    public static synchronized int getCursorCount() {
        return cursorCount;
    }
}
