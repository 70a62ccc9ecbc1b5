/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined with AND. */
public class ConditionGroup implements SQLCondition {
    private final List<SQLCondition> conditions = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(SQLCondition condition) {
        if (condition != null) {
            conditions.add(condition);
        }
        return this;
    }

    public SQLCondition[] getConditions() {
        return conditions.toArray(new SQLCondition[0]);
    }

    public int size() {
        return conditions.size();
    }

    /** The SQL text, with the values added to args. */
    public String getQuery(List<String> args) {
        // DBFlow's getQuery takes no arguments and writes values into the SQL text. This stub
        // binds them through args instead.
        StringBuilder sql = new StringBuilder();
        appendConditionToQuery(sql, args);
        return sql.toString();
    }

    @Override
    public String columnName() {
        return null;
    }

    @Override
    public Object value() {
        return null;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<String> args) {
        boolean group = conditions.size() > 1;
        if (group) {
            sql.append('(');
        }
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        if (group) {
            sql.append(')');
        }
    }
}
