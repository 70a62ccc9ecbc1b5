/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.runtime;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hears row changes of the tables it is registered for, through the ContentResolver: each change is posted
 * as dbflow://TABLE/ACTION?pkColumn=value, and listeners get the table's class, the action and the primary
 * key as conditions whose value() is the key's text.
 */
public class FlowContentObserver extends ContentObserver {
    private static final String SCHEME = "dbflow";

    public interface OnModelStateChangedListener {
        void onModelStateChanged(Class<? extends Model> table, BaseModel.Action action, SQLCondition[] primaryKeyValues);
    }

    private final Set<OnModelStateChangedListener> listeners = new CopyOnWriteArraySet<>();
    private final Map<String, Class<? extends Model>> registeredTables = new HashMap<>();

    public FlowContentObserver() {
        super(null);
    }

    public void registerForContentChanges(Context context, Class<? extends Model> table) {
        String tableName = QueryBuilder.stripQuotes(FlowManager.getTableName(table));
        synchronized (registeredTables) {
            registeredTables.put(tableName, table);
        }
        context.getContentResolver().registerContentObserver(new Uri.Builder().scheme(SCHEME).authority(tableName).build(), true, this);
    }

    public void unregisterForContentChanges(Context context) {
        context.getContentResolver().unregisterContentObserver(this);
        synchronized (registeredTables) {
            registeredTables.clear();
        }
    }

    public void addModelChangeListener(OnModelStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeModelChangeListener(OnModelStateChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onChange(boolean selfChange) {
        // DBFlow's observer tells each listener CHANGE with a null table and no key conditions
        // here; this stub passes a null uri, so the overload returns early and listeners hear
        // nothing.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (uri == null || !SCHEME.equals(uri.getScheme())) {
            return;
        }
        Class<? extends Model> table;
        synchronized (registeredTables) {
            table = registeredTables.get(uri.getAuthority());
        }
        if (table == null) {
            return;
        }
        BaseModel.Action action = BaseModel.Action.valueOf(uri.getLastPathSegment());
        List<SQLCondition> primaryKeyValues = new ArrayList<>();
        for (String column : uri.getQueryParameterNames()) {
            primaryKeyValues.add(Condition.column(new NameAlias(column)).is(uri.getQueryParameter(column)));
        }
        SQLCondition[] values = primaryKeyValues.toArray(new SQLCondition[0]);
        for (OnModelStateChangedListener listener : listeners) {
            listener.onModelStateChanged(table, action, values);
        }
    }

    /** Posts a change of one row of table (its primary key given as conditions) to the registered observers. */
    public static void notifyModelChanged(String tableName, BaseModel.Action action, SQLCondition[] primaryKey) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(QueryBuilder.stripQuotes(tableName))
                .appendPath(action.name());
        for (SQLCondition condition : primaryKey) {
            if (condition.columnName() != null && condition.value() != null) {
                builder.appendQueryParameter(condition.columnName(), Condition.toArgument(condition.value()));
            }
        }
        FlowManager.getContext().getContentResolver().notifyChange(builder.build(), null, true);
    }
}
