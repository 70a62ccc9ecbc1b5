/*
 * Provides a bar holding a message and an upload button that forwards upload clicks to a Listener.
 * It inflates its own layout, starts hidden, and adopts its context as the listener when the
 * context implements the interface. MissionWizardOverlay later replaces that listener through
 * setListener and controls the bar's visibility.
 */
package com.evvevan.app.view.mission.wizard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.R;

public class MissionWizardBarView extends LinearLayout {

    private final static String TAG = MissionWizardBarView.class.getSimpleName();

    //
    // Listener
    //

    public interface Listener {
        public void onUploadWizardMission();
    }

    //
    // Customization
    //

    public MissionWizardBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this view before inject, so the ids ButterKnife looks up
        // already exist as children.
        LayoutInflater.from(context).inflate(R.layout.view_mission_wizard_bar, this);
        ButterKnife.inject(this);

        // The bar stays hidden until its owner shows it.
        setVisibility(View.GONE);

        if (context instanceof Listener) {
            setListener((Listener) context);
        }
    }

    //
    // Components
    //

    @InjectView(R.id.mission_wizard_text)       protected TextView _message;
    @InjectView(R.id.mission_wizard_upload)     protected Button   _uploadButton;

    //
    // Events
    //

    @OnClick(R.id.mission_wizard_upload)
    public void OnUploadClick() {
        // Clicks that arrive before any listener is set are ignored.
        if (_listener != null)
            _listener.onUploadWizardMission();
    }

    //
    // State
    //

    private Listener _listener;

    /**
     * Replaces any listener chosen in the constructor; passing null makes upload clicks do
     * nothing.
     */
    public void setListener(Listener listener) {
        _listener = listener;
    }
}
