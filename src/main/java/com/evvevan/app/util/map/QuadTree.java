package com.evvevan.app.util.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A class to efficiently store items with geo-references in a quad tree. The tree may only
 * contain objects that implement {@link ILatLng}. The tree is split up into logical segments
 * that can further be used to quickly determine all objects that are somewhere within a
 * bounding box.
 */
public class QuadTree<T extends ILatLng>  {

	/**
	 * The maximum depth of the geo-quad-tree that is created
	 */
	private static final int MAX_DEPTH = 40;

	/**
	 * The maximum amount of elements per node. When more than the given amount of elements is
	 * insterted the node is split up in 4 parts. Then, the node will hold only references to its
	 * children.
	 */
	private static final int MAX_ELEMENTS = 50;

    /**
     * A node holds items only while mChildren is null; split moves every item down into the
     * children.
     */
    private List<QuadTree<T>> mChildren = null;
	private final BoundingBox mBounds;
	private final int mDepth;
	private List<T> mItems;

    public QuadTree(double minX, double maxX, double minY, double maxY) {
        this(new BoundingBox(maxY, maxX, minY, minX));
    }
    
    public QuadTree(BoundingBox bounds) {
    	this(bounds,0);
    }

    private QuadTree(double minX, double maxX, double minY, double maxY, int depth) {
    	this(new BoundingBox(maxY, maxX, minY, minX),depth);
    }

    private QuadTree(BoundingBox bounds, int depth) {
    	mBounds = bounds;
    	mDepth = depth;
	}

    public void add( T item) {
    	// Items outside this tree's bounds are dropped without notice.
    	if (mBounds.contains(item)) {
			insert(item.getLongitude(), item.getLatitude(), item);
    	}
    }

	/**
	 * x is longitude and y is latitude. Points exactly on the centre go east or north; child order
	 * is 0 SW, 1 SE, 2 NW, 3 NE, the same as in split.
	 */
	private void insert(double x, double y, T item) {
   		if (mChildren != null) {
			if (y < mBounds.getCenter().getLatitude()) {
				if (x < mBounds.getCenter().getLongitude()) {
					mChildren.get(0).insert(x, y, item);
				} else {
					mChildren.get(1).insert(x, y, item);
				}
			} else {
				if (x < mBounds.getCenter().getLongitude()) {
					mChildren.get(2).insert(x, y, item);
				} else {
					mChildren.get(3).insert(x, y, item);
				}
			}
		} else {
			if (mItems == null) {
				mItems = new ArrayList<T>();
			}
			mItems.add(item);
			// A node at depth 40 never splits, so its list can grow without limit, e.g. when many
			// items share one point.
			if (mItems.size() > MAX_ELEMENTS && mDepth < MAX_DEPTH) {
          		split();
			}
        }
	}

	private void split() {
		mChildren = new ArrayList<QuadTree<T>>(4);
		mChildren.add(new QuadTree<T>(mBounds.getLonWest(), mBounds.getCenter().getLongitude(),
				mBounds.getLatSouth(), mBounds.getCenter().getLatitude(), mDepth + 1));
		mChildren.add(new QuadTree<T>(mBounds.getCenter().getLongitude(), mBounds.getLonEast(),
				mBounds.getLatSouth(), mBounds.getCenter().getLatitude(), mDepth + 1));
		mChildren.add(new QuadTree<T>(mBounds.getLonWest(), mBounds.getCenter().getLongitude(),
				mBounds.getCenter().getLatitude(), mBounds.getLatNorth(), mDepth + 1));
		mChildren.add(new QuadTree<T>(mBounds.getCenter().getLongitude(), mBounds.getLonEast(),
				mBounds.getCenter().getLatitude(), mBounds.getLatNorth(), mDepth + 1));

		// mChildren is already set, so insert routes each item to a child rather than back into
		// the list being iterated.
		List<T> items = mItems;
		mItems = null;

		for ( T item : items) {
			insert(item.getLongitude(), item.getLatitude(), item);
		}
	}
    
    public boolean remove(T item) {
    	// The item's current coordinates pick the path, so an item moved since it was added is not
    	// found.
    	return mBounds.contains(item) && remove(item.getLongitude(), item.getLatitude(), item);
    }

	private boolean remove(double x, double y, T item) {
		return (mChildren != null) ?
				(y < mBounds.getCenter().getLatitude()) ?
						(x < mBounds.getCenter().getLongitude()) ? mChildren.get(0).remove(x, y, item)
								: mChildren.get(1).remove(x, y, item)
						: (x < mBounds.getCenter().getLongitude()) ? mChildren.get(2).remove(x, y, item)
								: mChildren.get(3).remove(x, y, item)
				: mItems != null && mItems.remove(item);
	}
    
    /**
     * After clearing, this node is an empty leaf again.
     */
    public void clear() {
    	mChildren = null;
    	if (mItems != null) {
    		mItems.clear();
    	}
    }
    
    public int size() {
    	int count = 0;
    	if (mItems != null) {
    		count += mItems.size();
    	}
    	if (mChildren != null) {
    		for ( QuadTree<T> quad : mChildren) {
    			count += quad.size();
    		}
    	}
    	return count;
    }

	/**
	 * Search for all objects within the given bounding box.
	 * @param searchBounds
	 * ....	A bounding box that represents the bounds to search for
	 * @return
	 * ....The items that are in the bounding box
	 */
	public List<T> search(BoundingBox searchBounds) {
		List<T> results = new ArrayList<T>();
		search(searchBounds, results);
		return results;
	}

    private void search(BoundingBox searchBounds, Collection<T> results) {
    	// Subtrees outside the search box are skipped entirely.
    	if (mBounds.intersects(searchBounds)) {
	       	if (mChildren != null) {
	       		for ( QuadTree<T> quad : mChildren) {
	   				quad.search(searchBounds, results);
	   			}
	       	} else if (mItems != null) {
	       		// A leaf lying wholly inside the search box adds all its items without testing
	       		// each one.
	       		if (searchBounds.contains(mBounds)) {
	       			results.addAll(mItems);
	       		} else {
	       			for ( T item : mItems) {
	       				if (searchBounds.contains(item)) {
	       				   results.add(item);
	       				}
				    }
	       		}
	       	}
    	}
	}
}
