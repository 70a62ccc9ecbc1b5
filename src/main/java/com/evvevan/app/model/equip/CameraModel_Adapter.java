/*
 * Maps CameraModel to and from its DBFlow table. The bind methods copy the nine fields into
 * ContentValues or a prepared statement, loadFromCursor copies a query row back into a model, and
 * id alone forms the primary-key condition that exists uses. The column order in the insert
 * queries, the bind indexes and the creation query must stay in step, so a new column has to be
 * added to each of them and to CameraModel_Table.
 */
package com.evvevan.app.model.equip;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class CameraModel_Adapter extends ModelAdapter<CameraModel> {
  /**
   * Creates the adapter for {@link CameraModel}.
   */
  public CameraModel_Adapter(DatabaseHolder databaseHolder) {
  }

  @Override
  public final Class<CameraModel> getModelClass() {
    return CameraModel.class;
  }

  @Override
  public final String getTableName() {
    // The name is quoted in backticks, as the column names are in every query here.
    return "`CameraModel`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CameraModel model) {
    // A null string is written as SQL NULL explicitly. The numeric fields are primitives and
    // always carry a value.
    if (model.id != null) {
      values.put("`id`", model.id);
    } else {
      values.putNull("`id`");
    }
    if (model.name != null) {
      values.put("`name`", model.name);
    } else {
      values.putNull("`name`");
    }
    values.put("`sensorWidth`", model.sensorWidth);
    values.put("`sensorHeight`", model.sensorHeight);
    values.put("`focalLength`", model.focalLength);
    values.put("`horizontalFOV`", model.horizontalFOV);
    values.put("`verticalFOV`", model.verticalFOV);
    values.put("`imageWidth`", model.imageWidth);
    values.put("`imageHeight`", model.imageHeight);
  }

  @Override
  public final void bindToContentValues(ContentValues values, CameraModel model) {
    // Updates write the same column set as inserts, id included.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CameraModel model,
      int start) {
    // Placeholders are 1-based and offset by start. With start 0, id binds to position 1 and
    // imageHeight to 9, which matches the column order of getInsertStatementQuery.
    if (model.id != null) {
      statement.bindString(start + 1, model.id);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.name != null) {
      statement.bindString(start + 2, model.name);
    } else {
      statement.bindNull(start + 2);
    }
    // Floats are bound as doubles and ints as longs, the types the statement offers for REAL and
    // INTEGER columns.
    statement.bindDouble(start + 3, model.sensorWidth);
    statement.bindDouble(start + 4, model.sensorHeight);
    statement.bindDouble(start + 5, model.focalLength);
    statement.bindDouble(start + 6, model.horizontalFOV);
    statement.bindDouble(start + 7, model.verticalFOV);
    statement.bindLong(start + 8, model.imageWidth);
    statement.bindLong(start + 9, model.imageHeight);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CameraModel model) {
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `CameraModel`(`id`,`name`,`sensorWidth`,`sensorHeight`,`focalLength`,`horizontalFOV`,`verticalFOV`,`imageWidth`,`imageHeight`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CameraModel`(`id`,`name`,`sensorWidth`,`sensorHeight`,`focalLength`,`horizontalFOV`,`verticalFOV`,`imageWidth`,`imageHeight`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id is the primary key. The FOV columns are REAL and may hold 0.
    return "CREATE TABLE IF NOT EXISTS `CameraModel`(`id` TEXT,`name` TEXT,`sensorWidth` REAL,`sensorHeight` REAL,`focalLength` REAL,`horizontalFOV` REAL,`verticalFOV` REAL,`imageWidth` INTEGER,`imageHeight` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, CameraModel model) {
    // A column missing from the cursor (index -1) or holding NULL sets the field to null or 0
    // instead of throwing, so a partial projection still loads.
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getString(index_id);
    } else {
      model.id = null;
    }
    int index_name = cursor.getColumnIndex("name");
    if(index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_sensorWidth = cursor.getColumnIndex("sensorWidth");
    if(index_sensorWidth != -1 && !cursor.isNull(index_sensorWidth)) {
      model.sensorWidth = cursor.getFloat(index_sensorWidth);
    } else {
      model.sensorWidth = 0;
    }
    int index_sensorHeight = cursor.getColumnIndex("sensorHeight");
    if(index_sensorHeight != -1 && !cursor.isNull(index_sensorHeight)) {
      model.sensorHeight = cursor.getFloat(index_sensorHeight);
    } else {
      model.sensorHeight = 0;
    }
    int index_focalLength = cursor.getColumnIndex("focalLength");
    if(index_focalLength != -1 && !cursor.isNull(index_focalLength)) {
      model.focalLength = cursor.getFloat(index_focalLength);
    } else {
      model.focalLength = 0;
    }
    int index_horizontalFOV = cursor.getColumnIndex("horizontalFOV");
    if(index_horizontalFOV != -1 && !cursor.isNull(index_horizontalFOV)) {
      model.horizontalFOV = cursor.getFloat(index_horizontalFOV);
    } else {
      // A 0 here makes CameraModel compute the angle from sensor size and focal length, because
      // its FOV getters and getCoverageArea use a stored angle only when it is above 0.
      model.horizontalFOV = 0;
    }
    int index_verticalFOV = cursor.getColumnIndex("verticalFOV");
    if(index_verticalFOV != -1 && !cursor.isNull(index_verticalFOV)) {
      model.verticalFOV = cursor.getFloat(index_verticalFOV);
    } else {
      model.verticalFOV = 0;
    }
    int index_imageWidth = cursor.getColumnIndex("imageWidth");
    if(index_imageWidth != -1 && !cursor.isNull(index_imageWidth)) {
      model.imageWidth = cursor.getInt(index_imageWidth);
    } else {
      model.imageWidth = 0;
    }
    int index_imageHeight = cursor.getColumnIndex("imageHeight");
    if(index_imageHeight != -1 && !cursor.isNull(index_imageHeight)) {
      model.imageHeight = cursor.getInt(index_imageHeight);
    } else {
      model.imageHeight = 0;
    }
  }

  @Override
  public final boolean exists(CameraModel model) {
    // Counts the rows whose id equals the model's id; any count above 0 means the row exists.
    return new Select(Method.count())
    .from(CameraModel.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(CameraModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // id alone identifies a row, so two models with the same id address the same record.
    clause.and(CameraModel_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final CameraModel newInstance() {
    return new CameraModel();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return CameraModel_Table.getProperty(name);
  }
}
