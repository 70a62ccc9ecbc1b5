/*
 * Deletes the Airspace.db file and its -wal and -shm companions from both the app's databases and
 * files directories.
 */
package com.evvevan.app.model.database;

import android.util.Log;

import java.io.File;

public class DatabaseCleaner
{
	public static void CleanDatabases()
	{
		final String[] paths = new String[]
		{
			"/data/data/com.evvevan.app/databases/Airspace.db",
			"/data/data/com.evvevan.app/databases/Airspace.db-wal",
			"/data/data/com.evvevan.app/databases/Airspace.db-shm",
			"/data/data/com.evvevan.app/files/Airspace.db",
			"/data/data/com.evvevan.app/files/Airspace.db-wal",
			"/data/data/com.evvevan.app/files/Airspace.db-shm"
		};

		for (String path : paths)
		{
			// Each path has its own try, so a failure on one file still lets the rest be deleted.
			try
			{
				File file = new File(path);
				if (file.exists())
				{
					file.delete();
				}
			} catch (Exception e)
			{
				Log.d("DatabaseCleaner", e.getMessage());
			}
		}
	}
}
