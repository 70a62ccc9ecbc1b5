/*
 * Checks box searches in the airspace database, both through AirspaceQuery on a fresh
 * EvvevanDatabase connection and through the static EvvevanDb.Tfrs lookup. Both tests use the same
 * box, given as north, east, south, west (45.1, -92.9, 44.9, -93.1), so they see the same
 * neighbourhood.
 */
package com.evvevan.app.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvevan.app.model.airspace.Airspace;
import com.evvevan.app.model.airspace.TemporaryFlightRestriction;
import com.evvevan.app.util.map.BoundingBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TreeSet;

/** The airspace data file (R.raw.client_db) copied to Airspace.db and queried through org.sqlite.database. */
@RunWith(RobolectricTestRunner.class)
public class AirspaceDatabaseTest {

	@Test
	public void airspacesInsideTheBoxAreFoundWithTheirAreasAndThoseOutsideAreNot() {
		List<Airspace> found = new AirspaceQuery(EvvevanDatabase.connect()).findInBounds(new BoundingBox(45.1, -92.9, 44.9, -93.1));
		assertNotNull(found);
		// A TreeSet sorts the ids, so the final string comparison does not depend on the order in
		// which the query returns rows.
		TreeSet<Integer> ids = new TreeSet<>();
		for (Airspace airspace : found) {
			ids.add(airspace.id);
			// Airspace 11 is the only one expected to carry its areas, and it carries two; every
			// other hit must come back with an empty area list.
			if (airspace.id == 11) {
				assertEquals(2, airspace.areas.size());
			} else {
				assertTrue(airspace.areas.isEmpty());
			}
		}
		// 13 lies far outside the box.
		assertEquals("[10, 11, 12]", ids.toString());
	}

	@Test
	public void tfrWithTwoAreasIsFoundOnceWithBothAreasInsideItsIndexBox() {
		List<TemporaryFlightRestriction> found = EvvevanDb.Tfrs.findInBounds(new BoundingBox(45.1, -92.9, 44.9, -93.1));
		assertEquals(1, found.size());
		assertEquals(2, found.get(0).areas.size());
		// The index box keeps its fractions: north 45.07, west -93.05.
		assertEquals(45.07, found.get(0).bounds.getLatNorth(), 1e-4);
		assertEquals(-93.05, found.get(0).bounds.getLonWest(), 1e-4);
	}
}
