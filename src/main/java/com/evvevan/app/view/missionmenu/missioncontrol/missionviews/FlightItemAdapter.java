/*
 * RecyclerView adapter that lists flights, one row per FlightStatus. Each row shows a flight
 * number starting at 1 and a transferred/uploaded photo count formatted from string resources.
 * Callers replace the list through the package-visible field and then notify, as
 * FlightsDisplayView.update does.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionviews;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.status.FlightStatus;
import com.evvevan.app.util.WireUtil;

import java.util.ArrayList;
import java.util.List;

public class FlightItemAdapter extends RecyclerView.Adapter<FlightItemAdapter.FlightItemViewHolder> {

    /**
     * Replaced wholesale by callers and not copied, so later changes to the passed list show only
     * after a notify.
     */
    List<FlightStatus> mFlightStatuses = new ArrayList<>();

    @Override
    public FlightItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_flight, parent, false);
        FlightItemViewHolder vh = new FlightItemViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(FlightItemViewHolder holder, int position) {
        FlightStatus status = mFlightStatuses.get(position);

        // Unset fields fall back to the FlightStatus defaults before formatting.
        Integer photos_transferred = WireUtil.getValueOrDefault(status.pictures_transferred, FlightStatus.DEFAULT_PICTURES_TRANSFERRED);
        Integer photos_uploaded = WireUtil.getValueOrDefault(status.pictures_uploaded, FlightStatus.DEFAULT_PICTURES_UPLOADED);

        String content = String.format(App.getContext().getString(R.string.photos_of_format), photos_transferred, photos_uploaded);
        // Rows are numbered from 1: position 0 is shown as flight 1.
        String stringPosition = String.format(App.getContext().getString(R.string.flight_number_format), position + 1);

        holder.setUp(stringPosition, content);
    }

    @Override
    public int getItemCount() {
        return mFlightStatuses.size();
    }

    /**
     * Finds its two text views once per holder, so binding only sets text.
     */
    static class FlightItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemNumber;
        TextView tvContent;

        FlightItemViewHolder(View v) {
            super(v);
            tvItemNumber = (TextView) v.findViewById(R.id.tv_item_number);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
        }

        public void setUp(String position, String content){
            tvItemNumber.setText(position);
            tvContent.setText(content);
        }
    }
}
