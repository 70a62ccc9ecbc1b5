/*
 * Panel that shows flights in a horizontal RecyclerView backed by FlightItemAdapter, with a
 * warning text in place of an empty list. update swaps in a new list, refreshes the adapter and
 * recomputes the warning. Because it touches views directly, it must run on the main thread.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.model.status.FlightStatus;

import java.util.List;

public class FlightsDisplayView extends FrameLayout{

    FlightItemAdapter mAdapter = new FlightItemAdapter();
    LinearLayoutManager mLayoutManager;
    @InjectView(R.id.rView)
    RecyclerView rView;
    @InjectView(R.id.tvWarning)
    TextView tvNoMission;
    Handler mainLooper;

    public FlightsDisplayView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_submenu_list, this);
        ButterKnife.inject(this);

        mainLooper = new Handler(context.getMainLooper());
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rView.setLayoutManager(mLayoutManager);
        rView.setAdapter(mAdapter);

        updateLabel();
    }

    private void updateLabel() {
        // With zero items the warning is visible; any item hides it.
        tvNoMission.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        tvNoMission.setText(R.string.flight_display_view_no_flights);
    }

    public void update(List<FlightStatus> elements) {
        // The caller's list is used as is, not copied.
        mAdapter.mFlightStatuses = elements;
        mAdapter.notifyDataSetChanged();
        updateLabel();
    }
}
