/*
 * Binds the take-off fragment's map view and hint text from a layout source, casting each found
 * view to its field type, and passes the field description so a missing view fails with a readable
 * message. reset nulls both fields so the fragment stops holding the views.
 */
package com.evvevan.app.view.preFlight;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.MapView;
import com.evvevan.app.R;

public class PreFlightTakeOffFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PreFlightTakeOffFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.map, "field '_map'");
        target._map = (MapView) view;
        view = finder.findRequiredView(source, R.id.pre_flight_hint_msg, "field '_hintMsg'");
        target._hintMsg = (TextView) view;
    }

    public static void reset(PreFlightTakeOffFragment target) {
        target._map = null;
        target._hintMsg = null;
    }
}
