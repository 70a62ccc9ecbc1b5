/*
 * A menu item that shows and edits two overlap percentages, side and frontal, held by the listener
 * given at construction. The item is itself the listener of its display view, so edits from the
 * view are forwarded to the outer listener and followed by onItemUpdated.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.OverlapDisplayView;

import java.lang.ref.WeakReference;

public class OverlapMissionPlannerItem extends MissionMenuItem implements OverlapDisplayView.OverlapListener {

    OverlapDisplayView.OverlapListener listener;
    WeakReference<OverlapDisplayView> view;
    public OverlapMissionPlannerItem(OverlapDisplayView.OverlapListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return "Overlap";
    }

    @Override
    public String getContent(Context context) {
        // A null listener gives "-%"; otherwise side then frontal are shown, so 70 and 80 give
        // "70% / 80%".
        return listener == null ? "-%" : listener.getOverlapPercentage() + "% / " + listener.getFrontalOverlapPercentage() + "%";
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
        // The view is reused while the weak reference still holds it; otherwise it is recreated
        // and wired to this item.
        OverlapDisplayView current = view == null ? null : view.get();
        if(current == null) {
            current = new OverlapDisplayView(context);
            view = new WeakReference<>(current);
            current.setOverlapListener(this);
        }
        return current;
    }

    @Override
    public int getOverlapPercentage() {
        // Needs a non-null listener, because no null check is made here.
        return listener.getOverlapPercentage();
    }

    @Override
    public void setOverlapPercentage(int percentage) {
        listener.setOverlapPercentage(percentage);
        // The new value is stored before the update so refreshed content shows it.
        onItemUpdated();
    }

    @Override
    public int getFrontalOverlapPercentage() {
        return listener.getFrontalOverlapPercentage();
    }

    @Override
    public void setFrontalOverlapPercentage(int percentage) {
        listener.setFrontalOverlapPercentage(percentage);
        // Same order as the side percentage: store first, then notify.
        onItemUpdated();
    }
}
