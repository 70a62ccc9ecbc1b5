/*
 * Feeds a RecyclerView with MissionRecord rows read through a DBFlow cursor list filtered to
 * deleted = false, one inflated card per row. Each ViewHolder shows the name, modification date
 * and thumbnail, and for survey missions the boundary area in acres. Item and menu clicks go to
 * the ItemListener together with the bound record. The owner calls refresh after database changes
 * to reload and redraw the list, and close to release the cursor.
 */
package com.evvevan.app.view.equip.mission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.R;
import com.evvevan.app.model.equip.MissionRecord;
import com.evvevan.app.model.equip.MissionType;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying saved missions in a list
 */
public class SavedMissionAdapter extends RecyclerView.Adapter<SavedMissionAdapter.ViewHolder> {
    /** Meters squared to acres conversion for surveys */
    public static final double METERS_TO_ACRES_CONVERSION = 4046.85642;

    private final LayoutInflater _inflater;
    /**
     * Backs the whole list: positions, count and ids all come from it, so it must stay open while
     * the adapter is attached.
     */
    private final FlowCursorList<MissionRecord> _missionList;

    private final ItemListener _listener;

    public SavedMissionAdapter(final Context context, final ItemListener listener) {
        _listener = listener;
        _inflater = LayoutInflater.from(context);

        //Query database for saved missions (that haven't been deleted)
        _missionList = new FlowCursorList<>(false, MissionRecord.class,
                Condition.column(new NameAlias("deleted")).is(false));
        // The model cache size follows the row count at construction, with a floor of 1 because an
        // empty table gives a count of 0.
        _missionList.setCacheModels(true, Math.max(1, _missionList.getCount()));

        // Stable ids come from getItemId, which returns the record id, so RecyclerView can match
        // cards to records across notifyDataSetChanged.
        setHasStableIds(true);
    }

    /** Refresh the list of saved missions */
    public void refresh() {
        _missionList.refresh();
        notifyDataSetChanged();
    }

    /** Close the database cursor of saved missions */
    public void close() {
        _missionList.close();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int stub) {
        final View view = _inflater.inflate(R.layout.card_saved_mission, parent, false);
        return new ViewHolder(view, _listener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return _missionList.getCount();
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    /**
     *
     * @param position The index of the mission to return.
     * @return The mission at the specified index.
     */
    public MissionRecord getItem(final int position) {
        return _missionList.getItem(position);
    }

    /** Basic listener for responding to interactions with the saved mission list */
    public interface ItemListener {
        /** Item was clicked (not the menu) */
        void onItemClick(final View view, final MissionRecord mission);
        /** Menu of item was clicked */
        void onMenuClick(final View view, final MissionRecord mission);
    }

    /** Model of an individual mission's view */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Full month name followed by the day of the month, with no year, in the default locale.
         */
        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM d");

        private final ItemListener _listener;
        private MissionRecord _mission;
        private double acres;
        @InjectView(R.id.saved_mission_date)
        TextView _date;
        @InjectView(R.id.saved_mission_name)
        TextView _name;
        @InjectView(R.id.saved_mission_thumbnail)
        ImageView _thumbnail;
        @InjectView(R.id.tv_acres)
        TextView tvAcreage;


        public ViewHolder(View itemView, final ItemListener listener) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            _listener = listener;
            itemView.setOnClickListener(this);
        }

        /**
         * Stores the record first so the click handlers report the record now shown; holders are
         * reused, so every view is rewritten on each bind.
         */
        void bind(final MissionRecord mission) {
            _mission = mission;
            _name.setText(mission.name);
            _date.setText(DATE_FORMAT.format(mission.modifiedTimestamp));
            _thumbnail.setImageBitmap(mission.getThumbnail());
            if(mission.missionType == MissionType.SURVEY) {
                // Divides the boundary area in square meters by the square meters per acre; for
                // example 40468.5642 m² gives 10, and %.0f rounds to whole acres.
                acres = SphericalUtil.computeArea(getPath()) / SavedMissionAdapter.METERS_TO_ACRES_CONVERSION;
                tvAcreage.setText(String.format("%.0f acres", acres));
                tvAcreage.setVisibility(View.VISIBLE);
            } else {
                // Hiding the acreage for other types stops a reused card from showing an earlier
                // survey's figure.
                tvAcreage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(final View view) {
            // A click that comes before the first bind has no record and is dropped.
            if (_mission != null) {
                _listener.onItemClick(view, _mission);
            }
        }

        @OnClick(R.id.saved_mission_menu)
        void onMenuClicked(final View view) {
            if (_mission != null) {
                _listener.onMenuClick(view, _mission);
            }
        }

        /**
         * Get the boundary of the survey mission.
         *
         * @return List of the boundary points of the survey area
         */
        private List<ILatLng> getPath() {
            List<ILatLng> latLngs = new ArrayList<>();
            SurveyMissionItem missionItem = getSurveyMissionItem(_mission);
            // Copies the boundary points into a new list for SphericalUtil.computeArea.
            for (ILatLng latLng : missionItem.getBoundaryAsLatLngs()) {
                latLngs.add(latLng);
            }
            return latLngs;
        }

        /** The survey item is the last item of the mission */
        private SurveyMissionItem getSurveyMissionItem(MissionRecord record) {
            Mission mission = record.getMission();
            // Requires the mission's last item to be a SurveyMissionItem; any other type fails the
            // cast with a ClassCastException.
            return (SurveyMissionItem) mission.get(mission.size() - 1);
        }
    }
}
