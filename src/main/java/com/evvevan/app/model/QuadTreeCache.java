/*
 * Spatial cache for point items, stored in a quad tree and searched by bounding box.
 */
package com.evvevan.app.model;

import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.QuadTree;

import java.util.List;

public abstract class QuadTreeCache<V extends ILatLng> extends SpatialCache {
    private static final String TAG = QuadTreeCache.class.getSimpleName();

    private QuadTree<V> _items = new QuadTree<>(null);

    @Override
    protected List<V> queryFrontEnd(BoundingBox bounds) {
        return _items.search(bounds);
    }

    /**
     * Errors raised while adding an item are logged and swallowed, so the search continues without
     * that item in the tree.
     */
    @Override
    protected void addToSpatial(Object item) {
        try {
            _items.add((V) item);
        } catch (Exception ex) {
            Blog.e(TAG, ex);
        }
    }
}
