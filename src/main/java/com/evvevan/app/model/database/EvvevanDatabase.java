/*
 * Provides one lazily opened SQLite connection to the airspace database. The first connect builds
 * a DatabaseHelper, which deletes old database files, copies the bundled raw resource into the
 * app's files directory, and records that path. The connection is then opened read-write from that
 * path and kept in a static field, so later calls return it without copying again.
 */
package com.evvevan.app.model.database;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import com.evvevan.app.App;
import com.evvevan.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.sqlite.database.sqlite.SQLiteDatabase;

public class EvvevanDatabase
{
	private static SQLiteDatabase _database;

	private EvvevanDatabase(Context context, boolean forceCopy)
	{
		DatabaseHelper helper = new DatabaseHelper(context, forceCopy);
		_database = helper.getWriteableDatabase();
	}

	public static SQLiteDatabase connect()
	{
		if(_database == null)
		{
			// The constructor stores the connection in the static field itself, so the new
			// instance is discarded; forceCopy true makes this first connect delete the existing
			// files before the copy step.
			new EvvevanDatabase(App.getContext(), true);
		}
		return _database;
	}

	/**
	 * Prepares the file on disk; its static initializer loads the native sqlite3_rtree library the
	 * first time the class is used, before any database opens.
	 */
	private static class DatabaseHelper
	{
		private static final String TAG = DatabaseHelper.class.getSimpleName();
		/**
		 * Set only by tryCopyFiles, so getWriteableDatabase and getReadableDatabase depend on the
		 * constructor having run the copy step first.
		 */
		public static String DATABASE_FILE;

		// Load the sqlite library.
		static { System.loadLibrary("sqlite3_rtree"); }

		public DatabaseHelper(Context context, boolean forceCopy)
		{
			// Get the database directory
			File databaseDir = getWriteableDatabasePath(context);
			if(forceCopy)
			{
				DatabaseCleaner.CleanDatabases();
			}

			if(tryCopyFiles(context, databaseDir))
			{
				Log.d("DatabaseHelper", "Copied files to " + databaseDir.getAbsolutePath());
			}
		}

		private File getWriteableDatabasePath(Context context)
		{
			File filesFilePath = context.getFilesDir();
			File databaseFilePath = context.getDatabasePath("Airspace.db");
			File databaseDir = databaseFilePath.getParentFile();

			// The files directory is returned, so the database is copied to and opened from there.
			return filesFilePath;
		}

		public SQLiteDatabase getWriteableDatabase()
		{
			int flags = SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS;
			SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE_FILE, null, flags);
			return db;
		}

		public SQLiteDatabase getReadableDatabase()
		{
			int flags = SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS;
			SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE_FILE, null, flags);
			return db;
		}

		private boolean tryCopyFiles(Context context, File databaseDirectory)
		{
			boolean result = false;
			InputStream dbjar = context.getResources().openRawResource(R.raw.client_db);
			File dbFile = new File(databaseDirectory, "Airspace.db");

			byte[] buffer;
			FileOutputStream dbStream = null;
			try
			{
				if (dbFile.exists())
				{
					DATABASE_FILE = dbFile.getAbsolutePath();
					return result;
				}

				// File doesn't exist, copy files
				StatFs fs = new StatFs("/");
				// Copies in chunks the size of a root filesystem block; with 4096-byte blocks, a
				// 10000-byte resource is written as 4096, 4096 and 1808 bytes.
				int blockSize = fs.getBlockSize();
				buffer = new byte[blockSize];
				int readLength = dbjar.read(buffer);

				dbStream = new FileOutputStream(dbFile.getAbsolutePath());
				while(readLength != -1)
				{
					dbStream.write(buffer, 0, readLength);
					readLength = dbjar.read(buffer);
				}
				dbStream.flush();
				DATABASE_FILE = dbFile.getAbsolutePath();
				result = true;
			}
			catch(Exception ex)
			{
				Log.d("DatabaseHelper", "Unable to write database from resources to " + dbFile.getAbsolutePath());
			}
			finally
			{
				if(dbStream != null)
				{
					try
					{
						dbStream.close();
					}
					catch (Exception ex)
					{
						Log.e(TAG, "Unable to close database copy file stream", ex);
					}
				}
				try
				{
					dbjar.close();
				}
				catch (Exception ex)
				{
					Log.e(TAG, "Unable to close database resource stream", ex);
				}
			}
			return result;
		}
	}
}
