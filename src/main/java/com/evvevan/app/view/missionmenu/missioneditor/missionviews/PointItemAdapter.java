/*
 * Shows mission sub-items as a horizontal row of numbered tiles that can be reordered by dragging.
 * updatePoints rebuilds the PointItem list from the sub-items and picks the highlighted position.
 * The view holder paints each tile from its PointItem and forwards taps to the
 * SubMissionClickListener. swapItems asks that listener first, and only when it agrees does it
 * reorder, renumber and move the highlight index with the item. The item list, the highlight index
 * and the listener are shared by the adapter and its inner view holders.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevan.app.R;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.view.missionmenu.MissionMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PointItemAdapter extends RecyclerView.Adapter<PointItemAdapter.PointItemViewHolder> {

    /**
     * Data for one tile: the label from getPointType, a 1-based position number, the sub-item
     * reported on click, and a width in tile units.
     */
    public static class PointItem {
        String type;
        int number;
        int width;

        MissionMenuItem.MissionItemSubMenu subMissionItem;
        public PointItem(String type, int number, MissionMenuItem.MissionItemSubMenu subMissionItem) {
            this.type = type;
            this.number = number;
            this.subMissionItem = subMissionItem;
            // Default width is one unit; setUp multiplies it by the item height dimension to get
            // pixels.
            this.width = 1;
        }

        public PointItem(String type, int number, MissionMenuItem.MissionItemSubMenu subMissionItem, int width) {
            this.type = type;
            this.number = number;
            this.subMissionItem = subMissionItem;
            this.width = width;
        }

        private void updateNumber(int number) {
            this.number = number;
        }

    }

    ArrayList<PointItem> items = new ArrayList<>();
    SubMissionClickListener subMissionClickListener;
    /**
     * Position painted in the highlight colour. A value of -1 highlights nothing, which also
     * happens when the selected item is not in the list.
     */
    int indexOfCurrentProgressItem = -1;
    boolean forceAllSelected = false;

    public PointItemAdapter(List<MissionMenuItem.MissionItemSubMenu> subMissionItems, MissionMenuItem.MissionItemSubMenu selectedItem) {
        updatePoints(subMissionItems, selectedItem);
    }

    public PointItemAdapter(List<MissionMenuItem.MissionItemSubMenu> subMissionItems, MissionMenuItem.MissionItemSubMenu selectedItem, boolean forceAllSelected) {
        updatePoints(subMissionItems, selectedItem);
        this.forceAllSelected = forceAllSelected;
    }

    public void setSubMissionClickListener(SubMissionClickListener subMissionClickListener) {
        this.subMissionClickListener = subMissionClickListener;
    }

    /**
     * Builds fresh PointItems rather than reusing old ones. With a null list the adapter becomes
     * empty and the highlight index keeps its previous value.
     */
    public void updatePoints(List<MissionMenuItem.MissionItemSubMenu> subMissionItems, MissionMenuItem.MissionItemSubMenu selectedItem) {
        items = new ArrayList<>();
        if (subMissionItems != null) {

            if (selectedItem == null) {
                // With no selection the first tile is highlighted, even when the list is empty.
                indexOfCurrentProgressItem = 0;
            } else {
                indexOfCurrentProgressItem = subMissionItems.indexOf(selectedItem);
            }
            for (int i = 0; i < subMissionItems.size(); i++) {
                if (subMissionItems.get(i) instanceof SurveyMissionItem) {
                    // Survey items get a double-width tile. Numbers are list position plus one, so
                    // the third sub-item shows 3.
                    items.add(new PointItem(subMissionItems.get(i).getPointType(), (i + 1), subMissionItems.get(i), 2));
                } else {
                    items.add(new PointItem(subMissionItems.get(i).getPointType(), (i + 1), subMissionItems.get(i)));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public PointItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_item, parent, false);
        PointItemViewHolder vh = new PointItemViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(PointItemViewHolder holder, int position) {
        // The listener is handed over at each bind, so holders bound before
        // setSubMissionClickListener keep the old listener until they are rebound.
        holder.setUp(items.get(position),
                (position == indexOfCurrentProgressItem),
                subMissionClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void swapItems(int fromPosition, int toPosition){

        // The listener can veto the move; with no listener set, nothing can be reordered.
        if (subMissionClickListener == null || !subMissionClickListener.onSubItemSwap(fromPosition, toPosition)){
            return;
        }

        // Adjacent swaps shift every item between the two positions by one. For example, moving
        // from 1 to 3 swaps 1↔2 and then 2↔3, so the item at 1 ends at 3 and the old items at 2
        // and 3 end at 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        // Numbers are recomputed from position so the labels stay 1..n after the move.
        for (int i = 0; i < items.size(); i++){
            items.get(i).updateNumber(i+1);
        }

        // The highlight follows its item: the moved one, or one shifted a place by the move.
        int first = Math.min(fromPosition, toPosition), last = Math.max(fromPosition, toPosition);
        if (indexOfCurrentProgressItem == fromPosition) {
            indexOfCurrentProgressItem = toPosition;
        } else if (indexOfCurrentProgressItem >= first && indexOfCurrentProgressItem <= last) {
            indexOfCurrentProgressItem += fromPosition < toPosition ? -1 : 1;
        }

        // A single move notification matches the stepwise swaps above. Every tile from first to
        // last has a new number, so that range is rebound too; the payload lets the same holders
        // be rebound in place, so the tile being dragged is not replaced mid-drag.
        notifyItemMoved(fromPosition, toPosition);
        notifyItemRangeChanged(first, last - first + 1, Boolean.TRUE);
    }

    public class PointItemViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout flGroup;
        public LinearLayout llText;
        public TextView tvType;
        public TextView tvNumber;
        public View vShade;

        PointItem belongItem;

        public PointItemViewHolder(View v) {
            super(v);
            flGroup = (FrameLayout) v.findViewById(R.id.flGroup);
            llText = (LinearLayout) v.findViewById(R.id.llText);
            tvType = (TextView) v.findViewById(R.id.tvType);
            tvNumber = (TextView) v.findViewById(R.id.tvNumber);
            vShade = v.findViewById(R.id.vShade);


        }

        /**
         * Resets every visual part because holders are recycled: text, colour, width, hidden shade
         * and click handler are all set on each bind.
         */
        public void setUp(final PointItem item, boolean currentItem, final SubMissionClickListener subMissionClickListener) {
            tvType.setText(item.type);
            tvNumber.setText(String.valueOf(item.number));
            llText.setBackgroundColor(currentItem ? llText.getResources().getColor(R.color.evvevan_orange) : llText.getResources().getColor(R.color.evvevan_blue));

            ViewGroup.LayoutParams params = flGroup.getLayoutParams();
            // Pixel width is the width units times the item height, so a survey tile is twice as
            // wide as a normal one.
            params.width = item.width * flGroup.getContext().getResources().getDimensionPixelSize(R.dimen.mission_control_item_height);
            flGroup.setLayoutParams(params);

            vShade.setVisibility(View.GONE);
            flGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subMissionClickListener != null){
                        subMissionClickListener.onSubMissionClicked(item.subMissionItem);
                    }
                }
            });

            // Kept so onItemClear can report which sub-item this holder last showed.
            belongItem = item;
        }

        /**
         * Lifts the tile by 4 dp over 150 ms; fillAfter keeps it raised until onItemClear clears
         * the animation.
         */
        public void onItemSelected() {
            TranslateAnimation translateUpAnimation = new TranslateAnimation(0, 0, 0, -UnitUtil.dpToPx(4));
            translateUpAnimation.setDuration(150);
            translateUpAnimation.setFillAfter(true);
            translateUpAnimation.setFillEnabled(true);
            flGroup.startAnimation(translateUpAnimation);
        }

        /**
         * Reports the held item through the adapter's current listener, not the one passed to
         * setUp, then drops the tile back into place.
         */
        public void onItemClear() {
            if (subMissionClickListener != null){
                subMissionClickListener.onSubMissionClicked(belongItem.subMissionItem);
            }
            flGroup.clearAnimation();
        }
    }

    /**
     * The boolean returned by onSubItemSwap decides whether swapItems changes the list at all.
     */
    public interface SubMissionClickListener {
        public void onSubMissionClicked(MissionMenuItem.MissionItemSubMenu subMissionItem);
        public boolean onSubItemSwap(int fromPosition, int toPosition);
    }
}
