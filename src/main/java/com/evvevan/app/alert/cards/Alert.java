/*
 * Alert card with a fixed severity, a message, a resource ID, a type and an update flag. Only the
 * dismissed state can change after construction. The colour and image-state methods read severity
 * together with dismissed, so a card rendered again after setDismissed shows its dismissed look.
 * getItemViewType returns 0 so the adapter gives plain alerts their own layout, and
 * AlertViewHolder binds the views that layout provides.
 */
package com.evvevan.app.alert.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevan.app.R;
import com.evvevan.app.util.ArrayUtil;

public class Alert extends BaseAlert {

    public enum Severity {
        INFO, LOW, MEDIUM, HIGH, GONE
    }

    private final Severity severity;
    private final String message;
    private final int resource;
    private final Class type;
    private final boolean update;
    /**
     * The only mutable field; it defaults to false and overrides severity when picking colours.
     */
    private boolean dismissed;

    public Alert(Severity s, String m, int r, Class t, boolean u) {
        severity = s;
        message = m;
        resource = r;
        type = t;
        update = u;
    }

    public boolean isUpdate() {
        return update;
    }

    public Class getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Severity getSeverity() {
        return severity;
    }

    public int getResource(){
        return resource;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /**
     * Dismissed always gives a white background. Otherwise LOW, MEDIUM and HIGH map to green,
     * orange and red, and INFO and GONE keep the dark gray default.
     */
    public int getBackgroundColor() {
        int color = R.color.evvevan_gray_dark;

        if (dismissed) {
            color = R.color.evvevan_white;
        } else {
            // A null severity makes this switch throw NullPointerException; that happens only for
            // cards that are not dismissed.
            switch (severity) {
                case LOW:
                    color = R.color.evvevan_green;
                    break;
                case MEDIUM:
                    color = R.color.evvevan_orange;
                    break;
                case HIGH:
                    color = R.color.evvevan_red;
                    break;
            }
        }

        return color;
    }

    /**
     * Black text goes with the white dismissed background, and white text goes with every coloured
     * one.
     */
    public int getTextColor(){
        int color = R.color.evvevan_white;

        if (dismissed) {
            color = R.color.evvevan_black;
        }

        return color;
    }

    /**
     * Builds drawable state attributes for the icon: INFO and GONE give no severity state, and
     * dismissed adds state_dismissed with ArrayUtil.add.
     */
    public int[] getImageState() {
        int[] states = {};

        // The switch runs even for dismissed cards, so a null severity throws here in every case.
        switch (severity) {
            case LOW:
                states = new int[]{R.attr.state_severity_low}; break;
            case MEDIUM:
                states = new int[]{R.attr.state_severity_medium}; break;
            case HIGH:
                states = new int[]{R.attr.state_severity_high}; break;
        }

        if (dismissed) {
            states = ArrayUtil.add(states, R.attr.state_dismissed);
        }

        return states;
    }

    /**
     * Plain alerts use view type 0; AirspaceAlertCard returns 2.
     */
    @Override
    public int getItemViewType() {
        return 0;
    }

    /**
     * Holds the icon, text, layout and dismiss button looked up once per inflated row.
     */
    public static class AlertViewHolder extends RecyclerView.ViewHolder {
        public ImageView alertIcon;
        public TextView alertText;
        public RelativeLayout alertLayout;
        public Button dismissButton;

        public AlertViewHolder(View v) {
            super(v);
            alertIcon = (ImageView) v.findViewById(R.id.alert_icon);
            alertText = (TextView) v.findViewById(R.id.alert_text);
            alertLayout = (RelativeLayout) v.findViewById(R.id.alert_layout);
            dismissButton = (Button) v.findViewById(R.id.alert_dismiss_button);
        }

    }
}
