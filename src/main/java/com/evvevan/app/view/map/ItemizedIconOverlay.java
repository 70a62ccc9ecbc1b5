/*
 * Base overlay for a list of markers that turns taps and long presses into calls on an
 * OnItemGestureListener. get supplies the candidate markers for the visible box; here that is the
 * whole mItemList, and subclasses may filter it. activateSelectedItems hit-tests the candidates at
 * the touch point and runs an ActiveItem on each hit until one returns true. The helpers pass the
 * call to the listener with index 0.
 */
package com.evvevan.app.view.map;

import android.view.MotionEvent;

import com.evvevan.app.MapView;
import com.evvevan.app.util.map.BoundingBox;

import java.util.List;

public class ItemizedIconOverlay extends Overlay {

	public interface OnItemGestureListener<T> {
		boolean onItemSingleTapUp(final int index, final T item);
		boolean onItemLongPress(final int index, final T item);
	}

	/**
	 * size and the default get read this without a null check, so it must be set before they are
	 * used.
	 */
	protected List<Marker> mItemList;
	protected OnItemGestureListener<Marker> mOnItemGestureListener;

	public ItemizedIconOverlay(final MapView mapView) {
		super(mapView);
	}

	public int size() {
		return mItemList.size();
	}

	/**
	 * Ignores the bounds and returns the whole list; AirportOverlay overrides this with a search
	 * of its tree.
	 */
	public List<Marker> get(final BoundingBox bounds) {
		return mItemList;
	}

	public interface ActiveItem {
		boolean run(final Marker item);
	}

	// iterate over items, run task on item if hit-tested and stop iterating when
	// finished
	private boolean activateSelectedItems(final MotionEvent event, final MapView mapView, final ActiveItem task) {
		final float x = event.getX();
		final float y = event.getY();

		final List<Marker> markers = get(mapView.getBoundingBox());
		// A null list means no hit. Unlike AirportOverlay's version, the task is never run with
		// null.
		if (markers != null) {
			for (int i = 0; i < markers.size(); i++) {
				final Marker item = markers.get(i);
				if (hitTest(_mapView, item, x, y)) {
					if (task.run(item)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent event, final MapView mapView) {
		return activateSelectedItems(event, mapView, new ActiveItem() {
			@Override
			public boolean run(final Marker item) {
				// With a null listener every hit declines, so the loop tries all markers and
				// returns false.
				return mOnItemGestureListener == null ? false : onSingleTapUpHelper(0, item, mapView);
			}
		});
	}

	protected boolean onSingleTapUpHelper(final int index, final Marker item, final MapView mapView) {
		// Index 0 is passed wherever the marker sits in the list.
		return mOnItemGestureListener.onItemSingleTapUp(index, item);
	}

	@Override
	public boolean onLongPress(final MotionEvent event, final MapView mapView) {
		return activateSelectedItems(event, mapView, new ActiveItem() {
			@Override
			public boolean run(final Marker item) {
				return mOnItemGestureListener == null ? false : onLongPressHelper(0, item);
			}
		});
	}

	protected boolean onLongPressHelper(final int index, final Marker item) {
		return mOnItemGestureListener.onItemLongPress(index, item);
	}

}
