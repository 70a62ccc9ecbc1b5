/*
 * Shows a seek bar for an acceptance radius, mapping slider position 0 to a radius of 0 and every
 * other position to a radius from MIN_VALUE to MAX_VALUE. Radius changes flow both ways through
 * AcceptanceListener: the stored value is read once when the listener is set, and each user drag
 * writes a new value back. Every change also redraws the preview through setAcceptanceImage, which
 * moves the icon and resizes the AcceptanceWidgetView circle.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;

public class AcceptanceDisplayView extends FrameLayout implements SeekBar.OnSeekBarChangeListener{

    static int MIN_VALUE = 10;
    static int MAX_VALUE = 50;

    @InjectView(R.id.acceptanceWidget)
    AcceptanceWidgetView acceptanceWidget;

    @InjectView(R.id.sbPercentage)
    SeekBar sbPercentage;

    @InjectView(R.id.tvPoint)
    TextView tvPoint;

    @InjectView(R.id.ivAcceptance)
    ImageView ivAcceptance;

    AcceptanceListener acceptanceListener;

    public AcceptanceDisplayView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_acceptence_display, this);
        ButterKnife.inject(this);

        // Position 0 is reserved for a radius of 0, so positions 1..41 map to radii 10..50 and the
        // maximum is 50 - 10 + 1 = 41.
        sbPercentage.setMax(MAX_VALUE - MIN_VALUE + 1);
        sbPercentage.setProgress(0);
        sbPercentage.setOnSeekBarChangeListener(this);

        // Starts with the smallest circle and the icon at its rightmost spot until a listener
        // supplies a radius.
        setAcceptanceImage(0);
        tvPoint.setText("");
    }

    public void setAcceptanceRadiusListener(AcceptanceListener listener){
        this.acceptanceListener = listener;
        if(acceptanceListener != null){
            // Not a user change, so onProgressChanged does not write this value back to the
            // listener or redraw the preview; the preview is redrawn here instead.
            int radius = acceptanceListener.getEditAcceptanceRadius();
            // Inverse of the mapping in onProgressChanged, for example radius 25 gives 25 - 10 + 1
            // = 16 and radius 10 gives 1.
            sbPercentage.setProgress(radius == 0 ? 0 : radius - MIN_VALUE + 1);
            // The fraction of the slider's range is the preview scale, for example 16 / 41 ≈ 0.39.
            setAcceptanceImage((float) sbPercentage.getProgress() / (float) sbPercentage.getMax());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a listener, drags move only the bar and leave both the stored radius and the
        // preview unchanged.
        if (acceptanceListener != null && fromUser) {
            if(progress == 0){
                acceptanceListener.setEditAcceptanceRadius(0);
            }else {
                // Position 1 gives radius 10 and position 41 gives radius 50.
                acceptanceListener.setEditAcceptanceRadius(MIN_VALUE + progress - 1);
            }
            setAcceptanceImage((float)progress / (float)sbPercentage.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Clamps the fraction to 0..1 and then applies it twice: as a right margin of up to 24dp that
     * pulls the icon left, and as the circle's size.
     */
    private void setAcceptanceImage(float percentage){
        if(percentage > 1){
            percentage = 1;
        }else if(percentage < 0){
            percentage = 0;
        }
        int marginRight = (int) (percentage * UnitUtil.dpToPx(24));
        LayoutParams param = (LayoutParams) ivAcceptance.getLayoutParams();
        param.setMargins(0,0,marginRight,0);
        ivAcceptance.setLayoutParams(param);

        acceptanceWidget.setPercentage(percentage);
    }

    /**
     * getEditAcceptanceRadius is read only when the listener is attached; setEditAcceptanceRadius
     * receives either 0 or a value from 10 to 50.
     */
    public interface AcceptanceListener {
        int getEditAcceptanceRadius();
        void setEditAcceptanceRadius(int radius);
    }
}
