/*
 * Loads airports for the visible map area on background threads and hands newly found ones to an
 * AirportOverlay on the local thread. handleBackgroundMessage takes a bounding box and skips it
 * when it equals or lies inside the last queried box. Otherwise it replaces the shared work deque
 * with sub-boxes split from the new box. Two workers started by start poll that deque, query the
 * database per box, and keep only airports whose id is not yet in the shared airports set, so
 * neither worker posts an airport twice. stop cancels the workers and empties the set, and start
 * must run again to resume.
 */
package com.evvevan.app.model.airport;

import android.util.Log;

import com.evvevan.app.model.database.EvvevanDb;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.TwoWayService;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.view.map.AirportOverlay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class AirportService extends TwoWayService<ArrayList<Airport>, BoundingBox>
{ 
	/**
	 * Shared by both workers; it is cleared whenever a new box is queried, so sub-boxes of a stale
	 * query that were not yet taken are dropped.
	 */
	BlockingDeque<BoundingBox> _workset;
	private WeakReference<AirportOverlay> _overlay;	
	private volatile BoundingBox _previous;
	
	/**
	 * Ordered by id, so add returns false for an id already loaded; the workers rely on this to
	 * post each airport once.
	 */
	private final ConcurrentSkipListSet<Airport> airports;

	private boolean isCancelled;
	private List<WeakReference<AirportWorkerRunnable>> workers;
		
	public AirportService(String name)
	{
		super(name);
		
		workers = new ArrayList<WeakReference<AirportWorkerRunnable>>(2);
		
		_workset = new LinkedBlockingDeque<BoundingBox>();
		
		airports = new ConcurrentSkipListSet<Airport>(new Comparator<Airport>() {
			@Override
			public int compare(Airport lhs, Airport rhs) {
				return lhs.id - rhs.id;
			}
		});
	}
	
	public void start(AirportOverlay overlay)
	{
		_overlay = new WeakReference<AirportOverlay>(overlay);
		isCancelled = false;
		
		// Workers are held only weakly here; each running thread keeps its own runnable alive
		// until run returns.
		int n = 2;
		for (int i = 0; i < n; i++) {
			AirportWorkerRunnable worker = new AirportWorkerRunnable();
			workers.add(new WeakReference<AirportWorkerRunnable>(worker));
			Thread t = new Thread(worker,"AirportService-" + i + "/" + n);
			t.start();
		}
	}
	
	public void stop()
	{
		_overlay = null;
		_previous = null;
		
		for (WeakReference<AirportWorkerRunnable> runnable : workers) {
			AirportWorkerRunnable worker = runnable.get();
			if (worker != null) {
				worker.cancel();
			}
		}
		workers.clear();
		airports.clear();
	}
	
	@Override
    public void handleLocalMessage(ArrayList<Airport> input) {
		AirportOverlay airports = null;
		if (_overlay != null) {
			airports = _overlay.get();
		}

		if (airports != null) {
			airports.add(input);
		}			
    }	

	@Override
    public void handleBackgroundMessage(BoundingBox input) {
		// Net effect of the two tests below: no query only when a previous box exists, intersects
		// the input and fully contains it. A partial overlap or no overlap queries the whole new
		// box.
		if (input.equals(_previous) == false) {
			boolean executeQuery = true;
			
			if ((_previous == null) || (_previous != null && _previous.intersects(input) == false)) {
				/* No previous query or no intersection with it. */
				executeQuery = true;
			} else {
				executeQuery = false;
			}
			
			if (executeQuery == false && _previous.contains(input) == true) {
				/* Current BoundingBox is fully contained in the previous query. */
				executeQuery = false;
			} else {
				executeQuery = true;	/* Partial overlap is handled by queueing split boxes. */
			}
		
			if (executeQuery) {
				_previous = input;							
				// Cleared before refilling, so the workers only see sub-boxes of the newest query.
				_workset.clear();
				_workset.addAll(BoundingBox.split(_previous, 0.75f));	
			}
		}
    }	
	
	public class AirportWorkerRunnable implements Runnable
	{
		private volatile boolean workerIsCancelled;
		
		@Override
		public void run() {	
			
			while(workerIsCancelled == false) {
				try {										
					// The timeout lets an idle worker wake up and recheck the cancel flag instead
					// of blocking forever.
					BoundingBox box = _workset.poll(2, TimeUnit.SECONDS);
					if (box != null) { 
						ArrayList<Airport> found = new ArrayList<Airport>();
						for (Airport airport : EvvevanDb.Airports.findInBounds(box)) {											
							if (airports.add(airport) == true) {
								found.add(airport);
							}
						}
						
						// If cancelled mid-query, the airports just added are taken back out of
						// the set, because they will never be posted.
						if (workerIsCancelled) {
							airports.removeAll(found);
						} else if (found.size() > 0) {
							postToLocalThread(found);
						}								
					} 
				}
				catch (Exception e) {
					Blog.e("MergedAirspaceService", e);
				}	
			}
			
			Log.d("AirportService", "AirportService runnable has ended normally.");
		}		
		
		public void cancel() {
			workerIsCancelled = true;
		}
	}
}
