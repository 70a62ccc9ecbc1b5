/*
 * Column descriptors for the Connection table, used to build typed conditions such as
 * Connection_Table.id.is(id) and to look up a column's property by its name.
 */
package com.evvevan.app.model.equip;

import com.evvevan.app.mavlink.DroneConnectionType;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Connection_Table {
  /**
   * Primary key, matched by the adapter's primary clause and by Connection.selectById.
   */
  public static final LongProperty id = new LongProperty(Connection.class, "id");

  public static final Property<String> name = new Property<String>(Connection.class, "name");

  /**
   * Typed as the enum, while the adapter stores and reads this column as the constant's name text.
   */
  public static final Property<DroneConnectionType> type = new Property<DroneConnectionType>(Connection.class, "type");

  public static final Property<String> host = new Property<String>(Connection.class, "host");

  public static final IntProperty port = new IntProperty(Connection.class, "port");

  public static final IntProperty timeout = new IntProperty(Connection.class, "timeout");

  public static final IntProperty baudRate = new IntProperty(Connection.class, "baudRate");

  public static final LongProperty botBoxId = new LongProperty(Connection.class, "botBoxId");

  public static final Property<String> hardwareId = new Property<String>(Connection.class, "hardwareId");

  /**
   * quoteIfNeeded wraps the name in backticks when needed, so both port and `port` match the
   * quoted case labels; any name not in this table throws IllegalArgumentException.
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
      case "`type`": {
        return type;
      }
      case "`host`": {
        return host;
      }
      case "`port`": {
        return port;
      }
      case "`timeout`": {
        return timeout;
      }
      case "`baudRate`": {
        return baudRate;
      }
      case "`botBoxId`": {
        return botBoxId;
      }
      case "`hardwareId`": {
        return hardwareId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
