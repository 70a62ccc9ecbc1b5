/*
 * ButterKnife binding helper for CameraDisplayView. inject looks up four required child views by
 * id in the given source and casts them into the target's fields; reset nulls the same fields. It
 * writes the fields directly, so they cannot be private.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class CameraDisplayView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.missionmenu.missioncontrol.missionviews.CameraDisplayView target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, if the id is absent from the inflated
        // layout, so the layout ids and these lookups must stay in step.
        view = finder.findRequiredView(source, R.id.tvCameraName, "field 'tvCameraName'");
        target.tvCameraName = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvCameraState, "field 'tvCameraState'");
        target.tvCameraState = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvBatteryPercent, "field 'tvBatteryPercent'");
        target.tvBatteryPercent = (TextView) view;
        view = finder.findRequiredView(source, R.id.ivBatteryIcon, "field 'ivBatteryIcon'");
        target.ivBatteryIcon = (ImageView) view;
    }

    /**
     * Drops the view references so the target no longer holds them.
     */
    public static void reset(com.evvevan.app.view.missionmenu.missioncontrol.missionviews.CameraDisplayView target) {
        target.tvCameraName = null;
        target.tvCameraState = null;
        target.tvBatteryPercent = null;
        target.ivBatteryIcon = null;
    }
}
