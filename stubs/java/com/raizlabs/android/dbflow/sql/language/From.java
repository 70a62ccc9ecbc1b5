/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import java.util.List;

/** FROM table; queries without conditions run as a Where with none. */
public class From<TModel> {
    final Class<TModel> table;
    final String start;
    final boolean delete;

    From(Class<TModel> table, String start, boolean delete) {
        this.table = table;
        this.start = start;
        this.delete = delete;
    }

    public Where<TModel> where(SQLCondition... conditions) {
        Where<TModel> where = new Where<>(this);
        for (SQLCondition condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public List<TModel> queryList() {
        return where().queryList();
    }

    public TModel querySingle() {
        return where().querySingle();
    }

    public long count() {
        return where().count();
    }

    public Cursor query() {
        return where().query();
    }
}
