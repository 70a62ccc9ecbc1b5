/*
 * Binds the list and warning widgets of a PointsDisplayView by id from the given source through
 * the ButterKnife finder; reset sets both fields back to null.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

/**
 * Provides static methods to inject the annotated fields of a target class.
 */
public class PointsDisplayView$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, PointsDisplayView target, Object source) {
        View view;
        // Both ids are looked up as required views, so each must exist in the inflated layout; the
        // string describes the field being bound.
        view = finder.findRequiredView(source, R.id.rView, "field 'rView'");
        target.rView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.tvWarning, "field 'tvWarning'");
        target.tvWarning = (TextView) view;
    }

    public static void reset(PointsDisplayView target) {
        target.rView = null;
        target.tvWarning = null;
    }

}
