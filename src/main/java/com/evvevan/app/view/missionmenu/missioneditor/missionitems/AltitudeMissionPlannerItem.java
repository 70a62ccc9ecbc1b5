/*
 * A menu item that shows and edits a mission altitude together with its reference frame, with both
 * values held by an external AltitudeEditListener. Its display view is given an anonymous listener
 * that forwards to that source with null checks and calls onItemUpdated after each change.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionitems;

import android.content.Context;
import android.view.View;

import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.AltitudeDisplayView;

import java.lang.ref.WeakReference;

public class AltitudeMissionPlannerItem extends MissionMenuItem {

    /**
     * May be null; each use in this class checks for that.
     */
    AltitudeEditListener editListener;
    WeakReference<AltitudeDisplayView> view;
    public AltitudeMissionPlannerItem(AltitudeEditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public String getTitle() {
        return "Altitude";
    }

    @Override
    public String getContent(Context context) {
        // The altitude is cut to an int and given a frame suffix, so 120.7 in GLOBAL_RELATIVE_ALT
        // gives "120ft - R"; any other frame, a null frame or a null listener falls through to
        // "-ft".
        if(editListener != null) {
            if(editListener.getEditAltitudeFrame() == MissionCommand.Frame.GLOBAL_RELATIVE_ALT) {
                return (int)editListener.getEditAltitude() + "ft - R";
            }else if(editListener.getEditAltitudeFrame() == MissionCommand.Frame.GLOBAL_TERRAIN_ALT) {
                return (int)editListener.getEditAltitude() + "ft - T";
            } else if(editListener.getEditAltitudeFrame() == MissionCommand.Frame.GLOBAL) {
                return (int)editListener.getEditAltitude() + "ft - G";
            }
        }
        return "-ft";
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
        // The view is held weakly and rebuilt on demand once it has been collected.
        AltitudeDisplayView current = view == null ? null : view.get();
        if(current == null) {
            current = new AltitudeDisplayView(context);
            view = new WeakReference<>(current);
            // Forwarding through a wrapper means the view gets a null frame and an altitude of 0
            // when there is no listener, instead of failing.
            current.setAltitudeListener(new AltitudeEditListener() {
                @Override
                public MissionCommand.Frame getEditAltitudeFrame() {
                    return editListener != null ? editListener.getEditAltitudeFrame() : null;
                }

                @Override
                public void setEditAltitudeFrame(MissionCommand.Frame component) {
                    if(editListener != null) {
                        editListener.setEditAltitudeFrame(component);
                    }
                    // This runs even without a listener, so the menu refreshes after every edit
                    // from the view.
                    onItemUpdated();
                }

                @Override
                public float getEditAltitude() {
                    return editListener != null ? editListener.getEditAltitude() : 0;
                }

                @Override
                public void setEditAltitude(float height) {
                    if(editListener != null) {
                        editListener.setEditAltitude(height);
                    }
                    onItemUpdated();
                }
            });
        }
        return current;
    }

    /**
     * The contract between this item, its view and whatever owns the altitude being edited.
     */
    public interface AltitudeEditListener {
        public MissionCommand.Frame getEditAltitudeFrame();
        public void setEditAltitudeFrame(MissionCommand.Frame component);
        public float getEditAltitude();
        public void setEditAltitude(float height);
    }
}
