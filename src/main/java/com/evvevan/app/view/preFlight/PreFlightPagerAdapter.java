/*
 * Supplies the four pre-flight pages to a view pager, creating a fresh fragment for each fixed
 * position and recording the tag the fragment manager assigns to each page as it is instantiated.
 * The position constants index both the switch in getItem and the display names, so they must stay
 * in the same order. The page count comes from the tag array, which is sized from the names array,
 * so adding a page means extending the names, the constants and the switch together.
 */
package com.evvevan.app.view.preFlight;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class PreFlightPagerAdapter extends FragmentPagerAdapter {

    public static final int WIND_DIRECTION = 0;
    public static final int AIRSPEED_CALIBRATION = 1;
    public static final int TAKE_OFF = 2;
    public static final int LAND = 3;


    private static final String[] pageNames = new String[] {
            "Wind Direction",
            "Air Speed Test",
            "Take Off",
            "Land"
    };


    /**
     * Filled in by instantiateItem; an entry stays null until its page has been instantiated at
     * least once.
     */
    private String[] pageTags = new String[pageNames.length];

    public PreFlightPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case WIND_DIRECTION:
                return new InputWindDirectionFragment();
            case AIRSPEED_CALIBRATION:
                return new AirspeedCalibrationFragment();
            case TAKE_OFF:
                return new PreFlightTakeOffFragment();
            case LAND:
                return new PreFlightLandingFragment();
            default:
                throw new IllegalArgumentException("Pre-flight pager adapter doesn't support more than "
                        + pageNames.length + "pages");
        }
    }

    @Override
    public int getCount() {
        return pageTags.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class reuses a fragment already held by the fragment manager for this position
        // and only calls getItem when none exists, so the tag recorded here belongs to whichever
        // fragment is actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pageTags[position] = fragment.getTag();
        return fragment;
    }

    public String getPageName(int position) {
        // Positions outside 0 to 3 throw an array index exception.
        return pageNames[position];
    }

}
