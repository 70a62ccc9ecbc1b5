/*
 * Describes the Equipment database to DBFlow. The constructor registers this definition with the
 * holder as the owner of the Connection, CameraModel, Drone and MissionRecord tables. It then
 * fills the inherited migration map and the model, table-name and adapter maps. The overrides fix
 * the database's name, schema version and options, and createHelper builds its SQLite open helper.
 */
package com.raizlabs.android.dbflow.config;

import com.evvevan.app.model.equip.CameraModel;
import com.evvevan.app.model.equip.CameraModel_Adapter;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.Connection_Adapter;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.model.equip.Drone_Adapter;
import com.evvevan.app.model.equip.EquipmentDatabase;
import com.evvevan.app.model.equip.MissionRecord;
import com.evvevan.app.model.equip.MissionRecord_Adapter;
import com.evvevan.app.model.equip.migration.Migration0;
import com.evvevan.app.model.equip.migration.Migration2;
import com.evvevan.app.model.equip.migration.Migration3;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class EquipmentDatabaseEquipment_Database extends BaseDatabaseDefinition {

  public EquipmentDatabaseEquipment_Database(DatabaseHolder holder) {
    super();
    holder.putDatabaseForTable(Connection.class, this);
    holder.putDatabaseForTable(CameraModel.class, this);
    holder.putDatabaseForTable(Drone.class, this);
    holder.putDatabaseForTable(MissionRecord.class, this);

    // Each version key gets its own list holding one migration, and there is no entry for key 1.
    List<Migration> migrations;
    migrations = new ArrayList<Migration>();
    // The list is stored before its migration is added; this works because the map keeps a
    // reference to the same list object.
    migrationMap.put(0, migrations);
    migrations.add(new Migration0());
    migrations = new ArrayList<Migration>();
    migrationMap.put(2, migrations);
    migrations.add(new Migration2());
    migrations = new ArrayList<Migration>();
    migrationMap.put(3, migrations);
    migrations.add(new Migration3());
    migrations = new ArrayList<Migration>();
    migrationMap.put(4, migrations);
    migrations.add(new EquipmentDatabase.SiteIDMigration());
    migrations = new ArrayList<Migration>();
    migrationMap.put(5, migrations);
    migrations.add(new EquipmentDatabase.NewSiteMigration());
    migrations = new ArrayList<Migration>();
    migrationMap.put(6, migrations);
    migrations.add(new EquipmentDatabase.ModifiedMigration());
    migrations = new ArrayList<Migration>();
    migrationMap.put(7, migrations);
    migrations.add(new EquipmentDatabase.DeletedMigration());
    migrations = new ArrayList<Migration>();
    migrationMap.put(8, migrations);
    migrations.add(new EquipmentDatabase.TakeoffPitchMigration());
    migrations = new ArrayList<Migration>();
    migrationMap.put(9, migrations);
    migrations.add(new EquipmentDatabase.SenteraDualMigration());
    // Each model is recorded three times: in the model list, under its table name, and with its
    // adapter, which is built from the same holder.
    models.add(Connection.class);
    modelTableNames.put("Connection", Connection.class);
    modelAdapters.put(Connection.class, new Connection_Adapter(holder));

    models.add(CameraModel.class);
    modelTableNames.put("CameraModel", CameraModel.class);
    modelAdapters.put(CameraModel.class, new CameraModel_Adapter(holder));

    models.add(Drone.class);
    modelTableNames.put("Drone", Drone.class);
    modelAdapters.put(Drone.class, new Drone_Adapter(holder));

    models.add(MissionRecord.class);
    // MissionRecord's table is named Mission, so lookups by table name must use that string and
    // not the class name.
    modelTableNames.put("Mission", MissionRecord.class);
    modelAdapters.put(MissionRecord.class, new MissionRecord_Adapter(holder));

  }

  @Override
  public final OpenHelper createHelper() {
    // Each call builds a new helper bound to this definition.
    return new FlowSQLiteOpenHelper(this, internalHelperListener);
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // Foreign key support is reported off, and so are in-memory storage, backups and consistency
    // checks in the overrides below, so the database is kept in a file.
    return false;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Schema version the helper opens the database with.
    return 8;
  }

  @Override
  public final String getDatabaseName() {
    // Name under which the database is created and opened.
    return "Equipment";
  }
}
