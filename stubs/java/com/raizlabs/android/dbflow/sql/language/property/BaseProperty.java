/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

/** A column of a model's table. */
public class BaseProperty {
    protected final Class<?> table;
    protected final NameAlias nameAlias;

    public BaseProperty(Class<?> table, String columnName) {
        this.table = table;
        this.nameAlias = new NameAlias(columnName);
    }

    public Class<?> getTable() {
        return table;
    }

    public NameAlias getNameAlias() {
        return nameAlias;
    }

    protected Condition condition(Object value) {
        return Condition.column(nameAlias).is(value);
    }
}
