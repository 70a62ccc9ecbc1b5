/*
 * Passes map drawing calls to a native renderer loaded in the static initializer, sending the
 * canvas pointer given through setPtr with every call. Geographic shapes take flat arrays of
 * latitude, longitude and elevation triples. Screen shapes take x, y pairs plus a Matrix whose
 * nine values are copied into a reused buffer. Both kinds are cut to 8000 points before the native
 * call. The native side calls back into spriteResourceCallback to load sprite bitmaps, using the
 * static decode options set up by the constructor.
 */
package com.evvevan.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.evvevan.app.util.Blog;
import com.evvevan.app.util.DrawableUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.map.Marker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class MapGLCanvas {
    private static final String LOG_TAG = MapGLCanvas.class.getName();
    private static final int POLYLINE_MAX_POINTS = 8000;

    static {
        // Runs once, when the class is loaded and before any instance exists, so the native
        // methods below can be resolved.
        System.loadLibrary("FlatEarth3D");
    }

    /**
     * Pointer to the native canvas, set through setPtr().
     */
    private long _nativePtr;
    /**
     * Receives the nine values of an android Matrix on each transformed call, reused so no array
     * is allocated per draw.
     */
    private float[] _matrixReuse = new float[9];
    /**
     * Output buffer that the native text-bounds call fills with left, top, right and bottom.
     */
    private float[] _textBounds = new float[4];
    /**
     * Static, so each new instance replaces the options and resources used by every instance,
     * including the native sprite callback.
     */
    private static BitmapFactory.Options _options;
    private static Resources _resources;

    public MapGLCanvas(Context context) {
        _resources = context.getResources();
        _options = new BitmapFactory.Options();
        _options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        _options.inScaled = true; // this is default, set explicitly anyway

        Log.i(LOG_TAG, "Creating MapGLCanvas with density: " + _resources.getDisplayMetrics().density + " and densityDpi enum: " + _resources.getDisplayMetrics().densityDpi);
        // With inScaled on, decoding targets the screen's densityDpi, so resource bitmaps come out
        // scaled to the display density.
        _options.inTargetDensity = _resources.getDisplayMetrics().densityDpi;
    }

    /**
     * Until this is called, every native call receives the field's default value of zero.
     */
    void setPtr(long ptr) {
        _nativePtr = ptr;
    }

    /**
     * Called from native to obtain res in current density & config.
     *
     * @return pixel-packed bitmap, or throw exception if no such bitmap
     */
    private Bitmap spriteResourceCallback(int resourceID) {
        Bitmap bitmap = DrawableUtil.loadResource(resourceID, _options);
        // A missing bitmap is turned into NotFoundException rather than a null being handed back
        // to the native caller.
        if (bitmap == null) {
            throw new Resources.NotFoundException("MapGLCanvas: Bitmap not found (id: " + resourceID + ").");
        }
        return bitmap;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1 and returns all the bytes
     * collected; the stream is left open for the caller.
     */
    private byte[] streamToBytes(InputStream is) throws IOException {
        byte[] data = new byte[1024];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }

    public void setDash(float period, float amount) {
        nativeCanvasSetDash(_nativePtr, period, amount);
    }

    public void setDashOff() {
        // Dashing is switched off by passing period 1 and proportion 0, rather than through a
        // separate native call.
        nativeCanvasSetDash(_nativePtr, 1f, 0f);
    }

    public void setArrows(float size, float period) {
        nativeCanvasSetArrows(_nativePtr, size, period);
    }

    public void setArrowsOff() {
        // Arrows are switched off with size 0 and an infinite period, rather than through a
        // separate native call.
        nativeCanvasSetArrows(_nativePtr, 0f, Float.POSITIVE_INFINITY);
    }

    public void drawGeoDot(double lattitude, double longitude, double elevation, float size, int color) {
        nativeCanvasDrawGeoDot(_nativePtr, lattitude, longitude, elevation, size, color);
    }

    public void drawGeoLineSegment(ILatLng a, ILatLng b, float width, int color) {
        nativeCanvasDrawGeoLineSegment(_nativePtr, a.getLatitude(), a.getLongitude(), a.getAltitude(),
                b.getLatitude(), b.getLongitude(), b.getAltitude(), width, color);
    }

    public void drawGeoPolyline(double[] coords, boolean looped, float width, int color) {
        // Geographic coordinates come in triples, so the cap is 3 × 8000 = 24000 doubles; for
        // example, 9000 points (27000 doubles) are logged and cut to the first 24000, which is
        // 8000 points.
        if (coords.length > 3 * POLYLINE_MAX_POINTS) {
            Blog.e(LOG_TAG, new IllegalArgumentException("Polyline vertex limit exceeded."));
            // copyOf builds a new array, so the caller's array keeps its full length.
            coords = Arrays.copyOf(coords, 3 * POLYLINE_MAX_POINTS);
        }
        nativeCanvasDrawGeoPolyline(_nativePtr, coords, looped, width, color);
    }

    public void drawScreenPolyline(Matrix transform, double[] coords, boolean looped, float width, int color) {
        // Screen coordinates come in pairs, so the cap here is 2 × 8000 = 16000 doubles.
        if (coords.length > 2 * POLYLINE_MAX_POINTS) {
            Blog.e(LOG_TAG, new IllegalArgumentException("Polyline vertex limit exceeded."));
            coords = Arrays.copyOf(coords, 2 * POLYLINE_MAX_POINTS);
        }

        // The transform's values overwrite the shared buffer on each call, so the native side
        // always gets this call's matrix.
        transform.getValues(_matrixReuse);
        nativeCanvasDrawScreenPolyline(_nativePtr, _matrixReuse, coords, looped, width, color);
    }

    public void drawGeoPolygon(double[] coords, int color) {
        // Polygons share the polyline point limit and the same triple layout.
        if (coords.length > 3 * POLYLINE_MAX_POINTS) {
            Blog.e(LOG_TAG, new IllegalArgumentException("Polygon vertex limit exceeded."));
            coords = Arrays.copyOf(coords, 3 * POLYLINE_MAX_POINTS);
        }
        nativeCanvasDrawGeoPolygon(_nativePtr, coords, color);
    }

    public void drawScreenPolygon(Matrix transform, double[] coords, int color) {
        if (coords.length > 2 * POLYLINE_MAX_POINTS) {
            Blog.e(LOG_TAG, new IllegalArgumentException("Polygon vertex limit exceeded."));
            coords = Arrays.copyOf(coords, 2 * POLYLINE_MAX_POINTS);
        }

        transform.getValues(_matrixReuse);
        nativeCanvasDrawScreenPolygon(_nativePtr, _matrixReuse, coords, color);
    }

    /**
     * Sprite resource ID will be automatically tinted the indicated color.
     */
    public void drawScreenSprite(int resourceID, float x, float y, float radians, int tintColor) {
        nativeCanvasDrawScreenSprite(_nativePtr, resourceID, x, y, radians, tintColor);
    }

    /**
     * Sprite resource ID will be automatically tinted the indicated color.
     */
    public void drawGeoSprite(int resourceID, double lat, double lon, double elev, float radians, int tintColor) {
        nativeCanvasDrawGeoSprite(_nativePtr, resourceID, lat, lon, elev, radians, tintColor);
    }

    /**
     * Draws the indicated marker at the marker's lattitude, longitude, altitude.
     */
    public void drawGeoSprite(Marker marker) {
        // Marker rotation is in degrees and is negated during conversion; for example, 90 becomes
        // -π/2 radians.
        float radians = -marker.getRotation() / 180f * (float) Math.PI;
        nativeCanvasDrawGeoSprite(_nativePtr, marker.getResourceID(), marker.getLatitude(),
                marker.getLongitude(), marker.getAltitude(), radians, 0xFFFFFFFF);
    }

    /**
     * Draws the indicated marker at the marker's lattitude, longitude, altitude.
     */
    public void drawGeoSprite(Marker marker, double alpha) {
        // Alpha scales only the tint's alpha channel and is not clamped here; 0.5 gives (int)(255
        // × 0.5) = 127, with the color channels left at white.
        float radians = -marker.getRotation() / 180f * (float) Math.PI;
        nativeCanvasDrawGeoSprite(_nativePtr, marker.getResourceID(), marker.getLatitude(),
                marker.getLongitude(), marker.getAltitude(), radians, Color.argb((int) (0xff * alpha), 0xff, 0xff, 0xff));
    }

    /**
     * Sprite resource ID will be automatically tinted the indicated color.
     */
    public void drawGeoSprite(int resourceID, ILatLng position, int tintColor) {
        // This overload always draws with zero rotation.
        nativeCanvasDrawGeoSprite(_nativePtr, resourceID, position.getLatitude(), position.getLongitude(), position.getAltitude(), 0, tintColor);
    }

    /**
     * Sprite resource ID will be automatically tinted the indicated color.
     */
    public void drawGeoSprite(int resourceID, ILatLng position, float radians, int tintColor) {
        nativeCanvasDrawGeoSprite(_nativePtr, resourceID, position.getLatitude(), position.getLongitude(), position.getAltitude(), radians, tintColor);
    }

    public RectF textBounds(String string, float textSize) {
        nativeCanvasTextBounds(_nativePtr, string, textSize, _textBounds);
        // A new RectF is returned so callers do not hold the reused bounds buffer, which the next
        // call overwrites.
        return new RectF(_textBounds[0], _textBounds[1], _textBounds[2], _textBounds[3]);
    }

    public void drawText(String string, float textSize, Matrix transform, int color) {
        transform.getValues(_matrixReuse);
        nativeCanvasDrawText(_nativePtr, _matrixReuse, string, textSize, color);
    }

    private native void nativeCanvasSetDash(long canvasPtr, float period, float onProportion);

    private native void nativeCanvasSetArrows(long canvasPtr, float size, float period);

    private native void nativeCanvasDrawGeoSprite(long ptr, int resourceID, double lat, double lon, double elev, float mapRadians, int tintColor);

    private native void nativeCanvasDrawScreenSprite(long ptr, int resourceID, float x, float y, float radians, int tintColor);

    private native void nativeCanvasDrawGeoLineSegment(long ptr, double lat1, double lon1,
                                                       double elev1, double lat2, double lon2,
                                                       double elev2, float width, int color);

    private native void nativeCanvasDrawGeoPolyline(long ptr, double[] coordinatePairs,
                                                    boolean looped, float width, int color);

    private native void nativeCanvasDrawScreenPolyline(long ptr, float[] matrix, double[] coordinatePairs,
                                                       boolean looped, float width, int color);

    private native void nativeCanvasDrawGeoPolygon(long ptr, double[] coordinatePairs, int color);

    private native void nativeCanvasDrawScreenPolygon(long ptr, float[] matrix, double[] coordinatePairs, int color);

    private native void nativeCanvasTextBounds(long ptr, String string, float textSize, float[] outBounds);

    private native void nativeCanvasDrawText(long ptr, float[] matrix, String string, float textSize, int color);

    private native void nativeCanvasDrawGeoDot(long ptr, double lat, double lon,
                                               double elev, float radius, int color);
}
