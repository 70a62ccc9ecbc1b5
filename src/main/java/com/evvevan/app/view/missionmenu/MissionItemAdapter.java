/*
 * Binds a list of MissionMenuItem objects to rows inflated from item_mission_control, and tracks
 * at most one selected item by object identity. setDataSet registers the adapter as each item's
 * UpdateListener, so an item that calls onItemUpdated rebinds only its own row. Taps passed to
 * onSelectedItem toggle the selection, tell the MissionItemSelectListener, and rebind every row so
 * the highlight moves.
 */
package com.evvevan.app.view.missionmenu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevan.app.R;

import java.util.List;

public class MissionItemAdapter extends RecyclerView.Adapter<MissionItemAdapter.MissionItemViewHolder> implements MissionMenuItem.UpdateListener {

    /**
     * Looks up the row's child views once per inflated row, so later binds reuse them instead of
     * searching the row again.
     */
    public static class MissionItemViewHolder extends RecyclerView.ViewHolder {
        View mainView;
        public TextView tvTitle;
        public TextView tvContent;
        public ImageView ivImage;
        public FrameLayout flMissionItem;
        public View vSelected;

        public MissionItemViewHolder(View v) {
            super(v);
            mainView = v;
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvContent = (TextView) v.findViewById(R.id.tvContent);
            ivImage = (ImageView) v.findViewById(R.id.ivImage);
            flMissionItem = (FrameLayout) v.findViewById(R.id.flMissionItem);
            vSelected = v.findViewById(R.id.vSelected);
        }

        /**
         * The row view is handed to the item first, so getMainView returns the view the item is
         * drawn in. The selected flag switches the vSelected marker and both text colours between
         * evvevan_white and evvevan_white_75.
         */
        public void setUp(MissionMenuItem item, boolean selected, boolean first, boolean last) {
            item.setMainView(mainView);

            // vSubBackground is looked up on every bind because the holder does not cache it. Its
            // colour is set only when the item reports a sub view.
            mainView.findViewById(R.id.vSubBackground).setVisibility(item.hasSubView() ? View.VISIBLE : View.GONE);
            if (item.hasSubView()) {
                mainView.findViewById(R.id.vSubBackground).setBackgroundColor(item.getSubViewColor());
            }

            tvTitle.setText(item.getTitle());
            tvContent.setText(item.getContent(tvContent.getContext()));
            // Visibility is set in both branches because holders are recycled and may still show
            // an earlier item's image.
            if (item.hasImage()) {
                ivImage.setVisibility(View.VISIBLE);
                ivImage.setImageResource(item.getImageResource());
            }
            else {
                ivImage.setVisibility(View.GONE);
            }
            vSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            tvTitle.setTextColor(selected ? tvTitle.getContext().getResources().getColor(R.color.evvevan_white) : tvTitle.getContext().getResources().getColor(R.color.evvevan_white_75));
            tvContent.setTextColor(selected ? tvContent.getContext().getResources().getColor(R.color.evvevan_white) : tvContent.getContext().getResources().getColor(R.color.evvevan_white_75));
        }
    }

    /**
     * Compared by reference with dataset entries, so an equal but distinct object does not count
     * as selected.
     */
    MissionMenuItem selected;
    MissionItemSelectListener listener;
    List<MissionMenuItem> mDataset;

    @Override
    public void onItemUpdated(MissionMenuItem item) {
        // Finds the item's index in the current dataset so that only that row is rebound.
        notifyItemChanged(mDataset.indexOf(item));
    }

    public MissionItemAdapter(List<MissionMenuItem> myDataset) {
        setDataSet(myDataset);
    }

    public void setDataSet(List<MissionMenuItem> myDataset) {
        mDataset = myDataset;
        for (MissionMenuItem item : mDataset) {
            item.setUpdateListener(this);
        }
        notifyDataSetChanged();
    }

    @Override
    public MissionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.item_mission_control, parent, false);

        MissionItemViewHolder vh = new MissionItemViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MissionItemViewHolder holder, int position) {
        holder.setUp(mDataset.get(position), selected == mDataset.get(position), position == 0, position == (getItemCount() - 1));
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while no dataset is held.
        return mDataset == null ? 0 : mDataset.size();
    }

    public void setMissionItemSelectListener(MissionItemSelectListener missionItemSelectListener) {
        listener = missionItemSelectListener;
    }

    /**
     * Tapping the selected item again clears the selection, and tapping any other item replaces
     * it. For example, taps on positions 2, 2 and 4 select item 2, deselect it, then select item
     * 4. Both branches rebind all rows because both the old and the new highlighted rows change.
     */
    public void onSelectedItem(int position) {
        if (selected == mDataset.get(position)) {
            selected = null;
            if (listener != null) {
                listener.onMissionItemDeselect();
            }
            notifyDataSetChanged();
        }
        else {
            selected = mDataset.get(position);
            if (listener != null) {
                listener.onMissionItemSelect(mDataset.get(position));
            }
            notifyDataSetChanged();
        }
    }

    public List<MissionMenuItem> getDataset() {
        return mDataset;
    }

    public interface MissionItemSelectListener {
        void onMissionItemSelect(MissionMenuItem item);
        void onMissionItemDeselect();
    }
}
