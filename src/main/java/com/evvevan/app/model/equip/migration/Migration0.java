/*
 * Copies connection and drone profile rows from the DroneProfileDb file into the DBFlow tables for
 * Connection and Drone, then inserts four preset camera models. Connections are copied first, and
 * a map from each source _id to its inserted Connection lets each profile's connectionId resolve
 * to the new connection id. Every insert uses conflict action IGNORE, so a row that breaks a table
 * constraint is skipped instead of aborting. Exceptions during the import are logged and
 * swallowed, so the camera models are inserted even when the import fails part way.
 */
package com.evvevan.app.model.equip.migration;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvevan.app.App;
import com.evvevan.app.mavlink.DroneConnectionType;
import com.evvevan.app.model.equip.CameraModel;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.util.Blog;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"ResultOfMethodCallIgnored", "Convert2Diamond"})
public class Migration0 extends BaseMigration
{
    private final static String TAG = Migration0.class.getSimpleName();

    @Override
    public void migrate(DatabaseWrapper database)
    {
        Blog.d(TAG, "Running migration 0...");

        // The import runs before the camera models; a failing import does not stop them, because
        // importOldDatabase catches every Exception.
        importOldDatabase(database);
        insertCameraModels(database);
    }

    // Does nothing when the file is absent; on an exception, the catch only logs and closes the
    // source handles.
    private static void importOldDatabase(DatabaseWrapper database)
    {
        DroneProfileDb dpDb = null;
        Cursor cursor = null;
        try
        {
            if (DroneProfileDb.exists())
            {
                Blog.d(TAG, "Old Drone Profile Database found, importing data...");

                dpDb = new DroneProfileDb(App.getContext());
                dpDb.open();

                // Migrate connections
                cursor = dpDb.selectAllConnections();
                // Keys are source _id values; the row count only sets the map's initial size.
                final Map<Long, Connection> connIdMap = new HashMap<Long, Connection>(cursor.getCount());
                // moveToFirst returns false on an empty table and skips the loop; this check, not
                // the call inside selectAllConnections, is what guards the empty case.
                if (cursor.moveToFirst())
                {
                    do
                    {
                        final Connection connection = new Connection();
                        connection.name = getString(cursor, DroneProfileDb.KEY_NAME);
                        connection.type = DroneConnectionType.fromInt(getInt(cursor, DroneProfileDb.KEY_CONNECTION_TYPE));
                        connection.baudRate = getInt(cursor, DroneProfileDb.KEY_CONNECTION_BAUD_RATE);
                        connection.host = getString(cursor, DroneProfileDb.KEY_CONNECTION_HOST);
                        connection.port = getInt(cursor, DroneProfileDb.KEY_CONNECTION_PORT);
                        connection.timeout = getInt(cursor, DroneProfileDb.KEY_CONNECTION_TIMEOUT);
                        connection.botBoxId = getLong(cursor, DroneProfileDb.KEY_CONNECTION_BOTBOX);
                        connection.hardwareId = getString(cursor, DroneProfileDb.KEY_CONNECTION_BOTBOX_HARDWARE_ID);

                        // Insert into new DB
                        final ContentValues values = new ContentValues(8);
                        // The model adapter fills values from the Connection's fields; the
                        // returned row id is then written back through updateAutoIncrement, so the
                        // connection's id is set before any profile refers to it.
                        connection.getModelAdapter().bindToInsertValues(values, connection);
                        final long id = database.insertWithOnConflict(connection.getModelAdapter().getTableName(), null,
                                values,
                                ConflictAction.getSQLiteDatabaseAlgorithmInt(ConflictAction.IGNORE));
                        connection.getModelAdapter().updateAutoIncrement(connection, id);

                        Blog.d(TAG, "Copied connection: " + connection);
                        // Each source _id is a primary key, so no entry overwrites another.
                        connIdMap.put(getLong(cursor, DroneProfileDb.KEY_ID), connection);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // Migrate profiles
                cursor = dpDb.selectAllProfiles();
                if (cursor.moveToFirst())
                {
                    do
                    {
                        final Drone drone = new Drone();
                        drone.name = getString(cursor, DroneProfileDb.KEY_NAME);
                        // Returns null when connectionId matches no copied connection; the drone
                        // is then stored with a NULL connection_id.
                        drone.connection = connIdMap.get(getLong(cursor, DroneProfileDb.KEY_CONNECTION_ID));

                        // Insert into new DB
                        final ContentValues values = new ContentValues(2);
                        if (drone.name != null)
                        {
                            values.put("`name`", drone.name);
                        }
                        else
                        {
                            values.putNull("`name`");
                        }
                        if (drone.connection != null)
                        {
                            values.put("`connection_id`", drone.connection.id);
                        }
                        else
                        {
                            values.putNull("`connection_id`");
                        }
                        final long id = database.insertWithOnConflict(drone.getModelAdapter().getTableName(), null, values,
                                ConflictAction.getSQLiteDatabaseAlgorithmInt(ConflictAction.IGNORE));
                        // The new row id is written back into the Drone object, which is then only
                        // logged.
                        drone.getModelAdapter().updateAutoIncrement(drone, id);

                        Blog.d(TAG, "Copied drone: " + drone);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                dpDb.close();

                Blog.d(TAG, "Drone Profile Database imported.");
            }
        }
        catch (Exception e)
        {
            // On failure, closes whatever was opened; on success, both were already closed at the
            // end of the try block.
            Blog.e(TAG, "Error importing Drone Profile Database.", e);
            if (cursor != null)
            {
                cursor.close();
            }
            if (dpDb != null)
            {
                dpDb.close();
            }
        }
    }

    // Also called by Migration2. Each model is bound through its adapter and inserted with IGNORE,
    // so a row that conflicts with a table constraint is skipped and the loop carries on; the
    // insert result is not read.
    public static void insertCameraModels(DatabaseWrapper database)
    {
        // Two constructor overloads are used, one with seven arguments and one with nine.
        final ArrayList<CameraModel> cameraModels = new ArrayList<CameraModel>(4);
        cameraModels.add(new CameraModel("Sony_QX1_16mm", "Sony QX1 + 16mm", 23.2f, 15.4f, 16f, 5456, 3632));
        cameraModels.add(new CameraModel("GoPro_Hero3Black", "GoPro Hero3/3+ Black", 6.248f, 4.686f, 2.53f, 122.6f, 94.4f, 4000, 3000));
        cameraModels.add(new CameraModel("GoPro_Hero4", "GoPro Hero4", 6.248f, 4.686f, 2.53f, 122.6f, 94.4f, 4000, 3000));
        cameraModels.add(new CameraModel("GoPro_Hero4_AgEagle", "GoPro Hero4 + AgEagle", 6.248f, 4.686f, 5.4f, 4000, 3000));

        for (CameraModel cameraModel : cameraModels)
        {
            final ContentValues values = new ContentValues(9);
            cameraModel.getModelAdapter().bindToInsertValues(values, cameraModel);
            database.insertWithOnConflict(cameraModel.getModelAdapter().getTableName(), null,
                    values,
                    ConflictAction.getSQLiteDatabaseAlgorithmInt(ConflictAction.IGNORE));
            Blog.d(TAG, "Inserted camera model: " + cameraModel.debugString());
        }
    }

    private static int getInt(Cursor cursor, String columnName)
    {
        // getColumnIndex returns -1 for a column the cursor lacks, and the getter then throws;
        // importOldDatabase's catch handles that.
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    private static long getLong(Cursor cursor, String columnName)
    {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    private static String getString(Cursor cursor, String columnName)
    {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private static boolean getBoolean(Cursor cursor, String columnName)
    {
        // Any positive stored integer reads as true; zero and negative values read as false.
        return cursor.getInt(cursor.getColumnIndex(columnName)) > 0;
    }
}
