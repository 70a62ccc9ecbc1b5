/*
 * Hosts an altitude editing widget and a confirm button. Moving the widget's slider enables
 * confirm, and tapping it commits the change through the widget and disables the button again. As
 * a switch listener, it also maps switch states to altitude frames on the edit listener, which
 * setAltitudeListener passes on to the widget as well.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.AltitudeMissionPlannerItem;
import com.evvevan.app.view.widget.MultiStateSwitch;

public class AltitudeDisplayView extends LinearLayout implements MultiStateSwitch.StateChangeListener{


    AltitudeMissionPlannerItem.AltitudeEditListener altitudeEditListener;

    /**
     * Must be called after construction and before any switch change, since onSwitchStateChanged
     * uses the listener without a null check.
     */
    public void setAltitudeListener(AltitudeMissionPlannerItem.AltitudeEditListener listener) {
        this.altitudeEditListener = listener;
        editAltitudeWidget.setAltitudeListener(listener);
        setUpState();
    }

    @InjectView(R.id.editAltitudeWidget) EditAltitudeWidgetView editAltitudeWidget;
    @InjectView(R.id.button_confirm) protected Button confirm;

    public AltitudeDisplayView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_altitude_planner, this);
        ButterKnife.inject(this);
        setUpState();
        // Registered after inject, because the widget field is null before it.
        editAltitudeWidget.setAltitudeSliderChangeListener(new EditAltitudeWidgetView.AltitudeSliderChangeListener() {
            @Override
            public void onSliderChange() {
                confirm.setEnabled(true);
            }
        });
    }

    private void setUpState() {
    }

    @Override
    public void onSwitchStateChanged(int state) {
        // State 0 selects terrain-relative altitude and state 1 selects home-relative altitude;
        // any other state leaves the frame as it was.
        if (state == 0) {
            altitudeEditListener.setEditAltitudeFrame(MissionCommand.Frame.GLOBAL_TERRAIN_ALT);
        } else if (state == 1) {
            altitudeEditListener.setEditAltitudeFrame(MissionCommand.Frame.GLOBAL_RELATIVE_ALT);
        }
        setUpState();
    }

    @OnClick(R.id.button_confirm)
    protected void onConfirmClick() {
        // The change is committed first and then the button is disabled, so only the next slider
        // move enables it again.
        editAltitudeWidget.confirmChange();
        confirm.setEnabled(false);
    }

}
