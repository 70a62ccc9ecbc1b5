/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.structure;

/** A row of a table. */
public interface Model {
    void save();

    void delete();

    void update();

    void insert();

    boolean exists();
}
