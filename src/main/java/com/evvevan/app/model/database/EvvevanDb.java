package com.evvevan.app.model.database;

import org.sqlite.database.sqlite.SQLiteDatabase;

// Holds global access to the Airspace database and its queries
public class EvvevanDb
{
	/**
	 * Opened when this class is first used. All four queries share this one connection.
	 */
	private static final SQLiteDatabase _db = EvvevanDatabase.connect();

	public static final AirportQuery Airports = new AirportQuery(_db);
	public static final AirspaceQuery Airspaces = new AirspaceQuery(_db);
	public static final MergedAirspaceQuery MergedAirspaces = new MergedAirspaceQuery(_db);
	public static final TfrQuery Tfrs = new TfrQuery(_db);

	// private access
	private EvvevanDb() { }
}
