package com.evvevan.app.util;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.evvevan.app.mavlink.DroneConnectionType;

/**
 * Methods and utility classes used to assist in the development of the app.
 */
public class DebugUtil {
  /**
   * This class mostly represents static methods.
   */
  private DebugUtil() {

  }

  /**
   * Add debug menu items to the action menu. Currently adds none.
   * @param menu The action menu.
   * @param activity The current activity.
   */
  public static void inflateDebugMenu(Menu menu, Activity activity) {
  }

  /**
   * The potential connection types for USB and cellular links.
   */
  public static final DroneConnectionType[] CONNECTION_TYPES = {
          DroneConnectionType.USB,
          DroneConnectionType.TCP
  };

  /**
   * Add debug menu options.
   * @param item The menu item selected.
   * @param activity The current activity.
   * @return True if an action item was found and processed.
   */
  public static boolean debugMenuItemSelected(MenuItem item, Activity activity) {
    // Always false. No debug items are added, so every selection is left to the caller's own
    // handling.
    return false;
  }
}
