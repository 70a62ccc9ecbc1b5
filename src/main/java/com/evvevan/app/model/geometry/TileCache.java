/*
 * Keeps a fixed ring of Tile slots whose bitmaps are downloaded from a templated tile URL on
 * Android AsyncTasks. getTile returns a slot that already holds the requested x, y and z;
 * otherwise it reuses the next slot in round-robin order and starts that slot's download. A slot
 * shows a shared placeholder bitmap until its background task stores the decoded result through
 * setBitmap.
 */
package com.evvevan.app.model.geometry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.Blog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class TileCache {
	private final String URL_BASE = "https://api.tiles.mapbox.com/v4/";
	private final String MAP_KEY = "/%d/%d/%d.png?access_token=";
	/**
	 * Static, so every Tile downloads with the format set by the most recently constructed cache;
	 * its three placeholders take zoom, x and y.
	 */
	public static String URL_FORMAT;

	ArrayList<Tile> _cache;
	int _maxEntries = 0;
	int _nextEntry = 0;

	public TileCache(int maxEntries, String mapName, String accessToken) {
		URL_FORMAT = URL_BASE + mapName + MAP_KEY + accessToken;

		_cache = new ArrayList<Tile>(maxEntries);
		_maxEntries = maxEntries;
		// Every slot is created up front, so getTile can index any position below maxEntries.
		for (int i = 0; i < maxEntries; ++i) {
			_cache.add(new Tile());
		}

		_nextEntry = 0;
	}


	/**
	 * Scans every slot for an exact x, y, z match. Unused slots report 0,0,0 but have no bitmap,
	 * so a request for that tile does not match them.
	 */
	public synchronized Tile getTile(int x, int y, int z) {
		Tile result;
		for (int i = 0; i < _maxEntries; ++i) {
			result = _cache.get(i);
			if ((result.x == x) && (result.y == y) && (result.z == z) && (result.getBitmap() != null)) {
				return result;
			}
		}
		// Round-robin replacement: with 3 slots, misses fill slots 0, 1 and 2, then reuse slot 0
		// whatever tile it holds.
		result = _cache.get(_nextEntry);
		result.retrieve(x, y, z);
		_nextEntry = (_nextEntry + 1) % _maxEntries;
		return result;
	}


	public static class Tile {
		/**
		 * Decoded once, when Tile is first loaded, so App's context must be available by then; it
		 * serves as the placeholder while a download runs.
		 */
		public static final Bitmap background = BitmapFactory.decodeResource(App.getContext().getResources(),
				R.drawable.ic_map_user_drone_default);
		public int x, y, z;
		public boolean isRequesting = false;
		private Bitmap bitmap;
		private AsyncTask<Integer, Void, Bitmap> _backgroundTask;


		public Tile() {
			_backgroundTask = createTask();
		}


		protected void retrieve(int x, int y, int z) {
			// The placeholder is set first, so a repeat request for this tile matches in getTile
			// instead of starting a second download.
			bitmap = background;
			this.x = x;
			this.y = y;
			this.z = z;
			// A fresh task is needed each time because an AsyncTask can execute only once.
			_backgroundTask = createTask();
			_backgroundTask.execute(x, y, z);
		}


		public Bitmap getBitmap(){
			return bitmap;
		}


		private AsyncTask<Integer, Void, Bitmap> createTask() {
			return new AsyncTask<Integer, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Integer... param) {
					int x = param[0],
						y = param[1],
						z = param[2];

					Bitmap returned;
					InputStream response = null;
					try {
						// Arguments go z, x, y to fill the zoom/x/y path.
						URL mapUrl = new URL(String.format(URL_FORMAT, z, x, y));
						response = mapUrl.openConnection().getInputStream();

						returned = BitmapFactory.decodeStream(response);
						// Stores the result from the worker thread; if an exception is thrown the
						// placeholder stays, and a null decode result clears the bitmap so getTile
						// no longer matches this slot.
						setBitmap(returned);
					} catch (Exception e) {
						Blog.e("MapBoxClient", "Unable to decode bitmap", e);
					} finally {
						try{
							response.close();
						}catch(Exception e){
							Blog.e("MapBoxClient", "Unable to decode bitmap", e);
						}
					}
					// The return value is unused; the bitmap reaches the tile only through
					// setBitmap.
					return null;
				}
			};
		}


		public synchronized void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}
}
