/*
 * Declares one typed DBFlow property per CameraModel column and resolves a column name to its
 * property. These properties build query conditions, such as the id match in selectById and the
 * adapter's primary-key clause.
 */
package com.evvevan.app.model.equip;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class CameraModel_Table {

  public static final Property<String> id = new Property<String>(CameraModel.class, "id");

  public static final Property<String> name = new Property<String>(CameraModel.class, "name");

  public static final FloatProperty sensorWidth = new FloatProperty(CameraModel.class, "sensorWidth");

  public static final FloatProperty sensorHeight = new FloatProperty(CameraModel.class, "sensorHeight");

  public static final FloatProperty focalLength = new FloatProperty(CameraModel.class, "focalLength");

  public static final FloatProperty horizontalFOV = new FloatProperty(CameraModel.class, "horizontalFOV");

  public static final FloatProperty verticalFOV = new FloatProperty(CameraModel.class, "verticalFOV");

  public static final IntProperty imageWidth = new IntProperty(CameraModel.class, "imageWidth");

  public static final IntProperty imageHeight = new IntProperty(CameraModel.class, "imageHeight");

  public static BaseProperty getProperty(String columnName) {
    // The name is quoted before matching because the cases are written in backticked form, such as
    // `focalLength`.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`sensorWidth`": {
        return sensorWidth;
      }
      case "`sensorHeight`": {
        return sensorHeight;
      }
      case "`focalLength`": {
        return focalLength;
      }
      case "`horizontalFOV`": {
        return horizontalFOV;
      }
      case "`verticalFOV`": {
        return verticalFOV;
      }
      case "`imageWidth`": {
        return imageWidth;
      }
      case "`imageHeight`": {
        return imageHeight;
      }
      // Any name outside the nine columns throws IllegalArgumentException rather than returning
      // null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
