/*
 * Reruns Migration0's camera-model inserts; because each insert uses IGNORE, presets that hit a
 * table constraint are skipped rather than failing the migration.
 */
package com.evvevan.app.model.equip.migration;

import com.evvevan.app.util.Blog;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

@SuppressWarnings({"ResultOfMethodCallIgnored", "Convert2Diamond"})
public class Migration2 extends BaseMigration
{
    private final static String TAG = Migration2.class.getSimpleName();

    @Override
    public void migrate(DatabaseWrapper database)
    {
        Blog.d(TAG, "Running migration 2...");

        Migration0.insertCameraModels(database);
    }
}
