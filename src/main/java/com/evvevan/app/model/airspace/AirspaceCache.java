/*
 * Keeps a spatial cache of airspaces around the viewport. Loading runs on a dedicated background
 * HandlerThread, and the UI thread is notified when the cache may have changed. updateBounds wraps
 * the bounds and zoom in an IntegerBoundingBox and posts it to the background handler. That
 * handler queries the database only when the new box is not inside the last box it handled, adds
 * the results to the shared tree under a lock on it, and posts "Invalidate" to a main-looper
 * handler that runs the listener from setOnUpdatedListener. Readers query the same tree under the
 * same lock.
 */
package com.evvevan.app.model.airspace;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evvevan.app.model.database.EvvevanDb;
import com.evvevan.app.model.geometry.IntegerBoundingBox;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;

import java.util.List;

public class AirspaceCache 
{
	public static String TAG = AirspaceCache.class.getSimpleName();	
	
	private Handler _uiThreadHandler;	
	private Runnable _onUpdated;
	private IntegerBoundingBox _previousBounds;
	
	private AirspaceCacheTree _entries;
	private HandlerThread _backgroundCacheThread; 
	private BackgroundCacheUpdateHandler _cacheHandler; 
	
	public AirspaceCache()
	{
		_entries = new AirspaceCacheTree();
		
		_backgroundCacheThread = new HandlerThread("BackgroundCacheThread");
		// Logs anything that escapes the background thread's loop.
		_backgroundCacheThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Blog.e(TAG, ex.getMessage(), ex);		
			}			
		});
		// 10 is Thread.MAX_PRIORITY.
		_backgroundCacheThread.setPriority(10);
		_backgroundCacheThread.start();
		// The thread must be started before getLooper, which waits until the looper exists.
		_cacheHandler = new BackgroundCacheUpdateHandler(_backgroundCacheThread.getLooper());
		registerMessageHandler();		
	}
	
	public List<AirspaceCacheTree.CacheEntry> getAirspaceInBounds(BoundingBox bounds) {
		// Locks on the tree, the same lock the background handler holds while adding.
		synchronized (_entries) {
			return _entries.get(bounds); 
		}
	}
	
	public List<AirspaceCacheTree.CacheEntry>getAirspaceAtPoint(ILatLng point) {
		synchronized (_entries) {
			return _entries.get(point);
		}
	}
	
	private void registerMessageHandler()
	{
		if (_uiThreadHandler == null) {			
			_uiThreadHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					// Only the string "Invalidate" triggers the listener; any other String is
					// ignored.
					String command = (String) msg.obj;
					if (command.equals("Invalidate")) {
						Log.i("AirspaceCache", "Invalidate map view");
						if (_onUpdated != null) {
							_onUpdated.run();
						}
					}
				}				
			};			
		}
	}
	
	public void setOnUpdatedListener(Runnable listener)
	{
		_onUpdated = listener;
	}
	
	/**
	 * Only posts work; the database query and cache update run later on the background thread. The
	 * _previousBounds set here is separate from the handler's field of the same name.
	 */
	public void updateBounds(BoundingBox bounds, double zoom)
	{
		// We only really care about ZoomLevel changes and Box changes.
		IntegerBoundingBox current = new IntegerBoundingBox(bounds, zoom);
		
		Message message = new Message();
		message.obj = new IntegerBoundingBox(bounds, zoom);
		_cacheHandler.sendMessage(message);
		
		_previousBounds = current;
	}
	
	public class BackgroundCacheUpdateHandler extends Handler 
	{
		/**
		 * Touched only on the background thread, so it needs no lock.
		 */
		private IntegerBoundingBox _previousBounds;		

		public BackgroundCacheUpdateHandler(Looper looper) {
			super(looper);
		}
		
		private void sendInvalidateMessage() 
		{
			if (_uiThreadHandler != null) {
				Message messge = new Message();
				messge.obj = "Invalidate";
				_uiThreadHandler.sendMessage(messge);		
			}
		}
		
		private boolean redraw(IntegerBoundingBox bounds)
		{
			_entries.get(bounds);
			// Always true, so every path that calls redraw ends in an invalidate message.
			return true;
		}
				
		@Override
		public void handleMessage(Message msg) 
		{
			try {							
				IntegerBoundingBox current;
				boolean changedCount = false;
				current = (IntegerBoundingBox)msg.obj;					
					
				// Contained with the same zoom means no query and no invalidate. Contained with a
				// new zoom means invalidate without a query. Not contained (or first message)
				// means query, add, then invalidate.
				if (_previousBounds != null && _previousBounds.contains(current)) {
					if (_previousBounds.zoom != current.zoom) {
						changedCount = redraw(current);
					}					
				} else {								
					List<Airspace> airspace = EvvevanDb.Airspaces.findInBounds(new BoundingBox(current.latNorth, current.lonEast, current.latSouth, current.lonWest));
					synchronized (_entries) {
						_entries.add(airspace);
					}
					changedCount = redraw(current);	
				}
				
				// Updated even when nothing was loaded, so the next containment test is against
				// the last box handled, not the last box queried.
				_previousBounds = current;
				
				if (changedCount) {
					sendInvalidateMessage();
				}													
			} catch (Exception e) {
				// Logged and swallowed so one failed message does not stop the handler thread.
				Blog.e(TAG, e.getMessage(), e);
			}								
		}
	}
}
