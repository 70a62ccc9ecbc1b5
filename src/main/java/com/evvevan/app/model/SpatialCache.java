package com.evvevan.app.model;

import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.BoundingBoxDiff;

import java.util.HashSet;
import java.util.List;

/**
 * Asks the backend only for area not searched before, and answers repeat queries from the
 * in-memory index.
 */
public abstract class SpatialCache<T> {
    private BoundingBox _searchedBox;
    /**
     * Dedup relies on the items' equals() and hashCode(). This set only grows, so cached items are
     * never fetched again.
     */
    private HashSet<T> _identities = new HashSet<>();

    /**
     * Get the objects which are within the provided boundaries.  Will fetch more data
     * from the backend if the boundaries have expanded.
     *
     * @param bounds    The new bounding box.
     * @return  The list of objects.
     */
    public List<T> search(BoundingBox bounds) {
        List<T> result;
        // On the first search the backend result is returned directly rather than read back from
        // the index.
        if (_searchedBox == null) {
            result = queryBackEnd(bounds);
            for (T item : result) {
                _identities.add(item);
                addToSpatial(item);
            }
            _searchedBox = bounds;
        } else if (!_searchedBox.contains(bounds)) {
            BoundingBoxDiff expansion = _searchedBox.expand(bounds, 1.0F);
            // Only the boxes added by the expansion are queried. Items already seen are skipped by
            // the identity check.
            for (BoundingBox box : expansion.changes) {
                List<T> items = queryBackEnd(box);
                for (T item : items) {
                    if (!_identities.contains(item)) {
                        _identities.add(item);
                        addToSpatial(item);
                    }
                }
            }
            _searchedBox = expansion.result;
            result = queryFrontEnd(bounds);
        } else {
            result = queryFrontEnd(bounds);
        }
        return result;
    }

    protected abstract List<T> queryFrontEnd(BoundingBox bounds);
    protected abstract List<T> queryBackEnd(BoundingBox bounds);
    protected abstract void addToSpatial(T item);
}
