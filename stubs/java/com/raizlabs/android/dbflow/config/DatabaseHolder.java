/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Maps model classes to their database definitions and value classes to their type converters. */
public class DatabaseHolder {
    protected final Map<Class<?>, BaseDatabaseDefinition> databaseDefinitionMap = new HashMap<>();
    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }

    public BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseDefinitionMap.get(table);
    }

    public void putDatabaseForTable(Class<?> table, BaseDatabaseDefinition databaseDefinition) {
        databaseDefinitionMap.put(table, databaseDefinition);
    }

    List<BaseDatabaseDefinition> getDatabaseDefinitions() {
        List<BaseDatabaseDefinition> list = new ArrayList<>();
        for (BaseDatabaseDefinition definition : databaseDefinitionMap.values()) {
            if (!list.contains(definition)) {
                list.add(definition);
            }
        }
        return list;
    }
}
