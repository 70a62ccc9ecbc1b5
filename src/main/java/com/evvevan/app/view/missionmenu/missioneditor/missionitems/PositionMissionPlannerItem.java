/*
 * A menu item that shows and edits a latitude and longitude held by the listener given at
 * construction. The item is the position listener of its display view, so edits go through it to
 * the outer listener and then call onItemUpdated. Computing the menu content also refreshes the
 * view's own fields.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.EditLocationDisplayView;

public class PositionMissionPlannerItem extends MissionMenuItem implements EditLocationDisplayView.EditPositionListener {

    EditLocationDisplayView.EditPositionListener editPositionListener;
    /**
     * Held strongly and built once on the first getView call.
     */
    EditLocationDisplayView view;

    public PositionMissionPlannerItem(EditLocationDisplayView.EditPositionListener editPositionListener) {
        this.editPositionListener = editPositionListener;
    }

    @Override
    public String getTitle() {
        return "Position";
    }

    @Override
    public String getContent(Context context) {
        // A side effect: each time the menu text is recomputed, an existing view redisplays the
        // current values.
        if(view != null) {
            view.updateViews();
        }
        // A null listener gives "-N, -W"; otherwise the text comes from UnitUtil.formatInt with
        // latitude then longitude.
        return editPositionListener != null ? UnitUtil.formatInt(editPositionListener.getEditPositionLatitude(), editPositionListener.getEditPositionLongitude()) : "-N, -W";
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
        if(view == null) {
            view = new EditLocationDisplayView(context);
            view.setEditPositionListener(this);
        }
        return view;
    }

    @Override
    public double getEditPositionLatitude() {
        // Needs a non-null listener, because this getter, like the others, makes no null check.
        return editPositionListener.getEditPositionLatitude();
    }

    @Override
    public double getEditPositionLongitude() {
        return editPositionListener.getEditPositionLongitude();
    }

    @Override
    public void setEditPositionLatitude(double persistedHomeLatitude) {
        editPositionListener.setEditPositionLatitude(persistedHomeLatitude);
        // The value is stored before the update so the refreshed content and view read it.
        onItemUpdated();
    }

    @Override
    public void setEditPositionLongitude(double persistedHomeLongitude) {
        editPositionListener.setEditPositionLongitude(persistedHomeLongitude);
        // Same order as the latitude setter: store first, then notify.
        onItemUpdated();
    }
}
