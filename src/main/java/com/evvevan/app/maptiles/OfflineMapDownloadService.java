/*
 * Downloads map tiles for a bounding box so they can be shown offline, handling each intent on the
 * IntentService worker thread. onHandleIntent turns the box into one tile range per zoom level. It
 * then starts at the root tile of each configured source and walks down the tile quadtree: a tile
 * inside the range is fetched if not on disk, and its four children are visited once it is stored
 * or found cached. Request and completion counters, guarded by the service lock, drive progress
 * broadcasts. The handler polls until the downloader has no requests left, sends final progress
 * and stops the downloader threads.
 */
package com.evvevan.app.maptiles;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.Projection;

import java.io.File;
import java.io.FileOutputStream;

public class OfflineMapDownloadService extends IntentService {
    private static final String TAG = OfflineMapDownloadService.class.getSimpleName();

    /**
     * Root folder for offline tiles, set once in the static block. getTilePath and
     * TileDataSource.getTileURL both build paths from it.
     */
    public static String OFFLINE_TILES_PATH;

    /**
     * Fills root, map name, zoom, x and y in order, giving paths such as
     * .../OfflineMap/meshes/5/10/12.
     */
    public static final String TILE_PATH_FORMAT = "%s/%s/%d/%d/%d";
    public static final String DEFAULT_MAP_ID = "default";

    public static final File OFFLINE_TILES_TMP_DIR;

    private static final double AREA_CAP_PADDING = 1.1f;
    private static final double AREA_CAP = 2.229102873629004E07;
    private static final double WIDTH_CAP_METERS = 5723.0;
    private static final double LENGTH_CAP_METERS = 3219.0;
    /**
     * Deepest zoom level visited; lodRects holds one entry for each level from 0 through 19.
     */
    private static final int MAX_ZOOM = 19;
    private static final String EXTRA_BOUNDS = "com.evvevan.app.BOUNDS";
    /**
     * Highest progress already broadcast, so the reported value never moves backward.
     */
    private float _minProgress;

    static {
        // Runs at class load, so App.getContext() must already return a context. Mounted external
        // storage is preferred over internal storage, and the tmp folder is created up front.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            OFFLINE_TILES_PATH = App.getContext().getExternalFilesDir(null).getPath() + "/OfflineMap";
        } else {
            OFFLINE_TILES_PATH = App.getContext().getFilesDir().getPath() + "/OfflineMap";
        }

