/*
 * ButterKnife binding helper for FlightsDisplayView: inject fills the list and warning fields from
 * required views, and reset nulls them.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class FlightsDisplayView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.missionmenu.missioncontrol.missionviews.FlightsDisplayView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rView, "field 'rView'");
        target.rView = (RecyclerView) view;
        // The layout id tvWarning is bound to the field tvNoMission; the quoted name is the one
        // reported if the view is missing.
        view = finder.findRequiredView(source, R.id.tvWarning, "field 'tvNoMission'");
        target.tvNoMission = (TextView) view;
    }

    public static void reset(com.evvevan.app.view.missionmenu.missioncontrol.missionviews.FlightsDisplayView target) {
        target.rView = null;
        target.tvNoMission = null;
    }
}
