/*
 * Names the equipment database and its schema version, and holds the migration steps that bring an
 * older database up to date: most add one column to the Mission or Drone table, and one inserts
 * two camera model rows.
 */
package com.evvevan.app.model.equip;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;

public class EquipmentDatabase {

    public static final String NAME = "Equipment";
    public static final int VERSION = 8;


    public static class DeletedMigration extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            // SQLite rejects ADD COLUMN for a column that already exists, so each column migration
            // here can only succeed once on a given database.
            database.execSQL("ALTER TABLE Mission ADD COLUMN deleted INTEGER");
        }
    }

    public static class ModifiedMigration extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            database.execSQL("ALTER TABLE Mission ADD COLUMN modified INTEGER");
        }
    }

    public static class TakeoffPitchMigration extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            // Existing rows get the default, which concatenates to REAL DEFAULT 30.0; without it
            // they would hold NULL and load as 0.
            database.execSQL("ALTER TABLE Drone ADD COLUMN takeOffPitchDegrees REAL DEFAULT " + Drone.DEFAULT_TAKEOFF_PITCH_DEGREES);
        }
    }

    public static class SenteraDualMigration extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {

            ArrayList<CameraModel> cameraModels = new ArrayList<>(4);
            cameraModels.add(new CameraModel("Sentera_Single", "Sentera Single", 4.68f, 3.56f, 4.14f, 1248, 950));
            cameraModels.add(new CameraModel("Sentera_Dual_4K", "Sentera Dual 4k", 6.2f, 4.65f, 5.4f, 4000, 3000));

            // Each row is bound through the CameraModel adapter's insert values and inserted with
            // IGNORE, so a row that would conflict with an existing one is skipped rather than
            // failing the migration.
            for(CameraModel cameraModel : cameraModels) {
                ContentValues contentValues = new ContentValues(9);
                cameraModel.getModelAdapter().bindToInsertValues(contentValues, cameraModel);

                database.insertWithOnConflict(cameraModel.getModelAdapter().getTableName(), null, contentValues,
                        ConflictAction.getSQLiteDatabaseAlgorithmInt(ConflictAction.IGNORE));
            }

        }
    }

    public static class SiteIDMigration extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            database.execSQL("ALTER TABLE Mission ADD COLUMN siteID TEXT");
        }
    }

    public static class NewSiteMigration extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            database.execSQL("ALTER TABLE Mission ADD COLUMN newSite INTEGER");
        }
    }

}
