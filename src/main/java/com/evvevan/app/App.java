/*
 * Keeps a static reference to the running Application so that static helpers elsewhere can reach a
 * Context, resources and preferences without being passed one. onCreate stores the instance and
 * initialises DBFlow. Every helper reads _instance, so none of them can work before onCreate has
 * run. Resources wraps resource lookups, and both settings classes use it to turn resource ids
 * into preference keys. UserSettings reads the default preferences, while InternalSettings uses a
 * private file named "internal". The cached thread pool is created on the first request and then
 * shared.
 */
package com.evvevan.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the context, the shared thread pool and the settings that the whole app reads.
 */
public class App extends Application {

	/**
	 * Set once in onCreate and never cleared; every static helper below dereferences it.
	 */
	private static App _instance;
	/**
	 * Created lazily by getThreadPool and only read or written inside that synchronized method.
	 */
	private static ExecutorService _threadPool;

	@Override
	public void onCreate() {
		super.onCreate();
		_instance = this;
		// DBFlow is initialised here, as part of Application start-up, so that database work
		// elsewhere finds it ready.
		FlowManager.init(this);
	}

	public static Context getContext() {
		return _instance;
	}

	public static void toast(String message) {
		toast(message, false);
	}

	public static void toast(final String message, final boolean longDuration) {
		// Posting to the main looper lets callers on worker threads show a toast, because a Toast
		// needs a thread with a Looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(_instance, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * synchronized so that two threads racing on first use cannot each create a pool.
	 */
	public static synchronized ExecutorService getThreadPool() {
		if (_threadPool == null) {
			// Unbounded: the airspace and TFR services park workers here for the life of the process.
			_threadPool = Executors.newCachedThreadPool();
		}
		return _threadPool;
	}

	public static File getTileCacheDir() {
		File dir = new File(_instance.getCacheDir(), "tiles");
		// mkdirs returns false when the directory already exists, and its result is not checked,
		// so callers get the same path every time.
		dir.mkdirs();
		return dir;
	}

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) _instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null, and both the null service and the null network info
		// yield false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The app's resources, reachable from static code. */
	public static final class Resources {
		public static String getString(int id) {
			return _instance.getResources().getString(id);
		}

		public static Drawable getDrawable(int id) {
			return ContextCompat.getDrawable(_instance, id);
		}

		public static int getColor(int id) {
			return ContextCompat.getColor(_instance, id);
		}

		public static int getInt(int id) {
			return _instance.getResources().getInteger(id);
		}

		public static DisplayMetrics getDisplayMetrics() {
			return _instance.getResources().getDisplayMetrics();
		}
	}

	/** The user's settings: the default preferences that the settings screen edits. */
	public static final class UserSettings {
		private static SharedPreferences prefs() {
			return PreferenceManager.getDefaultSharedPreferences(_instance);
		}

		public static String getString(int keyRes, int defaultRes) {
			return prefs().getString(Resources.getString(keyRes), Resources.getString(defaultRes));
		}

		/**
		 * The preference is stored as text and parsed after trimming, so " 120 " gives 120, while
		 * a missing key or text such as "abc" falls back to the integer resource.
		 */
		public static int parseInt(int keyRes, int defaultIntRes) {
			String value = prefs().getString(Resources.getString(keyRes), null);
			if (value != null) {
				try {
					return Integer.parseInt(value.trim());
				} catch (NumberFormatException ignored) {
				}
			}
			return Resources.getInt(defaultIntRes);
		}

		public static void setString(int keyRes, long value) {
			// Stores the long as decimal text, the same string form that getString and parseInt
			// read back.
			prefs().edit().putString(Resources.getString(keyRes), String.valueOf(value)).apply();
		}
	}

	/** Settings the app keeps for itself: login and last positions. */
	public static final class InternalSettings {
		private static SharedPreferences prefs() {
			// A private preferences file kept apart from the default preferences that UserSettings
			// and the settings screen use.
			return _instance.getSharedPreferences("internal", Context.MODE_PRIVATE);
		}

		public static String getString(int keyRes, int defaultRes) {
			String key = Resources.getString(keyRes);
			SharedPreferences p = prefs();
			// The default string resource is looked up only when the key is absent; a stored value
			// is returned as is.
			return p.contains(key) ? p.getString(key, null) : Resources.getString(defaultRes);
		}

		public static int getInt(int keyRes, int defaultRes) {
			return prefs().getInt(Resources.getString(keyRes), Resources.getInt(defaultRes));
		}

		public static void setString(int keyRes, String value) {
			prefs().edit().putString(Resources.getString(keyRes), value).apply();
		}

		public static void setInt(int keyRes, int value) {
			prefs().edit().putInt(Resources.getString(keyRes), value).apply();
		}

		public static void remove(int keyRes) {
			prefs().edit().remove(Resources.getString(keyRes)).apply();
		}

		public static boolean contains(int keyRes) {
			return prefs().contains(Resources.getString(keyRes));
		}
	}
}
