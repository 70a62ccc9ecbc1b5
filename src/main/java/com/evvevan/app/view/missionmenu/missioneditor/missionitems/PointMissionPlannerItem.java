/*
 * A menu item that shows which sub-menu point is selected and hosts a view listing all points. The
 * list, the selection and a click listener are pushed in from outside through updatePoints and
 * setSubMissionClickListener. Each of these is forwarded to the display view once that view
 * exists, and getView seeds a new view with the current values.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.PointItemAdapter;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.PointsDisplayView;

import java.util.List;

public class PointMissionPlannerItem extends MissionMenuItem {

    /**
     * Held by reference as passed in, and may be null.
     */
    List<MissionItemSubMenu> subMissionItems;
    MissionItemSubMenu selectedItem;
    /**
     * Held strongly and built only once, so later data reaches it through the update methods.
     */
    PointsDisplayView view;
    PointItemAdapter.SubMissionClickListener subMissionClickListener;

    public PointMissionPlannerItem(List<MissionItemSubMenu> subMissionItems, MissionItemSubMenu selectedItem) {
        this.subMissionItems = subMissionItems;
        this.selectedItem = selectedItem;
    }

    @Override
    public String getTitle() {
        // The point type is shown only when both the list and the selection are present.
        return subMissionItems != null && selectedItem != null ? selectedItem.getPointType() : "Point";
    }

    @Override
    public String getContent(Context context) {
        // Gives the 1-based position of the selection, matched by identity: for [A, B, C] with B
        // selected the loop adds one before breaking, giving "2"; a selection missing from the
        // list runs to size plus one, giving "4".
        if(selectedItem != null && subMissionItems != null && subMissionItems.size() != 0) {
            int id = 1;
            for(int i = 0; i < subMissionItems.size(); i++) {
                if(subMissionItems.get(i) == selectedItem) {
                    break;
                }
                id++;
            }
            return "" + id;

        }
        return "-";
    }

    @Override
    public boolean hasImage() {
        return false;
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public View getView(Context context) {
        // Seeding a new view with the stored values covers any updates that arrived before the
        // view existed.
        if(view == null) {
            view = new PointsDisplayView(context);
            view.updatePoints(subMissionItems, selectedItem);
            view.setSubMissionClickListener(subMissionClickListener);
        }

        return view;
    }

    /**
     * Stores the new values and passes them to the view if one exists, so the title, content and
     * view stay in step.
     */
    public void updatePoints(List<MissionItemSubMenu> subMenuMissionItems, MissionItemSubMenu selectedSubMenuItem) {
        this.subMissionItems = subMenuMissionItems;
        this.selectedItem = selectedSubMenuItem;
        if(view != null) {
            view.updatePoints(subMissionItems, selectedItem);
        }
    }

    /**
     * Kept for a view created later and also passed on to any existing view.
     */
    public void setSubMissionClickListener(PointItemAdapter.SubMissionClickListener subMissionClickListener) {
        this.subMissionClickListener = subMissionClickListener;
        if(view != null) {
            view.setSubMissionClickListener(subMissionClickListener);
        }
    }
}
