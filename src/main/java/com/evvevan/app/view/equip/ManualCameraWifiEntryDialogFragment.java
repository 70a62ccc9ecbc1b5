/*
 * Collects camera settings in a dialog and, when the positive button passes its checks, builds an
 * AddCameraRequest and hands it to the current drone. Two tap-to-open pickers write the chosen
 * list indexes into currentSubType and currentFilterType, and the type picker also shows or hides
 * the Wi-Fi and filter rows. onCreateDialog must run before onStart, because onStart reads the
 * views and fields it fills and replaces the positive button's click handling with the
 * check-and-submit logic. An SSID passed through getInstance(String) replaces the typed network
 * name.
 */
package com.evvevan.app.view.equip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevan.app.R;
import com.evvevan.app.model.camera.AddCameraRequest;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.net.c3.model.KnownCamera;

public class ManualCameraWifiEntryDialogFragment extends AppCompatDialogFragment {

    EditText et_network_ssid;
    EditText et_network_password;
    CheckBox cb_show_password;
    /**
     * SSID taken from the arguments; it stays null when none was given, and then the typed network
     * name is read at submit time.
     */
    String camera_ssid;
    LinearLayout llCameraType, llWifiSettings, llCameraFilter;
    TextView tvCameraType, tvCameraFilter;
    /**
     * Index into KnownCamera.SubTypeOptions of the chosen camera type; -1 means nothing chosen
     * yet, which also makes the picker open with no row checked.
     */
    int currentSubType = -1;
    /**
     * Index into KnownCamera.filterTypeOptions of the chosen filter, with -1 meaning none chosen.
     */
    int currentFilterType = -1;

