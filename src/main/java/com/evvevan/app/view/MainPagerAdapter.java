/*
 * A pager with three fixed pages for missions, drones and connections. getItem creates a new
 * fragment for each position. instantiateItem, which may return a fragment the FragmentManager
 * already holds, records a weak reference to it and hands the update-check listener to the drone
 * fragment. The getWeak methods search those references for live fragments of one type.
 */
package com.evvevan.app.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.evvevan.app.model.botboxUpdate.BotboxUpdateCheckListener;
import com.evvevan.app.view.equip.ConnectionListFragment;
import com.evvevan.app.view.equip.DroneProfileListFragment;
import com.evvevan.app.view.equip.mission.SavedMissionsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Pager adapter for main view that control's
 * drones, connections, and missions.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Its length drives getCount, and the position constants index into it.
     */
    public static final String[] pageNames = new String[]{"Missions", "Drones", "Connections" };

    public static final int MISSIONS_POSITION = 0;
    public static final int DRONE_POSITION = 1;
    public static final int CONNECTION_POSITION = 2;

    private ArrayList<WeakReference<Fragment>> pagerFragments = new ArrayList<>();
    // ~^^~ Weak references to instantiated fragments so they can be looked up later

    public final BotboxUpdateCheckListener listener;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        // With this constructor, the drone fragment receives a null listener.
        this.listener = null;
    }
    public MainPagerAdapter(FragmentManager fm, BotboxUpdateCheckListener listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch(position){
            case MISSIONS_POSITION:
                fragment = new SavedMissionsFragment();
                break;
            case DRONE_POSITION:
                fragment = new DroneProfileListFragment();
                break;
            case CONNECTION_POSITION:
                fragment = new ConnectionListFragment();
                break;
            default:
                // Only positions 0 to 2 exist; getCount keeps the pager within them.
                throw new IllegalArgumentException("Main Pager Adapter doesn't support more than " + pageNames.length + " pages.");
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0..2 throws an ArrayIndexOutOfBoundsException.
        return pageNames[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter returns the fragment it already has for this position and calls
        // getItem only when none exists.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Compare the referenced fragments, not the references themselves
        boolean alreadyAdded = false;
        // Checking the referent keeps repeated calls for the same fragment from adding entries;
        // references whose fragment was collected stay in the list.
        for (WeakReference<Fragment> weakFrag : pagerFragments) {
            if (weakFrag != null && weakFrag.get() == fragment) {
                alreadyAdded = true;
                break;
            }
        }
        if (!alreadyAdded)
            pagerFragments.add(new WeakReference<>(fragment));
        // The listener is set on every call, which also covers drone fragments recreated by the
        // FragmentManager.
        if (fragment instanceof DroneProfileListFragment)
            ((DroneProfileListFragment) fragment).setBotboxUpdateCheckListener(listener);
        return fragment;
    }

    public DroneProfileListFragment getWeakDroneFragment() {
        // Returns the first live drone fragment, or null when none was instantiated or it has been
        // collected.
        for (WeakReference<Fragment> weakFrag : pagerFragments) {
            if (weakFrag != null && weakFrag.get() != null && weakFrag.get() instanceof DroneProfileListFragment) {
                DroneProfileListFragment fragment = (DroneProfileListFragment) weakFrag.get();
                return fragment;
            }
        }
        return null;
    }

    public ConnectionListFragment getWeakXRDListFragment() {
        // Same search as getWeakDroneFragment, but for the connection list fragment.
        for (WeakReference<Fragment> weakFrag : pagerFragments) {
            if (weakFrag != null && weakFrag.get() != null && weakFrag.get() instanceof ConnectionListFragment) {
                ConnectionListFragment fragment = (ConnectionListFragment) weakFrag.get();
                return fragment;
            }
        }
        return null;
    }
}
