/*
 * Tracks whether a transaction is open and forwards transaction and WAL calls to the database
 * connection.
 */
package com.evvevan.app.model.database;

import com.evvevan.app.model.server.airspace.ControlledAirspace;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * Drives transactions on the shared connection returned by EvvevanDatabase.connect.
 */
public class AirspaceWriter
{
	/**
	 * Set by beginTransaction and cleared only by endTransaction; commitTransaction leaves it
	 * true.
	 */
	private boolean _hasTransaction;

	public boolean hasTransaction()
	{
		return _hasTransaction;
	}

	public void beginTransaction()
	{
		SQLiteDatabase dbConnection = EvvevanDatabase.connect();
		dbConnection.beginTransaction();
		_hasTransaction = true;
	}

	/**
	 * Only marks the transaction successful; the changes are kept when endTransaction runs
	 * afterwards, and ending without this call rolls them back.
	 */
	public void commitTransaction()
	{
		SQLiteDatabase dbConnection = EvvevanDatabase.connect();
		dbConnection.setTransactionSuccessful();
	}

	public void endTransaction()
	{
		SQLiteDatabase dbConnection = EvvevanDatabase.connect();
		dbConnection.endTransaction();
		_hasTransaction = false;
	}

	public void disableWal()
	{
		SQLiteDatabase dbConnection = EvvevanDatabase.connect();
		dbConnection.disableWriteAheadLogging();
	}



	public void save(ControlledAirspace airspace)
	{

	}

}
