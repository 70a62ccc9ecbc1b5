/*
 * Declares one typed DBFlow property per `Mission` column, used to build queries such as the id
 * and siteID lookups in MissionRecord, and resolves a column name to its property.
 */
package com.evvevan.app.model.equip;

import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class MissionRecord_Table {
  /**
   * Used by selectById and by the adapter's primary-key clause.
   */
  public static final LongProperty id = new LongProperty(MissionRecord.class, "id");

  public static final Property<String> siteID = new Property<String>(MissionRecord.class, "siteID");

  public static final Property<Boolean> newSite = new Property<Boolean>(MissionRecord.class, "newSite");

  public static final Property<Boolean> deleted = new Property<Boolean>(MissionRecord.class, "deleted");

  public static final Property<String> name = new Property<String>(MissionRecord.class, "name");

  public static final IntProperty version = new IntProperty(MissionRecord.class, "version");

  public static final Property<String> mission = new Property<String>(MissionRecord.class, "mission");

  public static final Property<MissionType> missionType = new Property<MissionType>(MissionRecord.class, "missionType");

  /**
   * Named after the column, not the thumbnailData field it holds.
   */
  public static final Property<Blob> thumbnail = new Property<Blob>(MissionRecord.class, "thumbnail");

  public static final Property<Date> createdTimestamp = new Property<Date>(MissionRecord.class, "createdTimestamp");

  public static final Property<Date> modifiedTimestamp = new Property<Date>(MissionRecord.class, "modifiedTimestamp");

  public static final Property<Boolean> modified = new Property<Boolean>(MissionRecord.class, "modified");

  public static BaseProperty getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "id" and "`id`" both resolve to the id
    // property.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": return id;
      case "`siteID`": return siteID;
      case "`newSite`": return newSite;
      case "`deleted`": return deleted;
      case "`name`": return name;
      case "`version`": return version;
      case "`mission`": return mission;
      case "`missionType`": return missionType;
      case "`thumbnail`": return thumbnail;
      case "`createdTimestamp`": return createdTimestamp;
      case "`modifiedTimestamp`": return modifiedTimestamp;
      case "`modified`": return modified;
      default:
        // Any name outside the twelve columns above throws rather than returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