        OFFLINE_TILES_TMP_DIR = new File(OFFLINE_TILES_PATH + "/tmp");
        OFFLINE_TILES_TMP_DIR.mkdirs();
    }

    /**
     * A null box fails the check; otherwise the box's area must be strictly below AREA_CAP.
     */
    public static boolean requestWithinLimit(@Nullable BoundingBox bound) {
        return bound != null && AREA_CAP > bound.getArea();
    }

    /**
     * Tiles sent to the downloader and tiles whose callback has finished; both are reset at the
     * start of each intent.
     */
    private int _requests = 0;
    private int _complete = 0;

    public OfflineMapDownloadService() {
        super(TAG);
    }

    /**
     * Visits the four tiles one level deeper that cover this tile: columns 2x and 2x+1, rows 2y
     * and 2y+1. So tile (3, 5, 2) leads to (4, 10, 4), (4, 11, 4), (4, 10, 5) and (4, 11, 5).
     * Doubling also holds for the flipped rows used here, because the next level's mask is
     * 2*mask+1.
     */
    private void downloadChildTiles(Rect[] lodRects, String mapName, int lod, int x, int y,
                             int type,
                             TileDownloader td, TileRequest.DownloadPostAction action) {
        downloadTile(lodRects, mapName, lod + 1, x * 2 + 0, y * 2 + 0, type, td, action);
        downloadTile(lodRects, mapName, lod + 1, x * 2 + 1, y * 2 + 0, type, td, action);
        downloadTile(lodRects, mapName, lod + 1, x * 2 + 0, y * 2 + 1, type, td, action);
        downloadTile(lodRects, mapName, lod + 1, x * 2 + 1, y * 2 + 1, type, td, action);
    }

    /**
     * Both edges count as inside. Rows are tested as bottom <= y <= top because
     * boundingBoxToTileRect stores flipped rows, and this check expects that to leave top >=
     * bottom.
     */
    private static boolean containsInclusive(Rect r, int x, int y) {
        return (r.left <= x) && (x <= r.right)
                && (r.bottom <= y) && (y <= r.top);
    }

    /**
     * Both counters change under the service lock, the same lock onHandleIntent takes to reset
     * them, and every change broadcasts progress.
     */
    private synchronized void incrementRequests() {
        _requests++;
        fireProgress(false);
    }

    private synchronized void incrementcomplete() {
        _complete++;
        fireProgress(false);
    }

    private void downloadTile(Rect[] lodRects, String mapName, int lod, int x, int y,
                              int type,
                              TileDownloader td, TileRequest.DownloadPostAction action) {
        // The zoom check must come first, since lodRects has no entry beyond MAX_ZOOM.
        if (lod > MAX_ZOOM) return;
        if (!containsInclusive(lodRects[lod], x, y)) return;

        File file = new File(getTilePath(mapName, lod, x, y));
        // A tile file already on disk is not fetched again, and its children are visited right
        // away. An uncached tile is counted and requested, and its children are visited later from
        // the finished callback.
        if (!file.exists()) {
            incrementRequests();
            td.requestTile(lod, x, y, type, action);
        } else {
            Log.i(TAG, String.format("Tile already cached: %s(%d, %d, %d)/%d", mapName, lod, x, y, type));
            downloadChildTiles(lodRects, mapName, lod, x, y, type, td, action);
        }
    }

    /**
     * A single callback object is shared by every request of one intent and closes over that
     * intent's tile ranges.
     */
    private TileRequest.DownloadPostAction downloadAction(final Rect[] lodRects) {
        return new TileRequest.DownloadPostAction() {
            @Override
            public void finished(byte[] data, long dataLength, TileRequest tr, TileDownloader td, boolean isNakedFile) {
                String mapName = tr.getSource().getCacheKey();
                int lod = tr.getLOD();
                int x = tr.getX();
                int y = tr.getY();
                int type = tr.getType();

                // A tile with data is written to its path, and its children are visited even if
                // the write failed. A tile with no data ends that branch, so none of its children
                // are requested.
                if (data != null) {
                    String tilePath = getTilePath(mapName, lod, x, y);
                    File file = new File(tilePath);
                    // Creates the zoom and column folders the first time a tile lands in them.
                    file.getParentFile().mkdirs();
                    try {
                        FileOutputStream f = new FileOutputStream(tilePath);
                        try {
                            f.write(data, 0, (int) dataLength);
                        } finally {
                            f.close();
                        }
                    } catch (Exception e) {
                        Blog.e(TAG,
                                "Error downloading '" + tr.getTileURL() +
                                        "' to '" + tilePath + "'.", e);
                    }

                    // Look for child tiles.
                    downloadChildTiles(lodRects, mapName, lod, x, y, type, td, this);
                } else {
                    Log.i(TAG, String.format("Tile not found: %s(%d, %d, %d)/%d", mapName, lod, x, y, type));
                }
                // Every finished callback counts as complete and is handed back with
                // finishPendingTileRequest, whether or not data arrived.
                incrementcomplete();
                td.finishPendingTileRequest(tr);
            }

            // Requests the same tile again without touching the counters, so a tile that times out
            // is still counted once.
            @Override
            public void timeout(TileRequest tr, TileDownloader td) {
                td.requestTile(tr);
            }
        };
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Blog.d(TAG, "onHandleIntent(" + intent + ")");

        // Reset under the same lock the increment methods use.
        synchronized (this) {
            _requests = 0;
            _complete = 0;
            _minProgress = 0;
        }

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

        // buildDownloadIntent writes this extra under EXTRA_BOUNDS.
        BoundingBox bounds = intent.getParcelableExtra(EXTRA_BOUNDS);

        // Create tile data sources and downloader.
        String tileStyle = App.UserSettings.getString(
                R.string.pref_key_map_style,
                R.string.pref_default_map_style);
        String weatherStyle = App.UserSettings.getString(
                R.string.pref_key_weather_map_style,
                R.string.pref_default_weather_map_style);
        // Built from the map and weather style settings with no overlay, so the user slot is null
        // and the weather slot is null when that setting is none.
        TileDataSources tileDataSources = new TileDataSources(tileStyle, weatherStyle);
        TileDownloader td = new TileDownloader(tileDataSources);

        // Compute ranges of tiles in each LOD
        Rect[] lodRects = new Rect[MAX_ZOOM + 1];
        // One tile range per zoom level, 0 to MAX_ZOOM inclusive; downloadTile indexes it by
        // level.
        for (int lod = 0; lod <= MAX_ZOOM; lod++) {
            lodRects[lod] = boundingBoxToTileRect(bounds, lod);
        }

        TileRequest.DownloadPostAction action = downloadAction(lodRects);

        // Initiate downloads for the ancestor tiles of the area of interest.
        for (int type = 0; type < TileDataSources.RESOURCE_TYPE_COUNT; type++) {
            TileDataSource source = tileDataSources.getSourceForResourceType(type);
            // Resource types without a source are skipped. Each present source starts from its
            // single zoom-0 tile, and the range checks prune the walk to the box.
            if (source != null) {
                String mapName = source.getCacheKey();
                int lod = 0;
                int x = 0;
                int y = 0;
                downloadTile(lodRects, mapName, lod, x, y, type, td, action);
            }
        }

        // Wait for downloads to complete.
        while (td.requestCount() > 0) {
            // Sleep for 100 ms
            try {
                // Polls every 100 ms until the downloader reports no requests; an interrupt only
                // cuts the current sleep short.
                Thread.sleep(100l, 0);
            } catch (InterruptedException ignored) { }
        }

        Blog.d(TAG, "Finished downloading map tiles.");

        // complete=true drops the floor of 40 from the estimate for this final broadcast.
        fireProgress(true);

        // Worker threads are stopped only after the request count has reached zero.
        td.stopWorkerThreads();
    }

    private void fireProgress(boolean complete) {
        // While running, the divisor is at least 40, so a few early requests don't read as nearly
        // done: 5 complete of 12 requests gives 5/40 = 0.125. The final call uses a floor of 1
        // instead, avoiding division by zero.
        int estimate = Math.max(_requests, complete ? 1 : 40);

        float progress = (float)_complete / (float) estimate;

        // The request total keeps rising as children are found, so raw progress can fall. For
        // example, 30/40 = 0.75 can become 30/100 = 0.3, and the max keeps 0.75.
        _minProgress = Math.max(_minProgress, progress);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.sendBroadcast(new Intent(OfflineMapReceiver.ACTION_STATUS)
                .putExtra(OfflineMapReceiver.EXTRA_PROGRESS, _minProgress));
    }

    /**
     * The box is stored as a Parcelable, so BoundingBox must implement Parcelable or this cast
     * throws ClassCastException.
     */
    public static Intent buildDownloadIntent(Context context, BoundingBox bbox) {
        Intent intent = new Intent(context, OfflineMapDownloadService.class);
        intent.putExtra(EXTRA_BOUNDS, (Parcelable) bbox);
        return intent;

    }

    /**
     * Turns the box into an inclusive tile index range for one zoom level. The north-west and
     * south-east corners are projected to pixels and divided by 256, the tile size in pixels.
     */
    private static Rect boundingBoxToTileRect(BoundingBox bbox, int lod) {
        // Compute the tile index rect for the top left tile
        PointF nwTopLeft = Projection.latLongToPixelXY(bbox.getLatNorth(), bbox.getLonWest(), lod, null);
        int top = (int) (nwTopLeft.y / 256.0f);
        int left = (int) (nwTopLeft.x / 256.0f);

        // Compute the tile index rect for the bottom right tile
        PointF seBottomRight = Projection.latLongToPixelXY(bbox.getLatSouth(), bbox.getLonEast(), lod, null);
        int bottom = (int) (seBottomRight.y / 256.0f);
        int right = (int) (seBottomRight.x / 256.0f);

        // mask is the last tile index at this level, e.g. 3 at level 2. Rows are stored as mask -
        // row, so rows 1 and 2 at level 2 become top 2 and bottom 1.
        int mask = (1 << lod) - 1;

        return new Rect(left, mask - top, right, mask - bottom);
    }

    /**
     * Shared by the downloader and TileDataSource.getTileURL, so both agree on where each tile
     * lives.
     */
    public static String getTilePath(String mapName, int lod, int x, int y) {
        return String.format(TILE_PATH_FORMAT, OFFLINE_TILES_PATH, mapName, lod, x, y);
    }
}
