/*
 * Shows the connected drone's XRD status and lets the user clear its storage and connect one of
 * the cameras it lists. onResume finds the XRD and registers this activity for XRD events and
 * storage results. It also subscribes to the CAMERA stream and sends the stream request. onPause
 * undoes the listener registrations, so this screen reacts only while it is in front. The status
 * text is rebuilt from the Xrd getters on each XRD event and once directly on resume. Storage
 * results, camera lists and stream errors are posted to the UI thread before they touch views.
 */
package com.evvevan.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevan.app.mavlink.extension.ExtensionMessageType;
import com.evvevan.app.mavlink.extension.streaming.ResultListener;
import com.evvevan.app.mavlink.extension.streaming.Stream;
import com.evvevan.app.model.camera.Camera;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.model.status.BotBoxStatus;
import com.evvevan.app.model.status.CameraStatus;
import com.evvevan.app.model.status.StorageStatus;
import com.evvevan.app.model.storage.ClearStorageRequest;
import com.evvevan.app.model.storage.ClearStorageResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The XRD tools, opened from the mission control menu: the BotBox, storage and camera status of the
 * connected drone's XRD, clearing its camera, internal or SD card storage with the result shown, and
 * the cameras the XRD sees (its CAMERA stream), one of which a tap connects.
 */
