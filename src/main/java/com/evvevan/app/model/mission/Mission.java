/*
 * Keeps an ordered list of mission items with a HomeMissionCommand at index 0 and tracks which
 * item is current. Every insert, replace and removal path checks the home rule, then updates or
 * clears the current-item reference. Items also form a flat command sequence in which each item
 * takes size() slots; setCurrentCommand, commandSize, indexOf and getCommands walk that sequence
 * in list order. addItemOrHome, setItemOrHome and deepCopy pass an item bound for index 0 through
 * MissionItemFactory.getHome.
 */
package com.evvevan.app.model.mission;

import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Mission extends ArrayList<MissionItem> {
    /**
     * Set only by the sized constructor; deepCopy passes it on.
     */
    private int _initialCapacity = 0;
    /**
     * Set to null when its item leaves the list through remove, removeRange, set or clear.
     */
    private MissionItem _currentItem;


    public Mission() {
        super();
    }


    public Mission(int size) {
        super(size);
        _initialCapacity = size;
    }


    public int initialCapacity() {
        return _initialCapacity;
    }


    @Override
    public boolean add(MissionItem object) {
        // Only an add to an empty list is checked; later adds accept any item.
        if ((size() == 0) && !(object instanceof HomeMissionCommand)) {
            throwHomeException();
        }

        boolean result = super.add(object);

        // A newly added item that reports current replaces the previous current item, and the
        // previous one is told to drop its flag.
        if (result && object.isCurrent()) {
            updateCurrentItem(object);
        }

        return result;
    }


    @Override
    public void add(int location, MissionItem object) {
        // Inserting at 0 must insert a home; the old home then shifts to index 1.
        if ((location == 0) && !(object instanceof HomeMissionCommand)) {
            throwHomeException();
        }

        super.add(location, object);

        if (object.isCurrent()) {
            updateCurrentItem(object);
        }
    }


    @Override
    public boolean addAll(Collection<? extends MissionItem> collection) {
        if (size() == 0) {
            // Only the collection's first element is checked, and an empty collection passes.
            checkCollectionForHome(collection);
        }

        boolean result = super.addAll(collection);

        // If several items in the collection report current, the last one wins.
        for (MissionItem item: collection) {
            if (item.isCurrent()) {
                updateCurrentItem(item);
            }
        }

        return result;
    }


    @Override
    public boolean addAll(int location, Collection<? extends MissionItem> collection) {

        if (location == 0) {
            checkCollectionForHome(collection);
        }

        boolean result = super.addAll(location, collection);

        for (MissionItem item: collection) {
            if (item.isCurrent()) {
                updateCurrentItem(item);
            }
        }

        return result;
    }


    @Override
    public MissionItem remove(int index) {
        // Home may be removed only when it is the sole item.
        if ((index == 0) && (size() > 1)) {
            throwHomeException();
        }

        // Detached before removal, while get(index) still finds the item.
        detachItem(get(index));

        return super.remove(index);
    }


    @Override
    public boolean remove(Object object) {
        // Compares by identity with the home entry; size() > 1 is tested first, so get(0) is never
        // called on an empty list.
        if ((size() > 1) && (get(0) == object)) {
            throwHomeException();
        }

        boolean result = super.remove(object);

        if (result) {
            detachItem(object);
        }

        return result;
    }


    @Override
    protected void removeRange(int start, int end) {
        // A range starting at 0 may be removed only if it empties the list: with size 4,
        // removeRange(0, 4) passes and removeRange(0, 2) throws.
        if ((start == 0) && (end > 0) && (end < size())) {
            throwHomeException();
        }

        // Detaching runs before the super call so get(i) still sees the items being removed.
        for (int i = start; i < end; ++i) {
            detachItem(get(i));
        }

        super.removeRange(start, end);
    }


    @Override
    public void clear() {
        _currentItem = null;

        super.clear();
    }


    @Override
    public MissionItem set(int location, MissionItem object) {
        // Replacing the home requires another home; the replaced item is detached before
        // super.set.
        if ((location == 0) && !(object instanceof HomeMissionCommand)) {
            throwHomeException();
        }
        detachItem(get(location));
        MissionItem result = super.set(location, object);

        if (object.isCurrent()) {
            updateCurrentItem(object);
        }

        return result;
    }

    public MissionItem addItemOrHome(MissionItem item){
        if (size() == 0) {
            // An item going into an empty list is passed through getHome, and the returned value
            // is what gets added and returned.
            item = MissionItemFactory.getHome(item);
        }
        add(item);
        return item;
    }

    public MissionItem setItemOrHome(int index, MissionItem item){
        if (index == 0) {
            // Same rule for index 0: the value from getHome is what is stored and returned.
            item = MissionItemFactory.getHome(item);
        }
        set(index, item);
        return item;
    }

    private void throwHomeException() {
        throw new IllegalArgumentException("First item must be home waypoint.");
    }


    /**
     * Checks only the first element the iterator returns.
     */
    private void checkCollectionForHome(Collection<? extends MissionItem> collection) {
        Iterator<? extends MissionItem> iterator = collection.iterator();
        if (iterator.hasNext()) {
            if (!(iterator.next() instanceof HomeMissionCommand)) {
                throwHomeException();
            }
        }
    }


    @Override
    public String toString(){
        StringBuilder string = new StringBuilder("Mission:\n");

        for(int i = 0; i < this.size(); i++){
            string.append(i).append(". ").append(this.get(i).toString()).append("\n");
        }

        return string.toString();
    }


    public Mission deepCopy(){
        // Rebuilt through addItemOrHome, so the first copy passes through getHome and any copy
        // that reports current becomes the new mission's current item.
        Mission copyMission = new Mission(_initialCapacity);
        for(MissionItem item : this){
            copyMission.addItemOrHome(item.deepCopy());
        }
        return copyMission;
    }


    public LocationMissionItem previousLocationItem(int indexTo) {
        // Scans backward from just before indexTo; returns null when no earlier item is a
        // LocationMissionItem.
        for (int i = indexTo - 1; i >= 0; --i) {
            MissionItem item = get(i);
            if (item instanceof LocationMissionItem) {
                return (LocationMissionItem)item;
            }
        }
        return null;
    }


    public LocationMissionItem nextLocationItem(int indexTo) {
        // Scans forward from just after indexTo; returns null when no later item qualifies.
        for (int i = indexTo + 1; i < size(); ++i) {
            MissionItem item = get(i);
            if (item instanceof LocationMissionItem) {
                return (LocationMissionItem)item;
            }
        }
        return null;
    }


    /**
     * Flattens the list in order: plain commands as they are, composites expanded; other item
     * types are left out.
     */
    public List<MissionCommand> getCommands() {
        List<MissionCommand> commands = new ArrayList<>();
        for (MissionItem item: this) {
            if (item instanceof MissionCommand) {
                commands.add((MissionCommand)item);
            } else if (item instanceof CompositeMissionItem) {
                MissionCommand[] itemCommands = ((CompositeMissionItem)item).getCommands();
                for (int i = 0; i < itemCommands.length; ++i) {
                    commands.add(itemCommands[i]);
                }
            }
        }
        return commands;
    }


    /**
     * Total flat command count, summing each item's size().
     */
    public int commandSize() {
        int retval = 0;
        for (MissionItem item: this) {
            retval += item.size();
        }
        return retval;
    }


    /**
     * Returns the flat position of the first command with this number, or -1. Items that are
     * neither MissionCommand nor CompositeMissionItem add nothing to offset.
     */
    public int indexOf(int command) {
        int offset = 0;
        for (MissionItem item: this) {
            if (item instanceof MissionCommand) {
                if (((MissionCommand)item).command == command) {
                    return offset;
                }
                offset++;
            } else if (item instanceof CompositeMissionItem) {
                MissionCommand[] itemCommands = ((CompositeMissionItem)item).getCommands();
                for (int j = 0; j < itemCommands.length; ++j) {
                    if (itemCommands[j].command == command) {
                        return offset;
                    }
                    offset++;
                }
            }
        }
        return -1;
    }


    /**
     * Maps a flat sequence number to an item and its inner index. Example: sizes 1, 3, 1 and
     * seqNum 2: 2 < 1 fails, offset becomes 1, 2 < 4 holds, so item 1 gets index 1. A seqNum of 5
     * throws, reporting size 5.
     */
    public void setCurrentCommand(int seqNum) {
        int offset = 0;
        for (MissionItem item: this) {
            int itemSize = item.size();
            if (seqNum < offset + itemSize) {
                setCurrentCommand(item, seqNum - offset);
                return;
            }
            offset += itemSize;
        }
        throw new IndexOutOfBoundsException("Invalid index " + seqNum + ", size is " + offset);
    }


    /**
     * Unlike updateCurrentItem, this also marks the new item: a plain command gets
     * setCurrent(true), a composite gets the inner index.
     */
    private void setCurrentCommand(MissionItem item, int index) {
        if (_currentItem != null) {
            if (_currentItem instanceof MissionCommand) {
                ((MissionCommand)_currentItem).setCurrent(false);
            } else if (_currentItem instanceof CompositeMissionItem) {
                ((CompositeMissionItem)_currentItem).clearCurrentCommand();
            }
        }

        _currentItem = item;

        if (_currentItem != null) {
            if (_currentItem instanceof MissionCommand) {
                ((MissionCommand)_currentItem).setCurrent(true);
            } else if (_currentItem instanceof CompositeMissionItem) {
                ((CompositeMissionItem)_currentItem).setCurrentCommand(index);
            }
        }
    }


    /**
     * Clears the old item's flag but only records the new one, which already reports isCurrent.
     */
    private void updateCurrentItem(MissionItem item) {
        if (_currentItem != null) {
            if (_currentItem instanceof MissionCommand) {
                ((MissionCommand)_currentItem).setCurrent(false);
            } else if (_currentItem instanceof CompositeMissionItem) {
                ((CompositeMissionItem)_currentItem).clearCurrentCommand();
            }
        }

        _currentItem = item;
    }


    public MissionItem getCurrentItem() {
        return _currentItem;
    }


    /**
     * Null when nothing is current or the current item is neither a command nor a composite.
     */
    public MissionCommand getCurrentCommand() {
        return _currentItem instanceof MissionCommand
                ? (MissionCommand)_currentItem
                : (_currentItem instanceof CompositeMissionItem
                    ? ((CompositeMissionItem)_currentItem).getCurrentCommand()
                    : null);
    }


    /**
     * Identity comparison, so only the exact current object is cleared.
     */
    private void detachItem(Object object) {
        if (_currentItem == object) {
            _currentItem = null;
        }
    }

    /**
     * Combines getBoundsForItem of each LocationMissionItem through expandTo; returns null for an
     * empty mission or when no item qualifies.
     */
    public BoundingBox GetBoundsForMission() {
        BoundingBox bbox = null;

        if (this.size() < 1) {
            Blog.w("Mission", "No mission items for this mission. Bounding box will be null.");
        } else {
            for (MissionItem i : this) {
                if (i instanceof LocationMissionItem) {
                    LocationMissionItem lmi = (LocationMissionItem) i;
                    // Items with a NaN latitude or longitude are skipped.
                    if (lmi != null
                            && Double.isNaN(lmi.getLatitude()) == false
                            && Double.isNaN(lmi.getLongitude()) == false) {
                        if (bbox == null) {
                            bbox = lmi.getBoundsForItem();
                        } else {
                            bbox = bbox.expandTo(lmi.getBoundsForItem());
                        }
                    }
                }
            }
        }
        return bbox;
    }

}
