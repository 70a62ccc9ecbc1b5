/*
 * Indexes IBounded objects in a binary tree whose leaves hold up to ten items; a full leaf splits
 * into two child leaves. Insertion sends each item down to the child whose bounds grow least. get
 * descends only into children whose bounds intersect the query box. Internal-node bounds are not
 * updated during insertion; they are rebuilt by the root-wide updateBounds pass that add runs
 * whenever a leaf's bounds change.
 */
package com.evvevan.app.model.geometry;

import com.evvevan.app.util.GeometryUtil;
import com.evvevan.app.util.map.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class RSTree<T extends IBounded> {

	/**
	 * Leaves created by splits inherit this capacity of 10.
	 */
	private final Node _root = new Node(10);


	public void add(T object) {
		if (_root.add(object)) {
			// Without this pass, internal bounds would miss newly added items and search would
			// prune them away.
			_root.updateBounds();
		}
	}


	public List<T> get(BoundingBox bbox) {
		List<T> items = new ArrayList<T>(200);
		_root.search(bbox, items);
		return items;
	}


	public List<T> get(IntegerBoundingBox intBB) {
		List<T> items = new ArrayList<T>(200);
		// Edges are passed as north, east, south, west, the same order MapGeometry uses for this
		// constructor.
		_root.search(new BoundingBox(intBB.latNorth, intBB.lonEast, intBB.latSouth, intBB.lonWest), items);
		return items;
	}


	private class Node {
		private boolean      isLeaf = true;
		private Node _leftBranch;
		private Node _rightBranch;
		/**
		 * Flipped on every tie in chooseBranch, so the first tie goes right, the next left, and so
		 * on.
		 */
		private boolean      _chooseBranch = true;
		/**
		 * Starts as a zero-size box at 0,0; later values come from boundsOfBounds over this box,
		 * its items or its children.
		 */
		private BoundingBox  _bounds = new BoundingBox(0.0, 0.0, 0.0, 0.0);

		private int          _maxItems;
		private final List<T> _items;


		public Node(int maxChildren) {
			_maxItems = maxChildren;
			_items = new ArrayList<T>();
		}


		/**
		 * Appends matches to items; each item is stored in one leaf only, so none is reported
		 * twice.
		 */
		public void search(BoundingBox bbox, List<T> items) {
			if (isLeaf) {
				for (T item : _items) {
					BoundingBox _childBounds = item.getBounds();
					if (GeometryUtil.intersects(bbox, _childBounds)) {
						items.add(item);
					}
				}
			} else {
				if (GeometryUtil.intersects(bbox, _leftBranch._bounds)) {
					_leftBranch.search(bbox, items);
				}
				if (GeometryUtil.intersects(bbox, _rightBranch._bounds)) {
					_rightBranch.search(bbox, items);
				}
			}
		}


		/**
		 * Turns a full leaf into an internal node. With capacity 10 the pivot is 5: items 0 to 4
		 * go left and items 5 to 9 go right, then the list is emptied, while this node's old
		 * _bounds stays until updateBounds runs.
		 */
		private void split() {
			isLeaf = false;
			_leftBranch  = new Node(_maxItems);
			_rightBranch = new Node(_maxItems);

			final int pivot = _maxItems / 2;
			int i;
			for (i = 0; i < pivot; ++i) {
				_leftBranch.add(_items.get(i));
			}

			for (i = pivot; i < _items.size(); ++i) {
				_rightBranch.add(_items.get(i));
			}

			_items.clear();
		}


		/**
		 * Picks the child whose area grows least when widened to include the item. Example: if the
		 * left box would grow by 2 square units and the right by 0, the right is chosen.
		 */
		private Node chooseBranch(T item) {
			BoundingBox leftBounds = GeometryUtil.boundsOfBounds(_leftBranch._bounds, item.getBounds());
			BoundingBox rightBounds = GeometryUtil.boundsOfBounds(_rightBranch._bounds, item.getBounds());
			double deltaLeft, deltaRight;

			double prevLeftArea = Math.abs(_leftBranch._bounds.getLongitudeSpan() * _leftBranch._bounds.getLatitudeSpan());
			double prevRightArea = Math.abs(_rightBranch._bounds.getLongitudeSpan() * _rightBranch._bounds.getLatitudeSpan());

			double currLeftArea = Math.abs(leftBounds.getLongitudeSpan() * leftBounds.getLatitudeSpan());
			double currRightArea = Math.abs(rightBounds.getLongitudeSpan() * rightBounds.getLatitudeSpan());

			deltaLeft = currLeftArea - prevLeftArea;
			deltaRight = currRightArea - prevRightArea;

			Node result;
			if (deltaLeft < deltaRight) {
				result = _leftBranch;
			} else if (deltaRight < deltaLeft) {
				result = _rightBranch;
			} else {
				_chooseBranch = !_chooseBranch;
				result = _chooseBranch ? _leftBranch : _rightBranch;
			}

			return result;
		}


		/**
		 * Returns true when some leaf's bounds grew, which tells RSTree.add to run updateBounds.
		 */
		public boolean add(T item) {
			boolean updateBounds = false;

			if (!isLeaf) {
				updateBounds = chooseBranch(item).add(item);
			} else if (_items.size() == _maxItems) {
				split();
				// Re-enters as an internal node, so the new item is routed through chooseBranch.
				updateBounds = add(item);
			} else {
				_items.add(item);
				if (!GeometryUtil.contains(_bounds, item.getBounds())) {
					_bounds = GeometryUtil.boundsOfBounds(_bounds,item.getBounds());
					updateBounds = true;
				}
			}

			return updateBounds;
		}


		/**
		 * Leaves fold each item into their existing _bounds; internal nodes refresh both children
		 * first and then take the bounds of the two.
		 */
		public void updateBounds() {
			if (isLeaf) {
				for (IBounded item : _items) {
					_bounds = GeometryUtil.boundsOfBounds(_bounds, item.getBounds());
				}
			} else {
				_leftBranch.updateBounds();
				_rightBranch.updateBounds();
				_bounds = GeometryUtil.boundsOfBounds(_leftBranch._bounds, _rightBranch._bounds);
			}
		}
	}
}
