/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Entry point: init(Context) loads the generated com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder,
 * which registers the type converters and database definitions. Calling init again closes the databases
 * opened so far and starts over.
 */
public class FlowManager {
    private static final String HOLDER_CLASS = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";
    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    public static synchronized void init(Context ctx) {
        destroy();
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        try {
            holder = (DatabaseHolder) Class.forName(HOLDER_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + HOLDER_CLASS, e);
        }
    }

    public static synchronized void destroy() {
        if (holder != null) {
            for (BaseDatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                definition.close();
            }
            holder = null;
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return context;
    }

    private static DatabaseHolder holder() {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return holder;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        BaseDatabaseDefinition definition = holder().getDatabaseForTable(table);
        // A class that no database registers gives IllegalArgumentException in this stub, unlike
        // DBFlow, which throws its own InvalidDBConfiguration.
        if (definition == null) {
            throw new IllegalArgumentException("No database holds " + table.getName());
        }
        return definition;
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = getDatabaseForTable(table).getModelAdapterForTable(table);
        if (adapter == null) {
            throw new IllegalArgumentException("No model adapter for " + table.getName());
        }
        return adapter;
    }

    /** The table name as the adapter gives it (backquoted). */
    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }
}
