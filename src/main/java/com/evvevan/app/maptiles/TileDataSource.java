/*
 * Describes one tile source: a cache key naming its offline folder, a URL template with {z}, {x}
 * and {y} placeholders, and whether rows are flipped for the URL. Static factories build the base
 * map, weather and overlay sources, returning null when a source is off. getTileURL returns a file
 * URI when OfflineMapDownloadService has already stored the tile, and otherwise fills the
 * template.
 */
package com.evvevan.app.maptiles;

import com.evvevan.app.App;
import com.evvevan.app.R;

import java.io.File;

public class TileDataSource {
    private String _cacheKey;   // Identifies the cache directory in which the tiles will be stored.
    private String _JSONURL;
    private String _urlFormatString;
    private boolean _flipY;

    /**
     * The map ID serves as both the cache key and a URL path segment, so each style gets its own
     * offline folder.
     */
    static TileDataSource sourceForMapBoxID(String mapID) {
        String urlFormatString =
                "http://api.tiles.mapbox.com/v4/" + mapID +
                        "/{z}/{x}/{y}.jpg?access_token=" +
                        "YOUR_MAPBOX_ACCESS_TOKEN";

        return new TileDataSource(mapID, urlFormatString, true);
    }

    /**
     * The code none turns weather off; every other code shares the cache key radar.
     */
    static TileDataSource sourceForWeather(String weatherCode) {
        return weatherCode.equals("none") ?
                null :
                new TileDataSource(
                        "radar",
                        String.format("http://%s.maps.example/{z}/{x}/{y}.png", weatherCode),
                        true);
    }

    /**
     * String.format fills only %s with the overlay ID. The {z}, {x} and {y} placeholders are not
     * format specifiers, so they pass through for getTileURL. A null overlay ID gives no source.
     */
    static TileDataSource sourceForStitchedImage(String overlayId, String token) {
        if (overlayId != null) {
            String STITCHED_IMAGE_URL = App.Resources.getString(R.string.evvevan_api_url) +
                    "/overlays/%s/tiles/{z}/{x}/{y}.png?token=" + token;

            return new TileDataSource("Stitched Image", String.format(STITCHED_IMAGE_URL, overlayId), true);
        }

        return null;
    }

    TileDataSource(String cacheKey, String urlFormatString, boolean flipY) {
        _cacheKey = cacheKey;
        _urlFormatString = urlFormatString;
        _flipY = flipY;
    }

    /**
     * Sources match when cache key, template and flip flag are all equal; TileDataSources.equals
     * relies on this through Arrays.equals.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof TileDataSource) {
            TileDataSource that = (TileDataSource) o;
            if (_cacheKey.equals(that._cacheKey) &&
                    _urlFormatString.equals(that._urlFormatString) &&
                    _flipY == that._flipY) {
                result = true;
            }
        }

        return result;
    }

    public String getCacheKey() {
        return _cacheKey;
    }

    public String getJSONURL() {
        return _JSONURL;
    }

    /**
     * Mirrors a row index at zoom z. With z = 2 there are 4 rows, so row 0 becomes 3 and row 3
     * becomes 0; y is returned unchanged when flipping is off.
     */
    private int flipY(int z, int y)
    {
        return _flipY ? (1 << z) - y - 1 : y;
    }

    /**
     * The offline path uses the unflipped row, the same one the downloader saved under; only the
     * network URL sees the flipped row.
     */
    String getTileURL(int z, int x, int y) {
        File offlineRef = new File(OfflineMapDownloadService.getTilePath(getCacheKey(), z, x, y));
        return offlineRef.exists()
                ? "file://" + offlineRef.getAbsolutePath()
                : _urlFormatString
                .replace("{z}", Integer.toString(z))
                .replace("{x}", Integer.toString(x))
                .replace("{y}", Integer.toString(flipY(z, y)));
    }
}