public class BotBoxOverflowActivity extends AppCompatActivity implements DroneEventBus.XrdListener,
        Xrd.StorageEventListener, ResultListener<Camera>, AdapterView.OnItemClickListener {

    private TextView botBoxStatusView;
    private TextView storageStatusView;
    private TextView cameraStatusView;
    private TextView clearStorageResult;
    /**
     * Kept in the same order as the types array in onCreate: camera, internal, then SD card.
     */
    private Button[] clearButtons;
    private ArrayAdapter<String> cameraAdapter;
    /**
     * Parallel to cameraAdapter's rows, so index i in both refers to the same camera; onItemClick
     * depends on this.
     */
    private final List<Camera> cameras = new ArrayList<>();

    private Xrd xrd;
    private Stream<Camera> cameraStream;
    /**
     * The storage type of the last clear request, used to label the result when it comes back.
     */
    private ClearStorageRequest.StorageType clearing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bot_box_overflow);
        setTitle(R.string.botbox_overflow_title);

        botBoxStatusView = (TextView) findViewById(R.id.botbox_status);
        storageStatusView = (TextView) findViewById(R.id.storage_status);
        cameraStatusView = (TextView) findViewById(R.id.camera_status);
        clearStorageResult = (TextView) findViewById(R.id.clear_storage_result);
        clearButtons = new Button[] {
                (Button) findViewById(R.id.clear_camera_storage),
                (Button) findViewById(R.id.clear_internal_storage),
                (Button) findViewById(R.id.clear_sdcard_storage)};
        final ClearStorageRequest.StorageType[] types = {ClearStorageRequest.StorageType.CAMERA,
                ClearStorageRequest.StorageType.INTERNAL, ClearStorageRequest.StorageType.SDCARD};
        for (int i = 0; i < clearButtons.length; i++) {
            // Copied into a final local so that each anonymous listener captures its own storage
            // type rather than the loop counter.
            final ClearStorageRequest.StorageType type = types[i];
            clearButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStorage(type);
                }
            });
        }

        // Backed by a new, growable ArrayList so that the clear and add calls in onComplete work.
        cameraAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView cameraList = (ListView) findViewById(R.id.camera_list);
        cameraList.setAdapter(cameraAdapter);
        cameraList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserDrone drone = DroneManager.getDrone();
        // A drone that exists but is not connected is treated as having no XRD.
        xrd = drone != null && drone.isConnected() ? drone.getXrd() : null;
        for (Button button : clearButtons) {
            // The buttons are disabled when there is no XRD, which keeps clearStorage from running
            // with a null xrd.
            button.setEnabled(xrd != null);
        }
        if (xrd == null) {
            botBoxStatusView.setText(R.string.botbox_overflow_no_xrd);
            // Returns before anything is registered; onPause checks xrd before removing the
            // XRD-side listeners.
            return;
        }
        DroneEventBus.addXrdListener(this);
        xrd.setStorageEventListener(this);
        // The CAMERA stream lists the cameras the XRD sees; it is created here, on the main thread.
        xrd.createStream(ExtensionMessageType.CAMERA);
        cameraStream = xrd.getStream(ExtensionMessageType.CAMERA);
        // The subscription is made before the request goes out, so results for this request reach
        // this listener.
        cameraStream.subscribe(this);
        xrd.requestStream(cameraStream.createStream());
        // Fills the status views at once from the XRD's current state instead of waiting for the
        // next event.
        onXrdEvent(xrd, DroneEventBus.Event.XRD);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DroneEventBus.removeXrdListener(this);
        if (xrd != null) {
            xrd.removeStorageEventListener();
            cameraStream.unsubscribe(this);
        }
    }

    private void clearStorage(ClearStorageRequest.StorageType type) {
        clearing = type;
        // A pending message is shown until onClearStorageFinished replaces it.
        clearStorageResult.setText(getString(R.string.botbox_overflow_clearing, type.name()));
        xrd.clearStorage(type);
    }

    @Override
    public void onClearStorageFinished(final ClearStorageResponse.Result result) {
        // Called on the link's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The name is empty when no clear was started from this screen.
                String name = clearing != null ? clearing.name() : "";
                clearStorageResult.setText(getString(result == ClearStorageResponse.Result.SUCCESS
                        ? R.string.botbox_overflow_cleared : R.string.botbox_overflow_clear_failed, name));
            }
        });
    }

    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {
        BotBoxStatus botBox = xrd.getBotBoxStatus();
        // Each part that is missing shows as "-"; for the heartbeat, only whether one has been
        // received is shown.
        botBoxStatusView.setText(getString(R.string.botbox_overflow_botbox,
                botBox != null && botBox.botbox != null ? botBox.botbox.name() : "-",
                botBox != null && botBox.camera != null ? botBox.camera.name() : "-",
                xrd.getHeartbeat() != null ? "received" : "-"));
        StorageStatus storage = xrd.getStorageStatus();
        // Views for parts the XRD has not reported yet keep their previous text.
        if (storage != null) {
            storageStatusView.setText(getString(R.string.botbox_overflow_storage,
                    megabytes(storage.remaining_storage), megabytes(storage.total_storage),
                    storage.sd_card_state != null ? storage.sd_card_state.name() : "-"));
        }
        CameraStatus camera = xrd.getCameraStatus();
        if (camera != null) {
            cameraStatusView.setText(getString(R.string.botbox_overflow_camera,
                    camera.camera_name != null ? camera.camera_name : "",
                    camera.state != null ? camera.state.name() : "-"));
        }
    }

    /**
     * Integer division by 1,048,576 rounds down, so 5,000,000 bytes shows as 4 MB, and null shows
     * as 0.
     */
    private static long megabytes(Long bytes) {
        return bytes != null ? bytes / (1024 * 1024) : 0;
    }

    @Override
    public void onComplete(final Collection<Camera> results) {
        // Snapshots the results on the calling thread so the UI runnable works from the list as it
        // was when it arrived.
        final List<Camera> copy = new ArrayList<>(results);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // cameras and the adapter are refilled together so that their positions stay
                // aligned.
                cameras.clear();
                cameras.addAll(copy);
                cameraAdapter.clear();
                for (Camera camera : copy) {
                    // Only Boolean.TRUE adds a tag, while null and false add nothing; a camera
                    // named "cam1" that is online and paired shows as "cam1 (online) (paired)".
                    cameraAdapter.add(camera.name + (Boolean.TRUE.equals(camera.isOnline) ? " (online)" : "")
                            + (Boolean.TRUE.equals(camera.isPaired) ? " (paired)" : ""));
                }
            }
        });
    }

    @Override
    public void onError(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stream errors are shown on the camera status line.
                cameraStatusView.setText(e.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap does nothing when the last resume found no XRD.
        if (xrd == null) {
            return;
        }
        // position indexes cameras directly because onComplete fills it in the adapter's row
        // order.
        String name = cameras.get(position).name;
        xrd.connectCamera(name);
        cameraStatusView.setText(getString(R.string.botbox_overflow_connecting, name));
    }
}
