/*
 * Column descriptors for the Drone table, used in typed conditions such as
 * Drone_Table.connection_id.is(id).
 */
package com.evvevan.app.model.equip;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Drone_Table {
  public static final LongProperty id = new LongProperty(Drone.class, "id");

  public static final Property<String> name = new Property<String>(Drone.class, "name");

  public static final FloatProperty landDecentRateMax = new FloatProperty(Drone.class, "landDecentRateMax");

  public static final FloatProperty takeOffPitchDegrees = new FloatProperty(Drone.class, "takeOffPitchDegrees");

  /**
   * Holds the linked Connection row's id, the column behind Drone.connection.
   */
  public static final LongProperty connection_id = new LongProperty(Drone.class, "connection_id");

  /**
   * Quotes the name with backticks if needed before matching, so plain and quoted names both
   * resolve; unknown names throw IllegalArgumentException.
   */
  public static BaseProperty getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`landDecentRateMax`": {
        return landDecentRateMax;
      }
      case "`takeOffPitchDegrees`": {
        return takeOffPitchDegrees;
      }
      case "`connection_id`": {
        return connection_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
