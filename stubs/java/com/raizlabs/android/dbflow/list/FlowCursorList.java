/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.list;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/** The rows of a table that match the conditions, read from an open cursor as they are asked for. */
public class FlowCursorList<TModel> {
    private final Class<TModel> table;
    private final SQLCondition[] conditions;
    private final Map<Integer, TModel> cache = new HashMap<>();
    private boolean cacheModels;
    private Cursor cursor;

    public FlowCursorList(boolean cacheModels, Class<TModel> table, SQLCondition... conditions) {
        this.cacheModels = cacheModels;
        this.table = table;
        this.conditions = conditions;
        cursor = new Select().from(table).where(conditions).query();
    }

    public void setCacheModels(boolean cacheModels, int cacheSize) {
        this.cacheModels = cacheModels;
        cache.clear();
    }

    /** Runs the query again and drops the cached models. */
    public synchronized void refresh() {
        if (cursor != null) {
            cursor.close();
        }
        cursor = new Select().from(table).where(conditions).query();
        cache.clear();
    }

    public synchronized int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public synchronized TModel getItem(int position) {
        if (cacheModels && cache.containsKey(position)) {
            return cache.get(position);
        }
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(table);
        TModel model = adapter.loadFromCursor(cursor);
        if (cacheModels) {
            cache.put(position, model);
        }
        return model;
    }

    public synchronized void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
