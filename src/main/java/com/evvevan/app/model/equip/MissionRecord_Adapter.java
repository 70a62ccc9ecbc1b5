/*
 * Maps MissionRecord fields to and from the `Mission` table for DBFlow. The bind methods write
 * fields into ContentValues or a prepared statement, loadFromCursor reads a row back, and exists
 * and getPrimaryConditionClause find a row by its id. Booleans are stored as 1 or 0, the mission
 * type as its enum name, the thumbnail as a BLOB, and dates through the Date type converter taken
 * from the database holder. The insert forms leave out id so the database assigns it, and
 * updateAutoIncrement then copies it into the model.
 */
package com.evvevan.app.model.equip;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.Date;

public final class MissionRecord_Adapter extends ModelAdapter<MissionRecord> {
  /**
   * Fetched once in the constructor and used for both timestamp columns in every bind and load.
   */
  private final DateConverter global_typeConverterDateConverter;

  public MissionRecord_Adapter(DatabaseHolder holder) {
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<MissionRecord> getModelClass() {
    return MissionRecord.class;
  }

  @Override
      public final String getTableName() {
    return "`Mission`";
  }

  @Override
  public final void updateAutoIncrement(MissionRecord model, Number id) {
    // Receives the id the database generated on insert, so MissionRecord.id matches the stored row
    // afterwards.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(MissionRecord model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, MissionRecord model) {
    // Writes every column except id, with each null field stored as SQL NULL. bindToContentValues
    // reuses this after adding the id.
    if (model.siteID != null) {
      values.put("`siteID`", model.siteID);
    } else {
      values.putNull("`siteID`");
    }
    values.put("`newSite`", model.newSite ? 1 : 0);
    values.put("`deleted`", model.deleted ? 1 : 0);
    if (model.name != null) {
      values.put("`name`", model.name);
    } else {
      values.putNull("`name`");
    }
    values.put("`version`", model.version);
    if (model.mission != null) {
      values.put("`mission`", model.mission);
    } else {
      values.putNull("`mission`");
    }
    String refMissionType = null;
    if (model.missionType != null) {
      // The type is written by enum name rather than through MissionTypeConverter, so
      // loadFromCursor reads it back with valueOf.
      refMissionType = model.missionType.name();
    }
    if (refMissionType != null) {
      values.put("`missionType`", refMissionType);
    } else {
      values.putNull("`missionType`");
    }
    byte[] refThumbnailData = null;
    if (model.thumbnailData != null) {
      refThumbnailData = model.thumbnailData.getBlob();
    }
    if (refThumbnailData != null) {
      // The field thumbnailData is stored in the column named `thumbnail`.
      values.put("`thumbnail`", refThumbnailData);
    } else {
      values.putNull("`thumbnail`");
    }
    Long refCreatedTimestamp = null;
    if (model.createdTimestamp != null) {
      refCreatedTimestamp = global_typeConverterDateConverter.getDBValue(model.createdTimestamp);
    }
    if (refCreatedTimestamp != null) {
      values.put("`createdTimestamp`", refCreatedTimestamp);
    } else {
      values.putNull("`createdTimestamp`");
    }
    Long refModifiedTimestamp = null;
    if (model.modifiedTimestamp != null) {
      refModifiedTimestamp = global_typeConverterDateConverter.getDBValue(model.modifiedTimestamp);
    }
    if (refModifiedTimestamp != null) {
      values.put("`modifiedTimestamp`", refModifiedTimestamp);
    } else {
      values.putNull("`modifiedTimestamp`");
    }
    values.put("`modified`", model.modified ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues values, MissionRecord model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MissionRecord model, int start) {
    // Binds the eleven non-id columns to positions start + 1 through start + 11, in the column
    // order of both insert queries.
    if (model.siteID != null) {
      statement.bindString(start + 1, model.siteID);
    } else {
      statement.bindNull(start + 1);
    }
    statement.bindLong(start + 2, model.newSite ? 1 : 0);
    statement.bindLong(start + 3, model.deleted ? 1 : 0);
    if (model.name != null) {
      statement.bindString(start + 4, model.name);
    } else {
      statement.bindNull(start + 4);
    }
    statement.bindLong(start + 5, model.version);
    if (model.mission != null) {
      statement.bindString(start + 6, model.mission);
    } else {
      statement.bindNull(start + 6);
    }
    String refMissionType = null;
    if (model.missionType != null) {
      refMissionType = model.missionType.name();
    }
    if (refMissionType != null) {
      statement.bindString(start + 7, refMissionType);
    } else {
      statement.bindNull(start + 7);
    }
    byte[] refThumbnailData = null;
    if (model.thumbnailData != null) {
      refThumbnailData = model.thumbnailData.getBlob();
    }
    if (refThumbnailData != null) {
      statement.bindBlob(start + 8, refThumbnailData);
    } else {
      statement.bindNull(start + 8);
    }
    Long refCreatedTimestamp = null;
    if (model.createdTimestamp != null) {
      refCreatedTimestamp = global_typeConverterDateConverter.getDBValue(model.createdTimestamp);
    }
    if (refCreatedTimestamp != null) {
      statement.bindLong(start + 9, refCreatedTimestamp);
    } else {
      statement.bindNull(start + 9);
    }
    Long refModifiedTimestamp = null;
    if (model.modifiedTimestamp != null) {
      refModifiedTimestamp = global_typeConverterDateConverter.getDBValue(model.modifiedTimestamp);
    }
    if (refModifiedTimestamp != null) {
      statement.bindLong(start + 10, refModifiedTimestamp);
    } else {
      statement.bindNull(start + 10);
    }
    statement.bindLong(start + 11, model.modified ? 1 : 0);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, MissionRecord model) {
    statement.bindLong(1, model.id);
    // The id takes position 1 and the rest shift by start = 1, so siteID lands at 2 and modified
    // at 12, matching the twelve placeholders of getCompiledStatementQuery. With start = 0, the
    // same binder fills the eleven placeholders of getInsertStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Mission`(`siteID`,`newSite`,`deleted`,`name`,`version`,`mission`,`missionType`,`thumbnail`,`createdTimestamp`,`modifiedTimestamp`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Mission`(`id`,`siteID`,`newSite`,`deleted`,`name`,`version`,`mission`,`missionType`,`thumbnail`,`createdTimestamp`,`modifiedTimestamp`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // `id` is the primary key, and IF NOT EXISTS makes running this again do nothing.
    return "CREATE TABLE IF NOT EXISTS `Mission`(`id` INTEGER,`siteID` TEXT,`newSite` INTEGER,`deleted` INTEGER,`name` TEXT,`version` INTEGER,`mission` TEXT,`missionType` null,`thumbnail` BLOB,`createdTimestamp` INTEGER,`modifiedTimestamp` INTEGER,`modified` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, MissionRecord model) {
    // Each column is looked up by name. A column missing from the cursor (index -1) or holding
    // NULL gives the field 0, false or null, so partial projections still load.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_siteID = cursor.getColumnIndex("siteID");
    if (index_siteID != -1 && !cursor.isNull(index_siteID)) {
      model.siteID = cursor.getString(index_siteID);
    } else {
      model.siteID = null;
    }
    int index_newSite = cursor.getColumnIndex("newSite");
    if (index_newSite != -1 && !cursor.isNull(index_newSite)) {
      // Only a stored 1 reads as true; any other integer reads as false.
      model.newSite = cursor.getInt(index_newSite) == 1;
    } else {
      model.newSite = false;
    }
    int index_deleted = cursor.getColumnIndex("deleted");
    if (index_deleted != -1 && !cursor.isNull(index_deleted)) {
      model.deleted = cursor.getInt(index_deleted) == 1;
    } else {
      model.deleted = false;
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_version = cursor.getColumnIndex("version");
    if (index_version != -1 && !cursor.isNull(index_version)) {
      model.version = cursor.getInt(index_version);
    } else {
      model.version = 0;
    }
    int index_mission = cursor.getColumnIndex("mission");
    if (index_mission != -1 && !cursor.isNull(index_mission)) {
      model.mission = cursor.getString(index_mission);
    } else {
      model.mission = null;
    }
    int index_missionType = cursor.getColumnIndex("missionType");
    if (index_missionType != -1 && !cursor.isNull(index_missionType)) {
      // valueOf throws IllegalArgumentException for a stored name that matches no MissionType
      // constant.
      model.missionType = MissionType.valueOf(cursor.getString(index_missionType));
    } else {
      model.missionType = null;
    }
    int index_thumbnailData = cursor.getColumnIndex("thumbnail");
    if (index_thumbnailData != -1 && !cursor.isNull(index_thumbnailData)) {
      // Wraps the raw bytes in a new Blob; MissionRecord.getThumbnail decodes them later.
      model.thumbnailData = new Blob(cursor.getBlob(index_thumbnailData));
    } else {
      model.thumbnailData = null;
    }
    int index_createdTimestamp = cursor.getColumnIndex("createdTimestamp");
    if (index_createdTimestamp != -1 && !cursor.isNull(index_createdTimestamp)) {
      model.createdTimestamp = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_createdTimestamp));
    } else {
      model.createdTimestamp = null;
    }
    int index_modifiedTimestamp = cursor.getColumnIndex("modifiedTimestamp");
    if (index_modifiedTimestamp != -1 && !cursor.isNull(index_modifiedTimestamp)) {
      model.modifiedTimestamp = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_modifiedTimestamp));
    } else {
      model.modifiedTimestamp = null;
    }
    int index_modified = cursor.getColumnIndex("modified");
    if (index_modified != -1 && !cursor.isNull(index_modified)) {
      model.modified = cursor.getInt(index_modified) == 1;
    } else {
      model.modified = false;
    }
  }

  @Override
  public final boolean exists(MissionRecord model) {
    // An id of 0 or less means the row was never inserted, so the count query is skipped.
    // Otherwise the row must still be present in the table.
    return model.id > 0
    && new Select(Method.count()).from(MissionRecord.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(MissionRecord model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Rows are identified by id alone.
    clause.and(MissionRecord_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final MissionRecord newInstance() {
    return new MissionRecord();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Delegates to MissionRecord_Table, which throws for unknown column names.
    return MissionRecord_Table.getProperty(name);
  }
}
