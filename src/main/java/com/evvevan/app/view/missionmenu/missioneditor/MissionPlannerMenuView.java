/*
 * Builds the entries shown by a mission menu from a MissionAdapter. Index 0 is a single point item
 * that mirrors the adapter's sub-menu items and current selection. The entries after it are the
 * selected sub-menu's own sub-items, rebuilt only when the selected object changes. An observer
 * registered on the adapter re-runs getMissionItems on each data change and pushes the list
 * through updateMissionMenuItems. Clicks in the point view select the matching adapter entry, and
 * swaps are handed to the adapter.
 */
package com.evvevan.app.view.missionmenu.missioneditor;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import com.evvevan.app.view.mission.MissionAdapter;
import com.evvevan.app.view.missionmenu.MissionItemAdapter;
import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.MissionMenuView;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.PointMissionPlannerItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.PointItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class MissionPlannerMenuView extends MissionMenuView implements PointItemAdapter.SubMissionClickListener {
    /**
     * Cached across calls: index 0 holds the point item and any later entries are the sub-items of
     * builtMenuFor.
     */
    ArrayList<MissionMenuItem> missionItems;
    MissionAdapter missionAdapter;
    /**
     * The sub-menu whose sub-items currently follow index 0, compared by identity so an unchanged
     * selection skips the rebuild.
     */
    MissionMenuItem.MissionItemSubMenu builtMenuFor;

    public MissionPlannerMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public MissionItemAdapter getMissionItemAdapter(List<MissionMenuItem> missionMenuItems) {
        return new MissionItemAdapter(missionMenuItems);
    }


    @Override
    public List<MissionMenuItem> getMissionItems() {
        // Created once; the point item starts from the adapter's data, or from nulls when no
        // adapter is set.
        if(missionItems == null) {
            missionItems = new ArrayList<>();
            missionItems.add(new PointMissionPlannerItem(missionAdapter != null ? missionAdapter.getSubMenuMissionItems() : null, missionAdapter != null ? missionAdapter.getSelectedSubMenuItem() : null));
        }

        // The point item is refreshed and rewired on every call, so its points and selection track
        // the adapter even when the trailing entries are kept.
        if(missionItems.get(0) instanceof PointMissionPlannerItem) {
            ((PointMissionPlannerItem)missionItems.get(0)).updatePoints(missionAdapter != null ? missionAdapter.getSubMenuMissionItems() : null, missionAdapter != null ? missionAdapter.getSelectedSubMenuItem() : null);
            ((PointMissionPlannerItem)missionItems.get(0)).setSubMissionClickListener(this);
        }

        // Example: with A built, a change notification that still has A selected keeps the list
        // and does not call getSubItems again; switching to B clears A's entries here and appends
        // B's below.
        if(missionAdapter == null || missionAdapter.getSelectedSubMenuItem() == null || missionAdapter.getSelectedSubMenuItem() != builtMenuFor) {
            missionItems.subList(1, missionItems.size()).clear();
        }

        if(missionAdapter != null && missionAdapter.getSelectedSubMenuItem() != null && missionAdapter.getSelectedSubMenuItem() != builtMenuFor) {
            missionItems.addAll(missionAdapter.getSelectedSubMenuItem().getSubItems());
            builtMenuFor = missionAdapter.getSelectedSubMenuItem();
        } else if(missionAdapter == null || missionAdapter.getSelectedSubMenuItem() == null) {
            builtMenuFor = null;
        }

        return missionItems;
    }

    public void setMissionAdapter(MissionAdapter adapter) {
        // The observer is removed from the previous adapter so it stops driving this view; any
        // exception is printed and ignored so the new adapter is still installed.
        try {
            if(missionAdapter != null) {
                missionAdapter.unregisterDataSetObserver(_observer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        missionAdapter = adapter;

        if(missionAdapter != null) {
            missionAdapter.registerDataSetObserver(_observer);
        }

        // Refreshes at once so the menu reflects the new adapter, or its absence, without waiting
        // for a notification.
        onItemChanged();
    }


    /**
     * Kept as one final instance so the unregister call matches the earlier register.
     */
    private final DataSetObserver _observer = new DataSetObserver() {
        public void onChanged() {
            onItemChanged();
        }
    };
    private void onItemChanged() {
        updateMissionMenuItems(getMissionItems());
    }

    /**
     * Selects the first adapter entry that is the same object as subMenuItem and does nothing when
     * none matches; missionAdapter must be set, since it is used without a null check.
     */
    @Override
    public void onSubMissionClicked(MissionMenuItem.MissionItemSubMenu subMenuItem) {
        for(int i = 0; i < missionAdapter.getCount(); i++) {
            if(missionAdapter.getItem(i) == subMenuItem) {
                missionAdapter.select(i);
                break;
            }
        }
    }

    /**
     * The adapter's result is returned unchanged.
     */
    @Override
    public boolean onSubItemSwap(int position1, int position2) {
        return missionAdapter.onSubItemSwap(position1, position2);
    }
}
