/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

/** A float column. */
public class FloatProperty extends BaseProperty {
    public FloatProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition is(float value) {
        return condition(value);
    }

    public Condition eq(float value) {
        return condition(value);
    }
}
