/*
 * Base type for one mission menu entry. Subclasses supply the title, the content text, an optional
 * image and the info view. The base keeps the adapter's UpdateListener and the row view the entry
 * was last bound to. Calling onItemUpdated after changing data asks the listener to redraw that
 * entry.
 */
package com.evvevan.app.view.missionmenu;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class MissionMenuItem {

    public interface MissionItemSubMenu {
        String getPointType();
        List<MissionMenuItem> getSubItems();
    }

    /**
     * Defaults to no sub view, so the row's sub background stays hidden unless a subclass
     * overrides this method and getSubViewColor.
     */
    public boolean hasSubView() {
        return false;
    }

    public int getSubViewColor() {
        return 0;
    }

    public interface UpdateListener {
        void onItemUpdated(MissionMenuItem item);
    }

    UpdateListener updateListener;

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void onItemUpdated() {
        if (updateListener != null) {
            updateListener.onItemUpdated(this);
        }
    }

    View mainView;

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View v) {
        mainView = v;
    }

    public abstract View getView(Context c);
    public abstract String getTitle();
    public abstract boolean hasImage();
    public abstract int getImageResource();
    public abstract String getContent(Context c);
}
