/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.BaseDatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

/**
 * Opens the definition's database file (name + ".db"). A new database gets every table's creation query and
 * then the migrations of version 0 only; an upgrade from old to new runs the migrations whose version is in
 * (old, new], in order, each list in one transaction.
 */
public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final BaseDatabaseDefinition definition;
    private final DatabaseHelperListener listener;

    public FlowSQLiteOpenHelper(BaseDatabaseDefinition definition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), definition.isInMemory() ? null : definition.getDatabaseFileName(), null,
                definition.getDatabaseVersion());
        this.definition = definition;
        this.listener = listener;
    }

    @Override
    public DatabaseWrapper getDatabase() {
        return new DatabaseWrapper(getWritableDatabase());
    }

    @Override
    public void closeDB() {
        close();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(definition.isForeignKeysSupported());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseWrapper wrapper = new DatabaseWrapper(db);
        db.beginTransaction();
        try {
            for (ModelAdapter adapter : definition.getModelAdapters()) {
                db.execSQL(adapter.getCreationQuery());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        migrate(wrapper, -1, 0);
        if (listener != null) {
            listener.onCreate(wrapper);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseWrapper wrapper = new DatabaseWrapper(db);
        migrate(wrapper, oldVersion, newVersion);
        if (listener != null) {
            listener.onUpgrade(wrapper, oldVersion, newVersion);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (listener != null) {
            listener.onOpen(new DatabaseWrapper(db));
        }
    }

    /**
     * Only the registered Migration objects run here; for each version in the range, DBFlow 3.x
     * also runs any assets/migrations/<database name>/<version>.sql file, which this stub never
     * reads.
     */
    private void migrate(DatabaseWrapper db, int oldVersion, int newVersion) {
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            List<Migration> migrations = definition.getMigrations().get(version);
            if (migrations == null) {
                continue;
            }
            db.beginTransaction();
            try {
                for (Migration migration : migrations) {
                    migration.onPreMigrate();
                    migration.migrate(db);
                    migration.onPostMigrate();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
