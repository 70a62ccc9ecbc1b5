/*
 * Holds the tile source for each resource type in an array indexed by the RESOURCE_TYPE constants,
 * so the array order in both constructors must match them. The mesh source is one shared instance.
 * The main map and weather sources come from style settings, and the user slot holds a stitched
 * overlay or null.
 */
package com.evvevan.app.maptiles;

import java.util.Arrays;

public final class TileDataSources {
    /**
     * These constants index _sources; RESOURCE_TYPE_COUNT is the array length, and
     * OfflineMapDownloadService loops up to it.
     */
    public static final int RESOURCE_TYPE_MESH = 0;
    public static final int RESOURCE_TYPE_MAIN = 1;
    public static final int RESOURCE_TYPE_WEATHER = 2;
    public static final int RESOURCE_TYPE_USER = 3;
    public static final int RESOURCE_TYPE_COUNT = 4;

    /**
     * Shared by every instance; its rows go into URLs unflipped.
     */
    private static TileDataSource meshSource =
            new TileDataSource(
                    "meshes",
                    "http://meshes.maps.example/{z}/{x}/{y}.blt1",
                    false);

    private TileDataSource[] _sources;

    /**
     * Leaves the user overlay slot null.
     */
    public TileDataSources(String styleURL, String weatherCode) {
        _sources = new TileDataSource[] {
                meshSource,
                TileDataSource.sourceForMapBoxID(styleURL),
                TileDataSource.sourceForWeather(weatherCode),
                null
        };
    }

    public TileDataSources(String styleURL, String weatherCode, String overlayId, String token) {
        _sources = new TileDataSource[] {
                meshSource,
                TileDataSource.sourceForMapBoxID(styleURL),
                TileDataSource.sourceForWeather(weatherCode),
                TileDataSource.sourceForStitchedImage(overlayId, token)
        };
    }

    /**
     * Arrays.equals compares slot by slot, treating two null slots as equal and calling
     * TileDataSource.equals otherwise.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TileDataSources ?
                Arrays.equals(_sources, ((TileDataSources) o)._sources) :
                false;
    }

    /**
     * Returns null for a source that is off; an index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public TileDataSource getSourceForResourceType(int type) {
        return _sources[type];
    }
}
