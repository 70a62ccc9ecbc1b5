/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

/** A long column. */
public class LongProperty extends BaseProperty {
    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition is(long value) {
        return condition(value);
    }

    public Condition eq(long value) {
        return condition(value);
    }
}
