/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.data.Blob;

import java.util.Date;
import java.util.List;

/** column = value. Booleans bind as 1/0, enums as their name, dates as epoch milliseconds. */
public class Condition implements SQLCondition {
    private final NameAlias column;
    private Object value;

    private Condition(NameAlias column) {
        this.column = column;
    }

    public static Condition column(NameAlias column) {
        return new Condition(column);
    }

    public Condition is(Object value) {
        this.value = value;
        return this;
    }

    public Condition eq(Object value) {
        return is(value);
    }

    @Override
    public String columnName() {
        return column.name();
    }

    @Override
    public Object value() {
        return value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<String> args) {
        sql.append(column.getQuery());
        if (value == null) {
            sql.append(" IS NULL");
        } else {
            sql.append("=?");
            args.add(toArgument(value));
        }
    }

    /** The text a value is bound as. */
    public static String toArgument(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        } else if (value instanceof Blob) {
            throw new IllegalArgumentException("A Blob cannot be compared");
        }
        return String.valueOf(value);
    }
}
