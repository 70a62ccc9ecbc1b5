/*
 * Tests the offline tile download service against local HTTP servers. A download for a small
 * bounding box runs synchronously through onHandleIntent, then the test checks which tile files
 * exist under the service's tile path at each zoom. One case uses a server that delays the first
 * zoom-19 request past the read timeout and checks that the tile is asked for again and still
 * saved. Another shows a MapView inside the saved box, which must make no server requests, then
 * moves it away, where it must. The tile server is started before each test and stopped after it.
 */
package com.evvevan.app.maptiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.evvevan.app.MapView;
import com.evvevan.app.MapViewTest;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import standin.TileServer;

/** Save offline tiles for the visible box; the map then reads them from disk. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapDownloadTest {

	/**
	 * The map id whose tile folders are checked, and the path fragment the slow server answers
	 * for.
	 */
	private static final String MAP = "mapbox.satellite";

	@Before
	public void startTiles() throws Exception {
		TileServer.start();
	}

	@After
	public void stopTiles() {
		TileServer.stop();
	}

	/** Tile column and row (rows counted from the south, as the offline folders hold them). */
	private static File tileFile(double lat, double lng, int z) {
		// Slippy-map indices: x from longitude, y from the Mercator latitude counted from the
		// north. At z = 1, lat 47.6, lng -122.33: n = 2, x = floor(57.67 / 360 * 2) = 0, y =
		// floor(0.349 * 2) = 0, and n - 1 - y turns it into row 1 counted from the south.
		int n = 1 << z;
		int x = (int) Math.floor((lng + 180) / 360 * n);
		double s = Math.sin(Math.toRadians(lat));
		int y = (int) Math.floor((0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * n);
		return new File(OfflineMapDownloadService.getTilePath(MAP, z, x, n - 1 - y));
	}

	/**
	 * Each round sleeps in real time so server threads can answer and moves the looper clock 200
	 * ms so the map's scheduled loads run; it stops when the served count changes or after the
	 * given rounds and returns how many tiles were served meanwhile.
	 */
	private static int waitForServer(int served, int rounds) throws InterruptedException {
		for (int i = 0; i < rounds && TileServer.served() == served; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		return TileServer.served() - served;
	}

	@Test
	public void aTileThatTimesOutIsFetchedAgain() throws Exception {
		// A box inside one zoom-19 tile; the first request for that tile answers after the 2 s read timeout.
		AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back below.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			try {
				// asked counts every zoom-19 request; only count 0 sleeps, so the retry gets its
				// answer at once and the total ends at 2.
				if (path.contains(MAP + "/19/") && asked.getAndIncrement() == 0) Thread.sleep(2500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Map paths get a 4-byte body; anything else gets 404, and length -1 means no body is
			// sent.
			exchange.sendResponseHeaders(path.contains(MAP) ? 200 : 404, path.contains(MAP) ? 4 : -1);
			if (path.contains(MAP)) exchange.getResponseBody().write(new byte[]{1, 2, 3, 4});
			exchange.close();
		});
		// A cached pool lets the retry be served while the first handler is still sleeping.
		ExecutorService pool = Executors.newCachedThreadPool();
		slow.setExecutor(pool);
		slow.start();
		// Points http.proxyPort at this server so the tile requests reach it; finally sets it back
		// to the tile server's port.
		System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
		try {
			BoundingBox box = new BoundingBox(-33.8603, 151.2101, -33.8606, 151.2100);
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			Intent intent = OfflineMapDownloadService.buildDownloadIntent(activity, box);
			// onHandleIntent is called directly, so the whole download finishes on the test thread
			// before the assertions.
			Robolectric.buildIntentService(OfflineMapDownloadService.class, intent).create().get().onHandleIntent(intent);
			// Two requests: the one that timed out and the one that succeeded.
			assertEquals(2, asked.get());
			assertTrue(tileFile(-33.86045, 151.21005, 19).isFile());
		} finally {
			slow.stop(0);
			pool.shutdownNow();
			System.setProperty("http.proxyPort", String.valueOf(TileServer.PORT));
		}
	}

	@Test
	public void tilesOfTheBoxLandOnDiskAndTheMapReadsThem() throws Exception {
		BoundingBox box = new BoundingBox(47.6020, -122.3280, 47.5990, -122.3320);
		// The larger box is over the service's size limit; the small one is inside it.
		assertFalse(OfflineMapDownloadService.requestWithinLimit(new BoundingBox(47.65, -122.25, 47.60, -122.32)));
		assertTrue(OfflineMapDownloadService.requestWithinLimit(box));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = OfflineMapDownloadService.buildDownloadIntent(activity, box);
		OfflineMapDownloadService service = Robolectric.buildIntentService(OfflineMapDownloadService.class, intent).create().get();
		// Count before the download, to tell how many tiles it fetched.
		int served = TileServer.served();
		service.onHandleIntent(intent);

		// Two points inside the box must have a file at every zoom from 0 to 19, while points just
		// north and just west of it have none at zoom 19.
		for (int z = 0; z <= 19; z++) {
			assertTrue("zoom " + z, tileFile(47.6005, -122.3300, z).isFile());
			assertTrue("zoom " + z, tileFile(47.6019, -122.3319, z).isFile());
		}
		assertFalse(tileFile(47.6040, -122.3300, 19).exists());
		assertFalse(tileFile(47.6005, -122.3340, 19).exists());
		assertTrue(TileServer.served() - served > 40);

		MapView map = new MapView(activity);
		activity.setContentView(map, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		map.setCenterImmediately(new LatLng(47.6005, -122.3300));
		map.setZoom(19);
		MapViewTest.showSurface(map);
		// No request in 10 rounds means the visible tiles came from disk.
		assertEquals(0, waitForServer(TileServer.served(), 10));

		// Away from the saved box the same map asks the tile server.
		map.setCenterImmediately(new LatLng(47.7, -122.3300));
		// Up to 50 rounds here, as tiles outside the box must come from the server.
		assertTrue(waitForServer(TileServer.served(), 50) > 0);
		MapViewTest.detach(map);
	}
}
