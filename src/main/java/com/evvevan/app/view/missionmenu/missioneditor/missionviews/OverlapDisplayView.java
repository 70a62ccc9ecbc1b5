/*
 * Lets the user pick sidelap and frontal overlap percentages on two seek bars that move in steps
 * of 5 from SurveyOverlap's minimum to its maximum. Each bar's progress is turned into a
 * percentage, shown in its label and passed to the OverlapListener. setOverlapListener turns the
 * listener's current percentages back into bar positions.
 */
package com.evvevan.app.view.missionmenu.missioneditor.missionviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.model.SurveyOverlap;

public class OverlapDisplayView extends FrameLayout {
    /**
     * Percentage points per seek bar step; both conversions between progress and percentage use
     * it.
     */
    private final int stepSize = 5;
    @InjectView(R.id.sidelapSeekbar) SeekBar sbSidelap;
    @InjectView(R.id.frontalOverlapSeekbar) SeekBar sbFrontlap;
    @InjectView(R.id.sidelapPercentage) TextView sidelapPercentage;
    @InjectView(R.id.frontalOverlapPercentage) TextView frontlapPercentage;

    OverlapListener overlapListener;


    public OverlapDisplayView(Context context) {
        super(context);

        LayoutInflater li = LayoutInflater.from(context);
        li.inflate(R.layout.view_overlap_display, this);
        ButterKnife.inject(this);

        // Bars count steps rather than percentages: a range of 40 points gives a max of 8.
        int maxSteps = (int) ((SurveyOverlap.getMaximum() - SurveyOverlap.getMinimum()) / stepSize);
        sbSidelap.setMax(maxSteps);
        sbSidelap.setOnSeekBarChangeListener(getSeekBarListener(sidelapPercentage, false));
        sbFrontlap.setMax(maxSteps);
        sbFrontlap.setOnSeekBarChangeListener(getSeekBarListener(frontlapPercentage, true));
    }

    private SeekBar.OnSeekBarChangeListener getSeekBarListener(final TextView label, final boolean isFrontal) {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress back to a percentage: progress 3 gives 15 points above the minimum.
                int progVal = progress * stepSize + (int) SurveyOverlap.getMinimum();
                label.setText(getContext().getString(R.string.percent, progVal));
                // Changes made before a listener is set only update the label.
                if (overlapListener != null) {
                    if (isFrontal)
                        overlapListener.setFrontalOverlapPercentage(progVal);
                    else
                        overlapListener.setOverlapPercentage(progVal); // sidelap
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        };
    }

    public void setOverlapListener(OverlapListener overlapListener) {
        this.overlapListener = overlapListener;
        if(this.overlapListener != null) {
            // Integer division snaps a value between steps down, so the minimum plus 12 gives
            // progress 2, which reads back as the minimum plus 10; setProgress fires
            // onProgressChanged when the position changes, handing the listener that snapped
            // value.
            int defaultProg = (int) ((overlapListener.getOverlapPercentage() - SurveyOverlap.getMinimum()) / stepSize);
            sbSidelap.setProgress(defaultProg);
            defaultProg = (int) ((overlapListener.getFrontalOverlapPercentage() - SurveyOverlap.getMinimum()) / stepSize);
            sbFrontlap.setProgress(defaultProg);
        }
    }

    public interface OverlapListener {
        public void setOverlapPercentage(int percentage);
        public void setFrontalOverlapPercentage(int percentage);
        public int getOverlapPercentage();
        public int getFrontalOverlapPercentage();
    }
}
