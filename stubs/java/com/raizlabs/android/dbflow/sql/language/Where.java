/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/** WHERE conditions (AND-ed) and the calls that run the query. */
public class Where<TModel> {
    private final From<TModel> from;
    private final ConditionGroup conditions = ConditionGroup.clause();

    Where(From<TModel> from) {
        this.from = from;
    }

    public Where<TModel> and(SQLCondition condition) {
        conditions.and(condition);
        return this;
    }

    private String whereClause(List<String> args) {
        return conditions.size() == 0 ? "" : " WHERE " + conditions.getQuery(args);
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(from.table);
    }

    private String tableName() {
        return FlowManager.getTableName(from.table);
    }

    /** Runs the query: a select returns its cursor (the caller closes it); a delete runs and returns null. */
    public Cursor query() {
        // Condition values reach SQLite as bound arguments of rawQuery or delete. DBFlow 3 instead
        // writes them into the statement text as escaped literals.
        List<String> args = new ArrayList<>();
        if (from.delete) {
            String where = conditions.size() == 0 ? null : conditions.getQuery(args);
            database().delete(tableName(), where, args.toArray(new String[0]));
            return null;
        }
        String sql = from.start + " FROM " + tableName() + whereClause(args);
        return database().rawQuery(sql, args.toArray(new String[0]));
    }

    public List<TModel> queryList() {
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(from.table);
        List<TModel> list = new ArrayList<>();
        Cursor cursor = query();
        try {
            while (cursor.moveToNext()) {
                list.add(adapter.loadFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The first row, or null when there is none. */
    public TModel querySingle() {
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(from.table);
        List<String> args = new ArrayList<>();
        String sql = from.start + " FROM " + tableName() + whereClause(args) + " LIMIT 1";
        Cursor cursor = database().rawQuery(sql, args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? adapter.loadFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public long count() {
        List<String> args = new ArrayList<>();
        String sql = "SELECT COUNT(*) FROM " + tableName() + whereClause(args);
        return DatabaseUtils.longForQuery(database().getDatabase(), sql, args.toArray(new String[0]));
    }
}
