/*
 * Shows a confirmation dialog that, on confirm, disconnects the current drone and then, half a
 * second later, stores the chosen drone id in user settings and connects again. The id and name
 * travel in the fragment's arguments bundle. getNewInstance writes them there and onCreateDialog
 * reads them back, so they survive the fragment being recreated.
 */
package com.evvevan.app.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneManager;

public class DisconnectConnectDroneDialog extends DialogFragment {

  /**
   * Bundle keys shared by getNewInstance and onCreateDialog; both sides must use these same
   * strings or the values read back are missing.
   */
  static String DRONE_ID = "drone_id";
  static String DRONE_NAME = "drone_name";
  String droneName;
  long droneId;

  /**
   * Use this factory rather than the constructor so the arguments are set before the dialog is
   * shown.
   */
  public static DisconnectConnectDroneDialog getNewInstance(long droneID, String droneName) {
      DisconnectConnectDroneDialog dialog = new DisconnectConnectDroneDialog();
      Bundle data = new Bundle();
      data.putLong(DRONE_ID, droneID);
      data.putString(DRONE_NAME, droneName);
      dialog.setArguments(data);
      return dialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    droneName = getArguments().getString(DRONE_NAME);
    // Copied into a field so the delayed runnable below can still reach the id after the click
    // handler has returned.
    droneId = getArguments().getLong(DRONE_ID);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.connect_to_drone)
           .setMessage(R.string.disconnect_from_current_drone)
           // Add the buttons
           .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                // disconnect from drone and connect to selected drone
                  DroneManager.disconnect();
                  // The Handler is bound to the looper of the thread handling the click. The
                  // settings write and connect run there 500 ms after disconnect returns, not
                  // inside the same click.
                  new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          App.UserSettings.setString(R.string.pref_key_drone_profile, droneId);
                          DroneManager.connect();
                      }
                  }, 500);
              }
          })
           .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
               // Cancel adds nothing beyond the dialog's own dismissal.
               @Override
               public void onClick(DialogInterface dialog, int id) {
               }
           });
    return builder.create();
  }
}
