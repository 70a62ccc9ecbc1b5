/*
 * A menu item that shows and edits an acceptance radius, with the value stored by the listener
 * given at construction. The item registers itself as the listener of its display view, so each
 * edit passes through it, is forwarded to the outer listener and then triggers onItemUpdated.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.AcceptanceDisplayView;

import java.lang.ref.WeakReference;

public class AcceptanceMissionPlannerItem extends MissionMenuItem implements AcceptanceDisplayView.AcceptanceListener {

    AcceptanceDisplayView.AcceptanceListener listener;
    /**
     * A weak reference lets the view be collected, and getView builds a new one once it is
     * cleared.
     */
    WeakReference<AcceptanceDisplayView> view;

    public AcceptanceMissionPlannerItem(AcceptanceDisplayView.AcceptanceListener listener) {
        this.listener = listener;
        onItemUpdated();
    }
    @Override
    public String getTitle() {
        return "Acceptance";
    }

    @Override
    public String getContent(Context context) {
        // A null listener gives "-ft" and a radius of 0 gives "DEFAULT"; otherwise the number is
        // shown in feet, so 25 gives "25ft".
        return listener == null ? "-ft" : listener.getEditAcceptanceRadius() == 0 ? "DEFAULT" : listener.getEditAcceptanceRadius() + "ft";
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
        // The view is reused while it is still reachable; otherwise a new one is created and wired
        // to this item.
        AcceptanceDisplayView current = view == null ? null : view.get();
        if(current == null) {
            current = new AcceptanceDisplayView(context);
            view = new WeakReference<>(current);
            current.setAcceptanceRadiusListener(this);
        }
        return current;
    }

    @Override
    public int getEditAcceptanceRadius() {
        // Unlike getContent, this needs a non-null listener.
        return listener.getEditAcceptanceRadius();
    }

    @Override
    public void setEditAcceptanceRadius(int acceptanceRadius) {
        listener.setEditAcceptanceRadius(acceptanceRadius);
        // The value is stored first so the update that follows reads the new radius.
        onItemUpdated();
    }
}
