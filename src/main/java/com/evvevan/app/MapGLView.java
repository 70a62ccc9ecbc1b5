/*
 * Runs a native map renderer on an Android SurfaceView and manages its own EGL display, OpenGL ES
 * 2 context and surfaces. The constructor binds the context to a 1x1 pbuffer placeholder so the
 * renderer can be built before any window exists, and surfaceCreated and surfaceDestroyed add and
 * remove the window surface. Each GL-touching native call is wrapped in bindEGL and unbindEGL, so
 * the context is current only for that call. Redraw requests are merged through a dirty flag and a
 * posted runnable. drawGL advances the map state, copies the view state to the renderer, draws,
 * swaps, and asks for another frame while the state still needs one. Tile data requested by native
 * code is downloaded, may be cached to disk, is decoded without the context, and is handed back on
 * the UI thread through resourceLoaded.
 */
package com.evvevan.app;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evvevan.app.maptiles.OfflineMapDownloadService;
import com.evvevan.app.maptiles.TileDownloader;
import com.evvevan.app.maptiles.TileRequest;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.LatLng;

import java.io.File;
import java.io.FileOutputStream;

public class MapGLView extends SurfaceView implements SurfaceHolder.Callback2 {

    /**
     * Passed unchanged to every nativeRendererDraw call, so a change shows on the next drawn
     * frame.
     */
    boolean highlightOfflineTiles = false;
    static {
        // Loads the library behind every native method below; this runs once, when the class is
        // first initialized.
        System.loadLibrary("FlatEarth3D");
    }

    /**
     * Zero means no density has been read yet; GetDisplayDensity relies on this to skip the change
     * warning on its first call.
     */
    private float cachedDensity = 0;

    private static final boolean CACHE_TILES_OFFLINE = true;
    /**
     * Only fresh, non-weather tiles with lod below this are written to the offline store, so
     * levels 0 through 6 qualify and level 7 does not.
     */
    private static final int CACHE_TILES_BELOW_LOD = 7;

    private static final String LOG_TAG = MapGLView.class.getName();

    private MapGLCanvas _glCanvas;

    private TileDownloader _tileDownloader;
    private MapView _mapView;
    /**
     * Both handles are zeroed in Destroy; the renderer is created in the constructor and freed in
     * Destroy, while the state pointer comes from the caller.
     */
    private long _mapStatePtr;
    private long _mapRendererPtr;

    private EGLDisplay _eglDisplay;
    private EGLConfig _eglConfig;
    private EGLSurface _eglPlaceholderSurface;
    /**
     * Null whenever there is no window surface; getSurface then falls back to the placeholder, so
     * bindEGL always has a surface to make current.
     */
    private EGLSurface _eglSurface;
    private EGLContext _eglContext;

