/*
 * A FrameLayout that inflates the BotBox connection setup layout into itself and binds its device
 * spinner and progress bar through ButterKnife, so callers can use both public fields straight
 * after construction.
 */
package com.evvevan.app.view.equip;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;

public class BotBoxConnectionSetupView extends FrameLayout {

    @InjectView(R.id.botbox_connection_setup_device)
    public AppCompatSpinner botBoxSpinner;

    @InjectView(R.id.botbox_connection_setup_progress)
    public ProgressBar botBoxProgress;

    public BotBoxConnectionSetupView(Context context) {
        super(context);
        initialize(context);
    }

    public BotBoxConnectionSetupView(Context context, AttributeSet attributes) {
        super(context, attributes);
        initialize(context);
    }

    /**
     * Shared by both constructors. Inflation must come before inject, because inject looks up both
     * ids among the children just added and fails if either is absent.
     */
    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_connection_setup_botbox, this);
        ButterKnife.inject(this);
    }
}
