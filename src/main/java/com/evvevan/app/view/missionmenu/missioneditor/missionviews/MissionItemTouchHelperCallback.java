/*
 * ItemTouchHelper callback that enables vertical dragging and reports each step of a drag to the
 * listener as a move from one adapter position to another. A swipe is forwarded as a dismissal.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the user drag list items up and down to reorder them; moves and dismissals go to the
 * listener.
 */
public class MissionItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchMoveHelperListener {
        void onItemMove(int fromPosition, int toPosition);
        void onItemDismiss(int position);
    }

    private final ItemTouchMoveHelperListener mListener;

    public MissionItemTouchHelperCallback(ItemTouchMoveHelperListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so ItemTouchHelper starts no swipe from the user's gestures.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the item moved, so the listener must move it in the
        // adapter before this returns.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read before any removal, so the listener gets the position of the swiped
        // item.
        mListener.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
