/*
 * Opens a SQLite file through a helper and returns full-table cursors over two tables: connection
 * settings and drone profiles, where a profile's connectionId column holds the _id of a connection
 * row. Callers construct it with a Context, call open() before either select method, and call
 * close() when done; the select methods read _db, which stays null until open(). Class
 * initialization first loads the sqlite3_rtree native library. exists() lets a caller check for
 * the file without creating it.
 */
package com.evvevan.app.model.equip.migration;

import android.content.Context;
import android.database.Cursor;

import com.evvevan.app.App;

import org.sqlite.database.SQLException;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteOpenHelper;

@Deprecated
@SuppressWarnings({"unused", "SqlDialectInspection", "WeakerAccess", "SqlNoDataSourceInspection"})
public class DroneProfileDb
{
    // Primary-key column in both tables; connection _id values are what a profile's connectionId
    // refers to.
    public static final String KEY_ID = "_id";

    // Camera Drone properties table
    public static final String KEY_NAME = "name";
    // Profile column naming a connection row by its _id; no foreign-key constraint is declared, so
    // it may point at no row.
    public static final String KEY_CONNECTION_ID = "connectionId";
    public static final String KEY_AIRFRAME = "airframe";

    public static final String KEY_BATTERY = "battery";
    public static final String KEY_BATTERY_MONITORING = "batteryMonitoring";
    public static final String KEY_BATTERY_VOLTAGE_SENSING_PIN = "batteryVoltageSensingPin";
    public static final String KEY_BATTERY_CURRENT_SENSING_PIN = "batteryCurrentSensingPin";
    public static final String KEY_BATTERY_VOLTAGE_MULTIPLIER = "batteryVoltageMultiplier";
    // Queries see the string "batteryPerVolt", not the constant's name.
    public static final String KEY_BATTERY_AMPS_PER_VOLT = "batteryPerVolt";
    public static final String KEY_BATTERY_AMP_OFFSET = "batteryAMPOffset";
    public static final String KEY_BATTERY_CAPACITY = "batteryCapacity";

    public static final String KEY_FAILSAFE_BATTERY = "batteryFS";
    public static final String KEY_FAILSAFE_GCS = "gcsFS";
    public static final String KEY_FAILSAFE_THROTTLE = "throttleFS";

    // Connection properties table
    public static final String KEY_CONNECTION_TYPE = "connectionType";
    public static final String KEY_CONNECTION_HOST = "connectionHost";
    public static final String KEY_CONNECTION_PORT = "connectionPort";
    public static final String KEY_CONNECTION_TIMEOUT = "ConnectionTimeout";
    public static final String KEY_CONNECTION_BAUD_RATE = "connectionBaudRate";
    public static final String KEY_CONNECTION_BOTBOX = "ConnectionBotbox";
    public static final String KEY_CONNECTION_BOTBOX_HARDWARE_ID = "hardwareId";

    // Used both as the helper's database name and by exists() to build the file path, so the two
    // must agree.
    private static final String DATABASE_NAME = "Drone List";
    private static final String TABLE_CONNECTIONS = "DroneConnections";
    private static final String TABLE_PROFILES = "DroneProfiles";

    // Version handed to the helper; because onUpgrade is empty, a file at a lower version is only
    // stamped with this number and its tables are left unchanged.
    private static final int DATABASE_VERSION = 4;

    // Both stay null until open(), and each open() call replaces them.
    private DatabaseHelper _dbHelper;
    private SQLiteDatabase _db;
    private final Context _context;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Only _id carries a declared type; the other columns are typeless, so SQLite keeps each
         * value with whatever type it was bound with. "if not exists" lets the statement run
         * against a file that already has the table.
         */
        private static final String CREATE_CONNECTION =
                "CREATE TABLE if not exists " + TABLE_CONNECTIONS + "("
                        + KEY_ID + " integer PRIMARY KEY AUTOINCREMENT,"
                        + KEY_NAME + ","
                        + KEY_CONNECTION_TYPE + ","
                        + KEY_CONNECTION_HOST + ","
                        + KEY_CONNECTION_PORT + ","
                        + KEY_CONNECTION_TIMEOUT + ","
                        + KEY_CONNECTION_BAUD_RATE + ","
                        + KEY_CONNECTION_BOTBOX + ","
                        + KEY_CONNECTION_BOTBOX_HARDWARE_ID + ");";

        private static final String CREATE_PROFILES =
                "CREATE TABLE if not exists " + TABLE_PROFILES + "("
                        + KEY_ID + " integer PRIMARY KEY AUTOINCREMENT,"
                        + KEY_NAME + ","
                        + KEY_CONNECTION_ID + ","
                        + KEY_AIRFRAME + ","
                        + KEY_BATTERY + ","
                        + KEY_BATTERY_MONITORING + ","
                        + KEY_BATTERY_VOLTAGE_SENSING_PIN + ","
                        + KEY_BATTERY_CURRENT_SENSING_PIN + ","
                        + KEY_BATTERY_VOLTAGE_MULTIPLIER + ","
                        + KEY_BATTERY_AMPS_PER_VOLT + ","
                        + KEY_BATTERY_AMP_OFFSET + ","
                        + KEY_BATTERY_CAPACITY + ","
                        + KEY_FAILSAFE_BATTERY + ","
                        + KEY_FAILSAFE_GCS + ","
                        + KEY_FAILSAFE_THROTTLE + ");";

        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Creates the file through the platform Context if it is missing and closes it at
            // once, so the path exists before the helper opens it; a new file has version 0, which
            // makes getWritableDatabase call onCreate.
            context.openOrCreateDatabase(DATABASE_NAME, 0, null).close();
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // No constraint ties the two tables together, so creating profiles before connections
            // is allowed.
            db.execSQL(CREATE_PROFILES);
            db.execSQL(CREATE_CONNECTION);
        }

        /**
         * Left empty, so no schema change runs between versions.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // do nothing
        }
    }

    static
    {
        // Runs once when the class is first initialized, before any helper or query; if the
        // library cannot be found, loading throws UnsatisfiedLinkError and the class cannot be
        // used.
        System.loadLibrary("sqlite3_rtree");
    }

    // Checks only the file at the app context's database path; unlike the helper constructor, it
    // neither opens nor creates the file.
    public static boolean exists()
    {
        return App.getContext().getDatabasePath(DATABASE_NAME).exists();
    }

    public DroneProfileDb(Context context)
    {
        this._context = context;
    }

    public DroneProfileDb open() throws SQLException
    {
        // Each call builds a fresh helper and writable handle; failures to open surface as the
        // org.sqlite SQLException.
        _dbHelper = new DatabaseHelper(_context);
        _db = _dbHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        // The null checks let close() run after a failed or skipped open(); on a second call _db
        // is no longer open and is skipped.
        if (_db != null && _db.isOpen())
        {
            _db.close();
        }

        if (_dbHelper != null)
        {
            _dbHelper.close();
        }
    }

    public Cursor selectAllProfiles()
    {
        // With every argument null, the query selects all columns of all rows in no set order;
        // moveToFirst returns false on an empty table, so callers still need to check, as
        // Migration0 does.
        Cursor cursor = _db.query(TABLE_PROFILES, null, null, null, null, null, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public Cursor selectAllConnections()
    {
        // Same full-table read as selectAllProfiles, over the connections table.
        Cursor cursor = _db.query(TABLE_CONNECTIONS, null, null, null, null, null, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
        }

        return cursor;
    }
}
