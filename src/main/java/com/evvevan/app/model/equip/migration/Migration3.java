/*
 * Adds a REAL column named landDecentRateMax to the Drone table through DBFlow's alter-table
 * migration, registering it after the base class's own onPreMigrate step.
 */
package com.evvevan.app.model.equip.migration;

import com.evvevan.app.model.equip.Drone;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Migration3 extends AlterTableMigration<Drone>
{
    public Migration3()
    {
        super(Drone.class);
    }

    @Override
    public void onPreMigrate()
    {
        super.onPreMigrate();

        addColumn(SQLiteType.REAL, "landDecentRateMax");
    }
}
