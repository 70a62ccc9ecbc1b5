/*
 * Maps a Connection to and from its table row: it writes fields into ContentValues or into
 * prepared-statement slots, reads them back from a Cursor, and supplies the SQL for inserting and
 * for creating the table. The insert forms leave out id so SQLite assigns it, then
 * updateAutoIncrement copies the new id into the model; the full forms bind id first. Statement
 * slot numbers must follow the column order of the query strings, and exists and the primary
 * clause both key on id alone.
 */
package com.evvevan.app.model.equip;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.evvevan.app.mavlink.DroneConnectionType;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class Connection_Adapter extends ModelAdapter<Connection> {
  /**
   * Creates an instance of adapter linked to specific database.
   */
  public Connection_Adapter(DatabaseHolder holder) {
  }

  @Override
  @NonNull
  public final Class<Connection> getModelClass() {
    return Connection.class;
  }

  @Override
  @NonNull
  public final String getTableName() {
    return "`Connection`";
  }

  /**
   * Receives the row id produced by an insert, so the in-memory object learns its key and exists
   * can find the row on later saves.
   */
  @Override
  public final void updateAutoIncrement(Connection model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Connection model) {
    return model.id;
  }

  @Override
  @NonNull
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * Leaves out id; null strings are written as explicit SQL NULL rather than skipped, so an update
   * also clears the column.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Connection model) {
    if (model.name != null) {
      values.put("`name`", model.name);
    } else {
      values.putNull("`name`");
    }

    // The enum is stored by its constant name, e.g. TCP becomes the text TCP, and loadFromCursor
    // turns it back with valueOf, so renaming a constant stops older rows from loading.
    String refType = null;
    if (model.type != null) {
      refType = model.type.name();
    }
    if (refType != null) {
      values.put("`type`", refType);
    } else {
      values.putNull("`type`");
    }

    if (model.host != null) {
      values.put("`host`", model.host);
    } else {
      values.putNull("`host`");
    }

    // Primitive fields are always written, so a value never set is stored as 0 rather than NULL.
    values.put("`port`", model.port);
    values.put("`timeout`", model.timeout);
    values.put("`baudRate`", model.baudRate);

    values.put("`botBoxId`", model.botBoxId);

    if (model.hardwareId != null) {
      values.put("`hardwareId`", model.hardwareId);
    } else {
      values.putNull("`hardwareId`");
    }
  }

  /**
   * Same as the insert values plus id, for writes where the row key must be included.
   */
  @Override
  public final void bindToContentValues(ContentValues values, Connection model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Slots start+1 to start+8 follow the column order of getInsertStatementQuery; with start 0 they
   * fill that query's eight placeholders, and bindToStatement passes 1 so they land in slots 2 to
   * 9 after id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Connection model, int start) {
    if (model.name != null) {
      statement.bindString(start + 1, model.name);
    } else {
      statement.bindNull(start + 1);
    }

    String refType = null;
    if (model.type != null) {
      refType = model.type.name();
    }
    if (refType != null) {
      statement.bindString(start + 2, refType);
    } else {
      statement.bindNull(start + 2);
    }

    if (model.host != null) {
      statement.bindString(start + 3, model.host);
    } else {
      statement.bindNull(start + 3);
    }

    statement.bindLong(start + 4, (long) model.port);
    statement.bindLong(start + 5, (long) model.timeout);
    statement.bindLong(start + 6, (long) model.baudRate);
    statement.bindLong(start + 7, model.botBoxId);

    if (model.hardwareId != null) {
      statement.bindString(start + 8, model.hardwareId);
    } else {
      statement.bindNull(start + 8);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Connection model) {
    statement.bindLong(1, (long) model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  @NonNull
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Connection`(`name`,`type`,`host`,`port`,`timeout`,`baudRate`,`botBoxId`,`hardwareId`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  @NonNull
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Connection`(`id`,`name`,`type`,`host`,`port`,`timeout`,`baudRate`,`botBoxId`,`hardwareId`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  @NonNull
  public final String getCreationQuery() {
    // id is an INTEGER PRIMARY KEY, so SQLite assigns a new value when an insert leaves it out.
    return "CREATE TABLE IF NOT EXISTS `Connection`(`id` INTEGER,`name` TEXT,`type` null,`host` TEXT,`port` INTEGER,`timeout` INTEGER,`baudRate` INTEGER,`botBoxId` INTEGER,`hardwareId` TEXT, PRIMARY KEY(`id`));";
  }

  /**
   * Each field is reset to 0 or null when its column is missing from the cursor (index -1) or
   * holds NULL, so a reused model keeps no stale values.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Connection model) {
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

    int index_type = cursor.getColumnIndex("type");
    if (index_type != -1 && !cursor.isNull(index_type)) {
      // valueOf throws IllegalArgumentException if the stored text is not a current constant name.
      model.type = DroneConnectionType.valueOf(cursor.getString(index_type));
    } else {
      model.type = null;
    }

    int index_host = cursor.getColumnIndex("host");
    if (index_host != -1 && !cursor.isNull(index_host)) {
      model.host = cursor.getString(index_host);
    } else {
      model.host = null;
    }

    int index_port = cursor.getColumnIndex("port");
    if (index_port != -1 && !cursor.isNull(index_port)) {
      model.port = cursor.getInt(index_port);
    } else {
      model.port = 0;
    }

    int index_timeout = cursor.getColumnIndex("timeout");
    if (index_timeout != -1 && !cursor.isNull(index_timeout)) {
      model.timeout = cursor.getInt(index_timeout);
    } else {
      model.timeout = 0;
    }

    int index_baudRate = cursor.getColumnIndex("baudRate");
    if (index_baudRate != -1 && !cursor.isNull(index_baudRate)) {
      model.baudRate = cursor.getInt(index_baudRate);
    } else {
      model.baudRate = 0;
    }

    int index_botBoxId = cursor.getColumnIndex("botBoxId");
    if (index_botBoxId != -1 && !cursor.isNull(index_botBoxId)) {
      model.botBoxId = cursor.getLong(index_botBoxId);
    } else {
      model.botBoxId = 0;
    }

    int index_hardwareId = cursor.getColumnIndex("hardwareId");
    if (index_hardwareId != -1 && !cursor.isNull(index_hardwareId)) {
      model.hardwareId = cursor.getString(index_hardwareId);
    } else {
      model.hardwareId = null;
    }
  }

  /**
   * An id of 0 or below is taken as never saved without querying; otherwise a COUNT over rows with
   * that id decides.
   */
  @Override
  public final boolean exists(Connection model) {
    return model.id > 0
        && new Select(Method.count()).from(Connection.class)
        .where(getPrimaryConditionClause(model))
        .count() > 0;
  }

  @Override
  @NonNull
  public final ConditionGroup getPrimaryConditionClause(Connection model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Connection_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return Connection_Table.getProperty(columnName);
  }

  @NonNull
  @Override
  public final Connection newInstance() {
    return new Connection();
  }
}
