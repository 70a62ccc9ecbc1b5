/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps one model class to its table. Generated subclasses give the SQL and the binding; this class does the
 * saving, inserting, updating, deleting and loading, and tells FlowContentObserver about each change.
 */
public abstract class ModelAdapter<TModel> {

    public ModelAdapter() {
    }

    public abstract Class<TModel> getModelClass();

    /** The backquoted table name. */
    public abstract String getTableName();

    public void updateAutoIncrement(TModel model, Number id) {
    }

    public Number getAutoIncrementingId(TModel model) {
        throw new UnsupportedOperationException(getTableName() + " has no autoincrementing key");
    }

    public String getAutoIncrementingColumnName() {
        throw new UnsupportedOperationException(getTableName() + " has no autoincrementing key");
    }

    public abstract void bindToInsertValues(ContentValues values, TModel model);

    public abstract void bindToContentValues(ContentValues values, TModel model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, TModel model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, TModel model);

    public abstract boolean exists(TModel model);

    public abstract ConditionGroup getPrimaryConditionClause(TModel model);

    public abstract BaseProperty getProperty(String columnName);

    public abstract TModel newInstance();

    /** A new model filled from the cursor's current row. */
    public TModel loadFromCursor(Cursor cursor) {
        TModel model = newInstance();
        loadFromCursor(cursor, model);
        return model;
    }

    public void save(TModel model) {
        DatabaseWrapper db = database();
        if (!(exists(model) && updateRow(db, model) > 0)) {
            insertRow(db, model);
        }
        notifyChanged(model, BaseModel.Action.SAVE);
    }

    public long insert(TModel model) {
        long id = insertRow(database(), model);
        notifyChanged(model, BaseModel.Action.INSERT);
        return id;
    }

    public void update(TModel model) {
        updateRow(database(), model);
        notifyChanged(model, BaseModel.Action.UPDATE);
    }

    /**
     * Unlike DBFlow 3.x, which resets the model's auto-increment id after the delete by calling
     * updateAutoIncrement(model, 0), this stub leaves the id on the model as it was.
     */
    public void delete(TModel model) {
        List<String> args = new ArrayList<>();
        String where = getPrimaryConditionClause(model).getQuery(args);
        database().delete(getTableName(), where, args.toArray(new String[0]));
        notifyChanged(model, BaseModel.Action.DELETE);
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(getModelClass());
    }

    private long insertRow(DatabaseWrapper db, TModel model) {
        DatabaseStatement statement = db.compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > 0) {
                updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    private long updateRow(DatabaseWrapper db, TModel model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        List<String> args = new ArrayList<>();
        String where = getPrimaryConditionClause(model).getQuery(args);
        return db.updateWithOnConflict(getTableName(), values, where, args.toArray(new String[0]),
                SQLiteDatabase.CONFLICT_ABORT);
    }

    private void notifyChanged(TModel model, BaseModel.Action action) {
        FlowContentObserver.notifyModelChanged(getTableName(), action,
                getPrimaryConditionClause(model).getConditions());
    }
}