    /**
     * Set by requestRedraw until the posted runnable runs, so a burst of requests queues only one
     * runnable.
     */
    private boolean _glDirty = false;
    private Runnable _redrawGLRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before drawing, so a redraw requested during drawGL through
            // checkRequestRedraw posts a fresh runnable instead of being dropped.
            _glDirty = false;
            if (_eglSurface != null) {
                drawGL();
            }
        }
    };

    /**
     * Resource type codes that arrive with native tile requests; in this class only the weather
     * code changes behaviour, by excluding a tile from offline caching.
     */
    private static final int MAP_TILE_RESOURCE_TYPE_MESH = 0;
    private static final int MAP_TILE_RESOURCE_TYPE_TEXTURE = 1;
    private static final int MAP_TILE_RESOURCE_TYPE_WEATHER = 2;
    private static final int MAP_TILE_RESOURCE_TYPE_USER = 3;

    /**
     * The setup order matters: the display is initialized, a config is chosen, the placeholder and
     * context are created and made current, the renderer is built, and the context is released
     * before the surface callbacks are registered.
     */
    public MapGLView(final Context context, MapView mapView, long mapStatePtr, TileDownloader tileDownloader) {
        super(context);

        _mapView = mapView;
        _mapStatePtr = mapStatePtr;
        _tileDownloader = tileDownloader;

        _eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] versions = new int[] {0, 0};
        // versions holds major and minor (output parameters)
        EGL14.eglInitialize(_eglDisplay, versions, 0, versions, 1);

        _eglConfig = chooseConfig(_eglDisplay);

        // Create a dummy surface
        int[] surface_attribs = { EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE };
        // A 1x1 pbuffer lets the context be made current before surfaceCreated supplies a real
        // window surface.
        _eglPlaceholderSurface = EGL14.eglCreatePbufferSurface(_eglDisplay, _eglConfig, surface_attribs, 0);
        printEGLErrors();
        Log.i(LOG_TAG, "EGL placeholder surface created.");

        int contextAttribs[] = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
        _eglContext = EGL14.eglCreateContext(_eglDisplay, _eglConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        printEGLErrors();
        Log.i(LOG_TAG, "EGL context created.");

        // Bind the context to the placeholder surface.
        EGL14.eglMakeCurrent(_eglDisplay, _eglPlaceholderSurface, _eglPlaceholderSurface, _eglContext);
        printEGLErrors();

        // The renderer is created while the context is current on the placeholder, and it receives
        // this view.
        _mapRendererPtr = nativeRendererNew(this);

        // The renderer starts from a copy of the current map view state; drawGL repeats this copy
        // on every frame.
        long mapViewStatePtr = nativeStateCopyViewState(_mapStatePtr);
        nativeRendererSetViewState(_mapRendererPtr, mapViewStatePtr);

        // No context stays current after construction; each later GL step rebinds through bindEGL.
        unbindEGL();

        getHolder().addCallback(this);

        _glCanvas = new MapGLCanvas(context);
    }

    private void printEGLErrors() {
        int error = EGL14.EGL_SUCCESS;
        // eglGetError returns and clears one pending error per call, so the loop drains and logs
        // them all in hex until EGL_SUCCESS comes back.
        while((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Log.e(LOG_TAG, "EGL error: " + Integer.toHexString(error));
        }
    }

    /**
     * Asks for an ES2-renderable config with at least 5 bits per colour channel and a 16-bit depth
     * buffer, and keeps only the first match; it throws if there is no match at all.
     */
    private EGLConfig chooseConfig(EGLDisplay display)
    {
        final int egl_config_attr[] = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 5,
                EGL14.EGL_GREEN_SIZE, 5,
                EGL14.EGL_BLUE_SIZE, 5,
                EGL14.EGL_DEPTH_SIZE, 16,
                EGL14.EGL_NONE
        };
        int[] num_configs = new int[1];
        EGLConfig[] eglConfigs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, egl_config_attr, 0, eglConfigs, 0, 1, num_configs, 0);
        if (eglConfigs[0] == null) {
            throw new RuntimeException("No usable EGL config found");
        }
        return eglConfigs[0];
    }

    private EGLSurface getSurface() {
        return (_eglSurface != null)?_eglSurface:_eglPlaceholderSurface;
    }

    private void bindEGL() {
        EGLSurface surface = getSurface();
        EGL14.eglMakeCurrent(_eglDisplay, surface, surface, _eglContext);
        printEGLErrors();
    }

    private void unbindEGL() {
        EGL14.eglMakeCurrent(_eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        printEGLErrors();
    }

    /**
     * The context is bound first so native teardown runs with it current, and the pointers are
     * zeroed afterwards; once _eglContext is null, resourceLoaded ignores tiles that arrive late.
     */
    protected void Destroy() {
        Log.w(LOG_TAG, "Destroy on MapGLView native ptr: " + _mapStatePtr + " obj: " + this.toString());

        bindEGL();
        // Force a reset of all map tiles on this map model.
        nativeStateMapTreeReset(_mapStatePtr);

        nativeRendererFree(_mapRendererPtr);
        _mapRendererPtr = 0;
        _mapStatePtr = 0;

        unbindEGL();

        EGL14.eglDestroySurface(_eglDisplay, _eglPlaceholderSurface);
        boolean result = EGL14.eglDestroyContext(_eglDisplay, _eglContext);
        if (! result) {
            throw new RuntimeException("Fatal error: eglDestroyContex() failed: " + EGL14.eglGetError());    
        }
        _eglContext = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(LOG_TAG, "surfaceCreated()");

        int[] attrib_list = { EGL14.EGL_NONE };
        // After this, getSurface returns the window surface, and drawGL swaps buffers to it.
        _eglSurface = EGL14.eglCreateWindowSurface(_eglDisplay, _eglConfig, getHolder(), attrib_list, 0);
        assert(_eglSurface != null);
        printEGLErrors();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(LOG_TAG, "surfaceChanged() to (" + width + ", " + height + ")");

        // set the viewport so the MapStateTree knows how large to make tiles
        nativeStateSetViewportSize(_mapStatePtr, width, height);
        // The view bounds are recomputed right after the native viewport size changes, and the
        // listeners below run only after that.
        _mapView.updateViewBounds();
        bindEGL();
        // glViewport acts on the current context, which is why the call sits between bindEGL and
        // unbindEGL.
        GLES20.glViewport(0, 0, width, height);
        unbindEGL();

        // run listeners, do this AFTER updateViewBounds
        this._mapView.fireSurfaceChangedListeners();
        // redraw
        drawGL();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(LOG_TAG, "surfaceDestroyed()");

        // After this, the redraw runnable skips drawing, and bindEGL falls back to the placeholder
        // surface.
        EGL14.eglDestroySurface(_eglDisplay, _eglSurface);
        _eglSurface = null;
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        Log.i(LOG_TAG, "surfaceRedrawNeeded()");
        drawGL();
    }

    public void requestRedraw() {
        if (!_glDirty) {
            _glDirty = true;
            this.post(this._redrawGLRunnable);
        }
    }

    /**
     * Polls the native state after each draw or tile load; requestLayout is also called whenever a
     * redraw is needed.
     */
    void checkRequestRedraw() {
        if (nativeStateNeedsRedraw(_mapStatePtr)) {
            requestRedraw();
            requestLayout();
        }
    }

    /**
     * Reads the density fresh on every frame and logs a banner if it differs from a previously
     * seen nonzero value; for example, a cached 2.0 and a new 3.0 logs the banner, then caches
     * 3.0.
     */
    private float GetDisplayDensity() {
        float newDensity = getResources().getDisplayMetrics().density;
        if (cachedDensity != newDensity && cachedDensity != 0) {
            Log.e(LOG_TAG, "************************************************************************************************");
            Log.e(LOG_TAG, "* Display Density changed while running an activity! was: " + cachedDensity + " is now: " + newDensity);
            Log.e(LOG_TAG, "* Please send your log to the Acme FE3D slack channel. This will help us resolve the 'big icon' issue.");
            Log.e(LOG_TAG, "************************************************************************************************");
        }

        cachedDensity = newDensity;

        return cachedDensity;
    }

    private void drawGL() {
        // Runs at the start of every frame, before the native draw.
        _tileDownloader.resetRequests();

        // Uptime is converted to seconds for the native clock; for example, 12345 ms becomes
        // 12.345.
        double currentTime = 0.001 * SystemClock.uptimeMillis();
        // try to update stuff
        if (nativeStateUpdate(_mapStatePtr, currentTime)) {
            // something changed, so the view bounds need updating
            this._mapView.updateViewBounds();
        }

        long viewStatePtr = nativeStateCopyViewState(_mapStatePtr);
        nativeRendererSetViewState(_mapRendererPtr, viewStatePtr);

        bindEGL();
        // The density is read on each frame and passed to the native draw, along with the offline
        // highlight flag.
        nativeRendererDraw(_mapRendererPtr, this, GetDisplayDensity(), highlightOfflineTiles);
        EGL14.eglSwapBuffers(_eglDisplay, _eglSurface);
        unbindEGL();

        // request another frame if the native state still needs one
        checkRequestRedraw();
    }

    /**
     * Runs on the UI thread through view.post. A null context means Destroy already ran, so the
     * data is dropped. Otherwise the state and the renderer are both told about the tile, under
     * the bound context.
     */
    void resourceLoaded(int lod, int x, int y, int resType, boolean cached, long nativeRawData) {
        if (_eglContext != null) {
            bindEGL();
            nativeStateResourceLoaded(_mapStatePtr, lod, x, y, resType, cached, nativeRawData);
            nativeRendererTileResourceLoaded(_mapRendererPtr, lod, x, y, resType);
            unbindEGL();
            checkRequestRedraw();
        }
    }

    // Called from native code.
    private void overlayRenderCallback(long canvasPtr) {
        // The native canvas pointer is valid only during this callback, so it is set before
        // MapView draws its overlays and cleared straight after.
        _glCanvas.setPtr(canvasPtr);
        _mapView.onDrawGL(_glCanvas);
        _glCanvas.setPtr(0);
    }

    /**
     * Asks TileDownloader for one tile. The coordinates used when the result arrives are read back
     * from the TileRequest rather than from this method's parameters.
     */
    private void tileResourceCallback(final int lod, final int x, final int y, final int type) {
        final MapGLView view = this;
        _tileDownloader.requestTile(lod, x, y, type, new TileRequest.DownloadPostAction() {
            @Override
            public void finished(final byte[] data, final long dataLength, final TileRequest tr, final TileDownloader td, final boolean cached) {
                final int lod = tr.getLOD();
                final int x = tr.getX();
                final int y = tr.getY();
                final int type = tr.getType();

                boolean isWeatherTile = (type == MAP_TILE_RESOURCE_TYPE_WEATHER);
                // Example: fresh data at lod 5 that is not a weather tile is cached; the same tile
                // at lod 7, a weather tile, or data flagged as cached is not.
                boolean attemptCacheTile = CACHE_TILES_OFFLINE && (data != null) && !cached && (lod < CACHE_TILES_BELOW_LOD) && !isWeatherTile;
                if (attemptCacheTile) {
                    String sourceKey = tr.getSource().getCacheKey();
                    String offlinePath = OfflineMapDownloadService.getTilePath(sourceKey, lod, x, y);
                    File offlineTile = new File(offlinePath);

                    // Creates the directories of the offline tile path before the file is moved
                    // into it.
                    offlineTile.getParentFile().mkdirs();

                    try {
                        // The data is written to a temporary file and then renamed, so a
                        // half-written tile stays in the temporary directory instead of at the
                        // offline path.
                        File tmpFile = File.createTempFile("tile-", null, OfflineMapDownloadService.OFFLINE_TILES_TMP_DIR);
                        FileOutputStream fout = new FileOutputStream(tmpFile);
                        try {
                            // Writes only the first dataLength bytes, narrowed to int.
                            fout.write(data, 0, (int)dataLength);
                        } finally {
                            fout.close();
                        }
                        tmpFile.renameTo(offlineTile);
                    }
                    catch (Exception e) {
                        // A caching failure is only logged; the tile is still decoded and
                        // delivered below.
                        Blog.e(LOG_TAG, "Error caching '" + tr.getTileURL() + "' to '" + offlinePath + "'.", e);
                    }
                }

                // decoding is expensive, do it while NOT holding eglContext
                final long nativeRawData = (dataLength != 0)?nativeDecodeResourceData(lod, x, y, type, data, dataLength):0;

                // resourceLoaded binds the context, so the decoded result is handed to the UI
                // thread. The pending request is finished only after the tile has been delivered.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.resourceLoaded(lod, x, y, type, cached, nativeRawData);
                        td.finishPendingTileRequest(tr);
                    }
                });
            }

            @Override
            public void timeout(TileRequest tr, TileDownloader td) {
                // A timeout delivers no data and only schedules a redraw.
                view.requestRedraw();
            }
        });
    }

    void addPhoto(byte[] jpegData, LatLng originLatLng, double roll, double pitch, double yaw, double aspectRatio, double focalLength) {
        bindEGL();
        // A null JPEG is passed with length 0; originLatLng must not be null.
        long jpegDataLen = (jpegData == null) ? 0 : jpegData.length;
        nativeRendererAddPhoto(_mapRendererPtr, jpegData, jpegDataLen, originLatLng.getLatitude(), originLatLng.getLongitude(), originLatLng.getAltitude(), roll, pitch, yaw, aspectRatio, focalLength);
        unbindEGL();
    }

    /**
     * Resets the whole native tile tree with the context bound, then requests a redraw. The two
     * reset methods below follow the same pattern for unavailable tiles and weather.
     */
    void resetTiles() {

        Log.w(LOG_TAG, "ResetTiles");
        bindEGL();

        nativeStateMapTreeReset(_mapStatePtr);

        unbindEGL();

        requestRedraw();
    }

    void resetUnavailableTiles() {
        Log.w(LOG_TAG, "reset tiles that have previously been marked as unavailable.");
        bindEGL();
        nativeStateMapTreeResetUnavailable(_mapStatePtr);
        unbindEGL();
        requestRedraw();
    }

    void resetWeather() {
        bindEGL();
        nativeStateMapTreeResetWeather(_mapStatePtr);
        unbindEGL();
        requestRedraw();
        Blog.i(LOG_TAG, "Weather reset.");
    }

    /**
     * static native methods
     */

    protected static native void nativeStateMapTreeReset(long statePtr);
    protected static native void nativeStateMapTreeResetUnavailable(long statePtr);
    protected static native void nativeStateMapTreeResetWeather(long statePtr);

    private static native void nativeStateSetViewportSize(long statePtr, int width, int height);
    private static native boolean nativeStateUpdate(long statePtr, double currentTime);
    private static native boolean nativeStateNeedsRedraw(long statePtr);
    private static native void nativeStateResourceLoaded(long statePtr, int lod, int x, int y, int type, boolean cached, long nativeRawData);
    private static native long nativeStateCopyViewState(long statePtr);

    /**
     * The only native call made outside bindEGL; tileResourceCallback uses it before posting to
     * the UI thread.
     */
    private static native long nativeDecodeResourceData(int lod, int x, int y, int type, byte[] data, long dataLength);

    private static native long nativeRendererNew(MapGLView view);
    private static native void nativeRendererFree(long rendererPtr);
    private static native void nativeRendererSetViewState(long rendererPtr, long viewStatePtr);
    private static native void nativeRendererTileResourceLoaded(long rendererPtr, int lod, int x, int y, int type);
    private static native void nativeRendererDraw(long rendererPtr, MapGLView view, float density, boolean highlightOfflineTiles);
    private static native void nativeRendererResetPhotos(long rendererPtr);

    private static native void nativeRendererAddPhoto(long rendererPtr, byte[] jpegData, long jpegDataLen, double latitude, double longitude, double altitude, double roll, double pitch, double yaw, double aspectRatio, double focalLength);
}