    /**
     * Builds the fragment with an empty argument bundle, so the dialog keeps the network name
     * field visible.
     */
    public static ManualCameraWifiEntryDialogFragment getInstance() {
        ManualCameraWifiEntryDialogFragment fragment = new ManualCameraWifiEntryDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the SSID under the "camera_ssid" key; onCreateDialog then hides the network name
     * field and submits this value instead.
     */
    public static ManualCameraWifiEntryDialogFragment getInstance(String camera_ssid) {
        ManualCameraWifiEntryDialogFragment fragment = new ManualCameraWifiEntryDialogFragment();
        Bundle args = new Bundle();
        args.putString("camera_ssid",  camera_ssid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Create the dialog and listen for changes
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_manual_camera_entry, null);
        et_network_ssid = (EditText) dialogView.findViewById(R.id.et_network_ssid);
        // The presence of the key, not its value, decides whether the network name field is
        // hidden.
        if(getArguments() != null && getArguments().containsKey("camera_ssid")){
            camera_ssid = getArguments().getString("camera_ssid");
            et_network_ssid.setVisibility(View.GONE);
        }
        llCameraType = (LinearLayout) dialogView.findViewById(R.id.llCameraType);
        tvCameraType = (TextView) dialogView.findViewById(R.id.tvCameraTypeDetails);
        // The selector's click handler touches llWifiSettings and llCameraFilter only when a
        // choice is made, so assigning those fields after this call is fine.
        setUpSelectorCameraType(llCameraType, tvCameraType);
        llCameraFilter = (LinearLayout) dialogView.findViewById(R.id.llCameraFilter);
        tvCameraFilter = (TextView) dialogView.findViewById(R.id.tvCameraFilterDetails);
        setUpSelectorCameraFilter(llCameraFilter, tvCameraFilter);
        llWifiSettings = (LinearLayout) dialogView.findViewById(R.id.llWifiDetails);
        cb_show_password = (CheckBox) dialogView.findViewById(R.id.cb_show_password);
        et_network_password = (EditText) dialogView.findViewById(R.id.et_network_password);
        // The password starts masked; the checkbox below switches between masked and plain text by
        // swapping the transformation method.
        et_network_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        cb_show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    et_network_password.setTransformationMethod(null);
                }
                else {
                    et_network_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        builder.setView(dialogView)
                .setTitle("Enter Camera Settings")
                .setPositiveButton("Connect", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart() shows the dialog built in onCreateDialog, so its buttons exist from here
        // on.
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // No type chosen: shake the type row and keep the dialog open.
                    if(currentSubType == -1) {
                        Animation animationShake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_base_animation);
                        llCameraType.startAnimation(animationShake);
                    } else {
                        // Labels are compared as exact strings; the two checked first send fixed
                        // filters with an empty SSID and password, ignoring whatever is in the
                        // Wi-Fi and filter rows.
                        String selectedType = KnownCamera.SubTypeOptions[currentSubType];
                        if(selectedType.equals("Sentera Single")) {
                            //user selected Sentera
                            addCamera("", "", AddCameraRequest.CameraType.SENTERA, AddCameraRequest.FilterType.NDVI);
                            dismiss();
                        } else if(selectedType.equals("Sentera Dual")){
                            addCamera("", "", AddCameraRequest.CameraType.SENTERA_DUAL, AddCameraRequest.FilterType.NONE);
                            dismiss();
                        } else {
                            // Every other type also needs a filter; without one the filter row
                            // shakes and nothing is sent.
                            if(currentFilterType == -1) {
                                Animation animationShake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_base_animation);
                                llCameraFilter.startAnimation(animationShake);
                            } else {
                                // When no SSID came in through the arguments, the typed name is
                                // used; once copied it stays in camera_ssid.
                                if(camera_ssid == null) {
                                    camera_ssid = et_network_ssid.getText().toString();
                                }
                                // Both enum lookups upper-case the list label and require a
                                // constant with exactly that name, otherwise valueOf throws
                                // IllegalArgumentException; for example a label "Ndvi" would map
                                // to FilterType.NDVI.
                                addCamera(camera_ssid, et_network_password.getText().toString(), AddCameraRequest.CameraType.valueOf(selectedType.toUpperCase()), AddCameraRequest.FilterType.valueOf(KnownCamera.filterTypeOptions[currentFilterType].toUpperCase()));

                                dismiss();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps the four values in one request and forwards it to the object returned by getXrd() on
     * the current drone; with no drone, or when that object is null, the request is dropped
     * without any message and the caller still dismisses the dialog.
     */
    private void addCamera(String ssid, String password, AddCameraRequest.CameraType cameraType, AddCameraRequest.FilterType filterType) {
        AddCameraRequest addCameraRequest = new AddCameraRequest(ssid,
                password,
                cameraType,
                filterType);

        UserDrone drone = DroneManager.getDrone();
        if (drone != null && drone.getXrd() != null) {
            drone.getXrd().addCamera(addCameraRequest);
        }
    }

    /**
     * Sets the row's initial text from currentSubType and makes a tap on the row open a
     * single-choice list of KnownCamera.SubTypeOptions with the current choice checked.
     */
    private void setUpSelectorCameraType(LinearLayout llCameraType, TextView tvCameraType) {
        if(currentSubType >= 0) {
            String selectedType = KnownCamera.SubTypeOptions[currentSubType];
            tvCameraType.setText(selectedType);
        } else {
            tvCameraType.setText("Select Camera Type");
        }

        llCameraType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setup the alert builder
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Camera Type");

// add a list
                builder.setSingleChoiceItems(KnownCamera.SubTypeOptions, currentSubType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button later checks this saved index; picking a row also
                        // closes the list at once.
                        currentSubType = which;
                        if(currentSubType >= 0) {
                            String selectedType = KnownCamera.SubTypeOptions[currentSubType];
                            tvCameraType.setText(selectedType);
                            // These exact labels hide the Wi-Fi and filter rows. Every other choice
                            // shows them.
                            if(selectedType.equals("Sentera Single") || selectedType.equals("Sentera Dual")) {
                                llWifiSettings.setVisibility(View.GONE);
                                llCameraFilter.setVisibility(View.GONE);
                            } else {
                                llWifiSettings.setVisibility(View.VISIBLE);
                                llCameraFilter.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvCameraType.setText("Select Camera Type");
                        }
                        dialog.dismiss();
                    }
                });
// create and show the alert dialog
                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Same pattern as the type selector, but over KnownCamera.filterTypeOptions and writing
     * currentFilterType; choosing a filter changes no row visibility.
     */
    private void setUpSelectorCameraFilter(LinearLayout llCameraFilter, TextView tvCameraFilter) {

        if(currentFilterType >= 0) {
            tvCameraFilter.setText(KnownCamera.SubTypeOptions[currentFilterType]);
        } else {
            tvCameraFilter.setText("Select Camera Filter");
        }

        llCameraFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setup the alert builder
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Camera Filter");

// add a list
                builder.setSingleChoiceItems(KnownCamera.filterTypeOptions, currentFilterType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored index is later looked up in KnownCamera.filterTypeOptions to
                        // pick the FilterType sent with the request.
                        currentFilterType = which;
                        if(currentFilterType >= 0) {
                            tvCameraFilter.setText(KnownCamera.filterTypeOptions[currentFilterType]);
                        } else {
                            tvCameraFilter.setText("Select Camera Filter");
                        }
                        dialog.dismiss();
                    }
                });
// create and show the alert dialog
                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    public interface CameraDetailsListener {
        void onReceivedDetails(String ssid, String password, String type, int subType, int phyType);
    }
}
