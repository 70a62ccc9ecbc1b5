/*
 * Hosts the horizontal strip of point tiles. It inflates its layout, binds the list and warning
 * views, and wires a PointItemAdapter and an ItemTouchHelper to the list. New data reaches the
 * adapter through updatePoints. Drag moves reported by MissionItemTouchHelperCallback come back
 * through onItemMove to swapItems, and the warning text shows whenever there are no points.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.view.missionmenu.MissionMenuItem;

import java.util.List;

public class PointsDisplayView extends FrameLayout implements MissionItemTouchHelperCallback.ItemTouchMoveHelperListener {

    @InjectView(R.id.rView)
    RecyclerView rView;
    @InjectView(R.id.tvWarning)
    TextView tvWarning;

    LinearLayoutManager mLayoutManager;
    List<MissionMenuItem.MissionItemSubMenu> subMissionItems;
    MissionMenuItem.MissionItemSubMenu selectedItem;
    PointItemAdapter mAdapter;

    public PointsDisplayView(Context context) {
        super(context);

        // The layout must be inflated into this view before inject, and inject must run before
        // rView and tvWarning are used, or both are still null.
        LayoutInflater.from(context).inflate(R.layout.view_submenu_list, this);
        ButterKnife.inject(this);

        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rView.setLayoutManager(mLayoutManager);

        // Both data fields are still null here, so the adapter starts empty and the warning starts
        // visible until updatePoints supplies data.
        mAdapter = new PointItemAdapter(subMissionItems, selectedItem);
        rView.setAdapter(mAdapter);

        ItemTouchHelper.Callback callback = new MissionItemTouchHelperCallback(PointsDisplayView.this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rView);

        tvWarning.setVisibility(subMissionItems != null && subMissionItems.size() > 0 ? View.GONE : View.VISIBLE);
        tvWarning.setText("No Points");
    }

    /**
     * Stores the list and selection, rebuilds the adapter's tiles, and shows the warning again
     * when the new list is null or empty.
     */
    public void updatePoints(List<MissionMenuItem.MissionItemSubMenu> subMissionItems, MissionMenuItem.MissionItemSubMenu selectedItem) {
        this.subMissionItems = subMissionItems;
        this.selectedItem = selectedItem;
        mAdapter.updatePoints(subMissionItems, selectedItem);
        tvWarning.setVisibility(subMissionItems != null && subMissionItems.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void setSubMissionClickListener(PointItemAdapter.SubMissionClickListener subMissionClickListener) {
        mAdapter.setSubMissionClickListener(subMissionClickListener);
    }

    /**
     * Each reported move is passed to swapItems, which leaves the list unchanged unless the
     * adapter's listener accepts the swap.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Log.d("ItemMove", "From: " + fromPosition + ", To: " + toPosition);
        mAdapter.swapItems(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

    }
}
