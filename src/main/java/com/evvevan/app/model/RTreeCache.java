/*
 * Spatial cache for items with extents, stored in an R-tree and searched by bounding box.
 */
package com.evvevan.app.model;

import com.evvevan.app.model.geometry.IBounded;
import com.evvevan.app.model.geometry.RSTree;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;

import java.util.List;

public abstract class RTreeCache<V extends IBounded> extends SpatialCache {
    private static final String TAG = RTreeCache.class.getSimpleName();

    protected RSTree<V> _items = new RSTree<>();

    @Override
    protected List queryFrontEnd(BoundingBox bounds) {
        return _items.get(bounds);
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
