/*
 * Maps a Drone to and from its table row in the same way as the Connection adapter, with one link:
 * the connection field is stored as connection_id. Writing a drone's values saves its connection
 * first, and reading a drone runs a second query to load the linked connection. Insert forms omit
 * id so SQLite assigns it, and statement slot numbers must match the column order of the query
 * strings.
 */
package com.evvevan.app.model.equip;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class Drone_Adapter extends ModelAdapter<Drone> {
  /**
   * Creates an instance of adapter linked to specific database.
   */
  public Drone_Adapter(DatabaseHolder holder) {
  }

  @Override
  @NonNull
  public final Class<Drone> getModelClass() {
    return Drone.class;
  }

  @Override
  @NonNull
  public final String getTableName() {
    return "`Drone`";
  }

  @Override
  public final void updateAutoIncrement(Drone model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Drone model) {
    return model.id;
  }

  @Override
  @NonNull
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * Leaves out id so SQLite assigns one; a null name is written as explicit NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Drone model) {
    if (model.name != null) {
      values.put("`name`", model.name);
    } else {
      values.putNull("`name`");
    }

    values.put("`landDecentRateMax`", model.landDecentRateMax);

    values.put("`takeOffPitchDegrees`", model.takeOffPitchDegrees);

    // Writing these values also saves the connection row, first, so a new one has its id.
    if (model.connection != null) {
      model.connection.save();
      values.put("`connection_id`", model.connection.id);
    } else {
      values.putNull("`connection_id`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Drone model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Slots start+1 to start+4 follow the column order of getInsertStatementQuery; the connection is
   * saved here too, so binding a statement also writes to the Connection table.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Drone model, int start) {
    if (model.name != null) {
      statement.bindString(start + 1, model.name);
    } else {
      statement.bindNull(start + 1);
    }

    statement.bindDouble(start + 2, (double) model.landDecentRateMax);

    statement.bindDouble(start + 3, (double) model.takeOffPitchDegrees);

    if (model.connection != null) {
      model.connection.save();
      statement.bindLong(start + 4, model.connection.id);
    } else {
      statement.bindNull(start + 4);
    }
  }

  /**
   * id goes in slot 1 and the rest in slots 2 to 5, matching getCompiledStatementQuery.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, Drone model) {
    statement.bindLong(1, (long) model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  @NonNull
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Drone`(`name`,`landDecentRateMax`,`takeOffPitchDegrees`,`connection_id`) VALUES (?,?,?,?)";
  }

  @Override
  @NonNull
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Drone`(`id`,`name`,`landDecentRateMax`,`takeOffPitchDegrees`,`connection_id`) VALUES (?,?,?,?,?)";
  }

  @Override
  @NonNull
  public final String getCreationQuery() {
    // connection_id references the Connection table's id with NO ACTION on update and delete, so
    // such changes are not cascaded to drone rows.
    return "CREATE TABLE IF NOT EXISTS `Drone`(`id` INTEGER,`name` TEXT,`landDecentRateMax` REAL,`takeOffPitchDegrees` REAL,`connection_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`connection_id`) REFERENCES " + FlowManager.getTableName(Connection.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Drone model) {
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }

    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }

    // Missing or NULL float columns load as 0, not the field defaults; e.g. a row with NULL
    // takeOffPitchDegrees reads back as 0 rather than 30.
    int index_landDecentRateMax = cursor.getColumnIndex("landDecentRateMax");
    if (index_landDecentRateMax != -1 && !cursor.isNull(index_landDecentRateMax)) {
      model.landDecentRateMax = cursor.getFloat(index_landDecentRateMax);
    } else {
      model.landDecentRateMax = 0;
    }

    int index_takeOffPitchDegrees = cursor.getColumnIndex("takeOffPitchDegrees");
    if (index_takeOffPitchDegrees != -1 && !cursor.isNull(index_takeOffPitchDegrees)) {
      model.takeOffPitchDegrees = cursor.getFloat(index_takeOffPitchDegrees);
    } else {
      model.takeOffPitchDegrees = 0;
    }

    // Unlike the other fields, connection is left unchanged when the column is missing or NULL;
    // otherwise a separate query loads it, yielding null if no Connection row has that id.
    int index_connection_id = cursor.getColumnIndex("connection_id");
    if (index_connection_id != -1 && !cursor.isNull(index_connection_id)) {
      model.connection = new Select().from(Connection.class).where()
          .and(Connection_Table.id.eq(cursor.getLong(index_connection_id))).querySingle();
    }
  }

  @Override
  public final boolean exists(Drone model) {
    // An id of 0 or below counts as not yet saved without running the COUNT query.
    return model.id > 0
        && new Select(Method.count())
        .from(Drone.class)
        .where(getPrimaryConditionClause(model))
        .count() > 0;
  }

  @Override
  @NonNull
  public final ConditionGroup getPrimaryConditionClause(Drone model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Drone_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return Drone_Table.getProperty(columnName);
  }

  @NonNull
  @Override
  public final Drone newInstance() {
    return new Drone();
  }
}
