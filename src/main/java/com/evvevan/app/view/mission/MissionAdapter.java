/*
 * Presents a Mission as an ArrayAdapter whose backing list is the mission itself, so adding,
 * inserting, removing and swapping here change the mission directly. It keeps one focused item
 * and, separately, a multi-selection list of MultiSelectItem entries. While the multi-selection is
 * non-empty, ordinary select calls are ignored. The first multi-selected entry caches and clears
 * the single selection, and emptying the list restores it. Every change to the multi-selection is
 * reported to an optional MultiSelectListener with the new count.
 */
package com.evvevan.app.view.mission;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evvevan.app.App;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.LocationMissionCommand;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.Blog;
import com.evvevan.app.view.missionmenu.MissionMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MissionAdapter extends ArrayAdapter<MissionItem> {

    private String TAG = MissionAdapter.class.getSimpleName();
    private final Mission _mission;
    @NonNull
    private final ArrayList<MultiSelectItem> multiSelectedList;
    @Nullable
    MultiSelectListener multiSelectListener;
    /**
     * The single selection saved by cacheSelected when multi-select starts, reselected by
     * restoreSelected when it ends.
     */
    MissionItem cachedSelectedItem;

    public interface MultiSelectListener {
        void onMultiSelectChanged(int totalSelected);
    }

    public interface MultiSelectItem {
        void onSelected();
        void onDeselected();
        MissionItem getMissionItem();
        MissionItem deleteMultiItem();
    }

    private MissionItem _selectedItem;

    public MissionAdapter(Context context, Mission mission,
                          @Nullable ArrayList<MultiSelectItem> selectedItems,
                          DataSetObserver ... observers) {

        // The mission is handed to ArrayAdapter as its list, so the adapter and _mission refer to
        // the same items.
        super(context, 0, mission);

        _mission = mission;
        if(selectedItems == null) {
            multiSelectedList = new ArrayList<>();
        } else {
            multiSelectedList = selectedItems;
        }
        for(DataSetObserver observer: observers) {
            this.registerDataSetObserver(observer);
        }
    }

    public Mission getMission() {
        return _mission;
    }

    public ArrayList<MultiSelectItem> getMultiSelectedItems() {
        return multiSelectedList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * The home command may be removed only when it is the last item left; otherwise a toast is
     * shown and nothing changes.
     */
    @Override
    public void remove(MissionItem item) {

        if(item instanceof HomeMissionCommand && this.getCount() > 1) {
            App.toast("Cannot remove home waypoint.");
        } else {

            // Clears the selection first so _selectedItem never points at an item that is no
            // longer in the list.
            if(_selectedItem == item) {
                select(null);
            }

            super.remove(item);
        }
    }

    public void remove(int position) {
        remove(this.getItem(position));
    }

    /**
     * With nothing selected the item is appended; otherwise it goes directly after the selected
     * one, e.g. selected at 2 puts the new item at 3.
     */
    public void insertAfterSelected(MissionItem item) {
        if(_selectedItem == null) {
            addAndSelect(item);
        } else {
            insertAndSelect(item, getSelectedPosition() + 1);
        }
    }

    public void addAndSelect(MissionItem item) {
        // Suppresses the notification from add; the refresh is left to select, which sends it only
        // when no multi-selection is active.
        this.setNotifyOnChange(false);
        this.add(item);
        this.setNotifyOnChange(true);
        this.select(item);
    }

    public void insertAndSelect(MissionItem item, int index) {
        this.setNotifyOnChange(false);
        this.insert(item, index);
        this.setNotifyOnChange(true);
        this.select(item);
    }


    public MissionItem getSelectedItem() {
        return _selectedItem;
    }

    /**
     * the position of the currently focused/selected item
     */
    public int getSelectedPosition() {
        // Yields -1 when nothing is selected or the selected item is no longer in the mission.
        return this.getPosition(_selectedItem);
    }

    public void select(MissionItem item) {
        select(item, false);
    }

    /**
     * @param overrideMultiSelect - select this regardless if we are in multi select mode
     */
    private void select(MissionItem item, boolean overrideMultiSelect) {
        // Skipped during multi-select unless overridden. The old item loses its focused state
        // before the new one gains it, and null clears the selection.
        if(multiSelectedList.size() == 0 || overrideMultiSelect) {
            setItemFocused(_selectedItem, false);
            _selectedItem = item;
            setItemFocused(_selectedItem, true);
            this.notifyDataSetChanged();
        }
    }

    public void select(int position) {
        if(multiSelectedList.size() == 0)
            select(this.getItem(position));
    }

    private static void setItemFocused(MissionItem item, boolean value) {
        // A null or other item type matches neither check and is left untouched; 0 clears the
        // drawable state.
        if(item instanceof LocationMissionCommand) {
            final LocationMissionCommand marker = (LocationMissionCommand) item;
            marker.setState(value ? android.R.attr.state_focused : 0);
        }
        if(item instanceof SurveyMissionItem) {
            final SurveyMissionItem survey = (SurveyMissionItem) item;
            survey.setState(value ? android.R.attr.state_focused : 0);
        }
    }

    /**
     * Returns a list of SUB-Menu items that make up the main items in the mission, excluding the home item
     */
    public List<MissionMenuItem.MissionItemSubMenu> getSubMenuMissionItems() {
        // Keeps mission order, so an index into this list differs from the mission index whenever
        // the home item or non-sub-menu items come earlier.
        ArrayList<MissionMenuItem.MissionItemSubMenu> subMenus = new ArrayList<>();
        for(int i = 0; i < this.getCount(); i++) {
            if(getItem(i) instanceof MissionMenuItem.MissionItemSubMenu && !(getItem(i) instanceof HomeMissionCommand)){
                subMenus.add((MissionMenuItem.MissionItemSubMenu)getItem(i));
            }
        }
        return subMenus;
    }

    /**
     * Returns the selected item as a sub-menu item
     * @return MissionItemSubMenu selected
     * Returns null if nothing is selected or the selected item is no sub-menu item
     */
    public MissionMenuItem.MissionItemSubMenu getSelectedSubMenuItem() {
        if(_selectedItem != null && _selectedItem instanceof MissionMenuItem.MissionItemSubMenu){
            return (MissionMenuItem.MissionItemSubMenu) _selectedItem;
        } else {
            return null;
        }
    }

    /**
     * Selects the last sub-menu item in the mission, if there is one
     */
    public void selectLastSubMenuItem(){
        List<MissionMenuItem.MissionItemSubMenu> subMenuList = getSubMenuMissionItems();
        if(subMenuList.size() > 0){
            select((MissionItem) getSubMenuMissionItems().get(getSubMenuMissionItems().size()-1));
        }
    }

    /**
     * Moves a sub-menu item to the position of another one by swapping neighbouring items in the mission.
     * The positions index the list returned by getSubMenuMissionItems()
     * @param fromRAWPosition position of the item to move
     * @param toRAWPosition position to move the item to
     * @return true if the move is acceptable, false otherwise
     */
    public boolean onSubItemSwap(int fromRAWPosition, int toRAWPosition) {

        MissionMenuItem.MissionItemSubMenu fromItem = getSubMenuMissionItems().get(fromRAWPosition);
        MissionMenuItem.MissionItemSubMenu toItem = getSubMenuMissionItems().get(toRAWPosition);

        if(fromItem != null && toItem != null) {

            // Converts the sub-menu indices into positions in the full mission before moving
            // anything.
            int toPosition = _mission.indexOf(toItem);
            int fromPosition = _mission.indexOf(fromItem);


            // Items cannot be moved onto the home item
            if(toItem instanceof HomeMissionCommand) {
                return false;
            }

            // Moves by adjacent swaps so the items in between shift by one, including any that are
            // not sub-menu items. E.g. mission positions 1 to 3: swap(1,2), then swap(2,3),
            // leaving the item at 3 and the old 2 and 3 at 1 and 2.
            if (fromPosition < toPosition) {
                // swap the list of items
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(_mission, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(_mission, i, i - 1);
                }

            }
        }
        return true;
    }


    public ArrayList<MultiSelectItem> getMultiSelectedList() {
        return multiSelectedList;
    }

    public void setMultiSelectListener(@Nullable MultiSelectListener listener) {
        multiSelectListener = listener;
    }

    /**
     * Reports the current size of the multi-selection; a size of 0 tells the listener multi-select
     * has ended.
     */
    public void emitMultiSelectChange() {
        emitMultiSelectChange(multiSelectedList.size());
    }
    private void emitMultiSelectChange(int totalSelected) {
        if(multiSelectListener != null){
            multiSelectListener.onMultiSelectChanged(totalSelected);
        } else {
            // With no listener, the change is only logged.
            Blog.d(TAG, "no registered MultiSelectListener");
        }
    }

    public void selectMultiItem(MultiSelectItem item) {
        // The size before the toggle is used below to detect entering or leaving multi-select
        // mode.
        int startItems = multiSelectedList.size();

        // Toggles membership: an entry already selected is deselected and removed, any other is
        // marked and added.
        if(multiSelectedList.contains(item)){
            item.onDeselected();
            multiSelectedList.remove(item);
        } else {
            item.onSelected();
            multiSelectedList.add(item);
            select(item.getMissionItem());
        }

        emitMultiSelectChange();

        // A change from 0 to at least 1 entry saves and clears the single selection; a change from
        // at least 1 to 0 restores it.
        if(multiSelectedList.size() > 0 && startItems == 0) {
            cacheSelected();
        } else if(multiSelectedList.size() == 0 && startItems > 0) {
            restoreSelected();
        }
    }

    /**
     * Deselect the item, triggers an emit of multi select change
     * @param subMenuItem The item to deselect
     */
    public void deselectMultiItem(MissionMenuItem.MissionItemSubMenu subMenuItem) {
        // Matches on the owning mission item, so every multi-select entry belonging to subMenuItem
        // is removed. Each removal shifts later entries down, so i is decremented to recheck the
        // same index.
        for(int i = 0; i < multiSelectedList.size(); i++) {
            if(multiSelectedList.get(i).getMissionItem().equals(subMenuItem)) {
                selectMultiItem(multiSelectedList.get(i));
                i--;
            }
        }
    }

    public void onCancelMultiSelect() {
        // Unmarks each entry before clearing, then reports 0 and brings back the saved single
        // selection.
        for(MultiSelectItem item : multiSelectedList) {
            item.onDeselected();
        }
        multiSelectedList.clear();
        emitMultiSelectChange();
        restoreSelected();
    }

    public void onDeleteMultiSelect() {
        ArrayList<MissionItem> removeItems = new ArrayList<>();
        for(MultiSelectItem item : multiSelectedList) {
            item.onDeselected();
            // Several entries may map to the same mission item, and deleteMultiItem may return
            // null, so only distinct non-null items are collected.
            MissionItem itemToDelete = item.deleteMultiItem();
            if( itemToDelete != null && !removeItems.contains(itemToDelete) ){
                removeItems.add(itemToDelete);
            }
        }
        // Cleared before removing so that select(null) inside remove is not blocked by
        // multi-select mode.
        multiSelectedList.clear();

        for(MissionItem item : removeItems) {
            remove(item);
        }
        // Drops the cached selection if it was just deleted, so restoreSelected does not reselect
        // an item that is gone from the list.
        if(cachedSelectedItem != null && getPosition(cachedSelectedItem) < 0) {
            cachedSelectedItem = null;
        }
        emitMultiSelectChange();
        restoreSelected();
    }

    public void onSelectAllMultiSelect() {
        // Adds only entries not yet selected, because selectMultiItem would toggle an existing one
        // off; each addition also reports the new count.
        for(MissionItem item : _mission) {
            for (MultiSelectItem selectItem : item.getAllMultiSelect()) {
                if(!multiSelectedList.contains(selectItem)) {
                    selectMultiItem(selectItem);
                }
            }
        }
    }

    public boolean isMultiSelect() {
        return multiSelectedList.size() > 0;
    }

    /**
     * Passes the override because by this point the multi-selection is non-empty and a plain
     * select would be ignored.
     */
    private void cacheSelected() {
        cachedSelectedItem = _selectedItem;
        select(null, true);
    }
    private void restoreSelected() {
        select(cachedSelectedItem, true);
    }

    /**
     * Returns the list of selected items
     * @return a list of selected items (currently only returns MissionMenuItem.MissionItemSubMenu)
     */
    public List<MissionMenuItem.MissionItemSubMenu> getSubMenuMultiMissionItems() {
        ArrayList<MissionMenuItem.MissionItemSubMenu> selectedSubMenuItems = new ArrayList<>();
        // Several entries can share one mission item, so each sub-menu item appears only once, in
        // the order its first entry was selected.
        for(MultiSelectItem item : multiSelectedList){
            if(item.getMissionItem() instanceof MissionMenuItem.MissionItemSubMenu) {
                MissionMenuItem.MissionItemSubMenu subMenu = (MissionMenuItem.MissionItemSubMenu) item.getMissionItem();
                if(!selectedSubMenuItems.contains(subMenu)) {
                    selectedSubMenuItems.add(subMenu);
                }
            }
        }
        return selectedSubMenuItems;
    }

}
