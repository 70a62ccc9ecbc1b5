package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

/**
 * Registers the app's type converters and databases with DBFlow; FlowManager.init loads it by name. The
 * converters come first, because the adapters look theirs up while the database definition is built.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    typeConverters.put(Date.class, new DateConverter());
    new EquipmentDatabaseEquipment_Database(this);
  }
}
