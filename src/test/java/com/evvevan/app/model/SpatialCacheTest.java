/*
 * Tests SpatialCache with a grid backend: searches read the front-end QuadTree and ask
 * queryBackEnd for area not yet covered, and each box passed to queryBackEnd is recorded. The
 * first test searches a one-degree box, pans it and checks that the backend is asked only for the
 * new area, then that a search back inside is answered with no backend query. The second checks
 * the BoundingBox intersect, split, expandTo and fromLatLngs results the cache builds on.
 */
package com.evvevan.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.QuadTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The cache asks the backend only for the area its expansion adds, through BoundingBox.expand.
 */
public class SpatialCacheTest {

	/** A backend holding one point per 0.05 degree grid step; the same objects come back each time. */
	static class GridCache extends SpatialCache<LatLng> {
		/**
		 * Each box passed to queryBackEnd, in order; entry 0 comes from the first search.
		 */
		final List<BoundingBox> backendQueries = new ArrayList<>();
		/**
		 * Front-end index over the whole globe, filled only through addToSpatial.
		 */
		final QuadTree<LatLng> index = new QuadTree<>(-180, 180, -90, 90);
		final List<LatLng> backend = new ArrayList<>();

		GridCache() {
			for (int lat = 0; lat < 80; lat++) {
				for (int lng = 0; lng < 80; lng++) {
					// Points sit at cell centres (0.025 offset), so none lies on a 0.05-degree
					// line and whole-degree box edges never cut through one; 80 by 80 steps cover
					// 44 to 48 N and 9 to 13 E.
					backend.add(new LatLng(44 + lat * 0.05 + 0.025, 9 + lng * 0.05 + 0.025));
				}
			}
		}

		@Override
		protected List<LatLng> queryFrontEnd(BoundingBox bounds) {
			return index.search(bounds);
		}

		@Override
		protected List<LatLng> queryBackEnd(BoundingBox bounds) {
			backendQueries.add(bounds);
			List<LatLng> result = new ArrayList<>();
			for (LatLng p : backend) {
				if (bounds.contains((ILatLng) p)) {
					result.add(p);
				}
			}
			return result;
		}

		@Override
		protected void addToSpatial(LatLng item) {
			index.add(item);
		}
	}

	@Test
	public void panningQueriesOnlyTheNewStripsAndFindsEverything() {
		GridCache cache = new GridCache();
		// A one-degree box holds 20 by 20 grid points.
		assertEquals(400, cache.search(new BoundingBox(46, 11, 45, 10)).size());

		// Pan north-east by half a degree: 2.25 square degrees, 1 already searched.
		List<LatLng> found = cache.search(new BoundingBox(46.5, 11.5, 45.5, 10.5));
		assertEquals(400, found.size());
		double queried = 0;
		// Every backend query after the first must be at most one degree on a side and stay off
		// the interior of the first box.
		for (BoundingBox box : cache.backendQueries.subList(1, cache.backendQueries.size())) {
			queried += box.getLatitudeSpan() * box.getLongitudeSpan();
			assertTrue(box.getLatitudeSpan() <= 1 && box.getLongitudeSpan() <= 1);
			assertTrue(!new BoundingBox(45.99, 10.99, 45.01, 10.01).intersects(box));
		}
		// The new area is the 2.25 square degrees of the panned box minus the 1 already searched,
		// which is 1.25.
		assertEquals(1.25, queried, 1e-9);

		// Back inside the searched area: no backend query.
		int queries = cache.backendQueries.size();
		// A quarter of the first box holds 10 by 10 points.
		assertEquals(100, cache.search(new BoundingBox(45.5, 10.5, 45, 10)).size());
		assertEquals(queries, cache.backendQueries.size());
	}

	@Test
	public void intersectSplitAndGrowKeepValueSemantics() {
		BoundingBox a = new BoundingBox(10, 10, 0, 0);
		BoundingBox b = new BoundingBox(15, 5, 5, -5);
		// Boxes are north, east, south, west: a covers 0 to 10 both ways, b covers 5 to 15 N and
		// -5 to 5 E, so they overlap in 5 to 10 N, 0 to 5 E.
		assertEquals(new BoundingBox(10, 5, 5, 0), a.intersect(b));
		assertEquals(b, b.intersect(a).expandTo(b));
		assertEquals(a, a.intersect(new BoundingBox(20, 20, -20, -20)));
		assertNull(a.intersect(new BoundingBox(30, 30, 20, 20)));
		// Touching edges count as intersecting.
		assertEquals(new BoundingBox(10, 10, 10, 0), a.intersect(new BoundingBox(12, 10, 10, 0)));

		// 2 by 1.5 degrees in 0.75-degree steps makes 3 rows by 2 columns, and pieces 0 and 5 are
		// opposite corners spanning the whole box.
		List<BoundingBox> pieces = BoundingBox.split(new BoundingBox(2, 1.5, 0, 0), 0.75f);
		assertEquals(6, pieces.size());
		assertEquals(new BoundingBox(2, 1.5, 0, 0), pieces.get(0).expandTo(pieces.get(5)));
		// A box whose north lies below its south gives null.
		assertNull(BoundingBox.split(new BoundingBox(0, 0, 1, 1), 0.75f));

		BoundingBox grown = BoundingBox.CreateSinglePointBox(new LatLng(1, 2)).expandTo(new LatLng(-1, 3));
		assertEquals(grown, BoundingBox.fromLatLngs(Arrays.asList(new LatLng(1, 2), new LatLng(-1, 3))));
		// The points at latitudes 1 and -1 centre on 0; only the latitude is compared.
		assertEquals(new LatLng(0, 2.5).getLatitude(), grown.getCenter().getLatitude(), 0);
	}
}
