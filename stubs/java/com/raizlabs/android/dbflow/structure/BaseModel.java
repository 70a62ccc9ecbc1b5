/* Stand-in for the DBFlow 3.x runtime (com.raizlabs.android.dbflow), written from its callers in this app; works over android.database.sqlite. */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/** A model stored through the ModelAdapter registered for its class. */
public class BaseModel implements Model {

    /** What happened to a row, as FlowContentObserver listeners are told. */
    public enum Action {
        SAVE, INSERT, UPDATE, DELETE, CHANGE
    }

    /** Updates the row when it exists, else inserts it. */
    @Override
    @SuppressWarnings("unchecked")
    public void save() {
        getModelAdapter().save(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void delete() {
        getModelAdapter().delete(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update() {
        getModelAdapter().update(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void insert() {
        getModelAdapter().insert(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean exists() {
        return getModelAdapter().exists(this);
    }

    @SuppressWarnings("rawtypes")
    public ModelAdapter getModelAdapter() {
        return FlowManager.getModelAdapter(getClass());
    }
}
