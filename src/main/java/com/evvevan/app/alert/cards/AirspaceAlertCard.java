/*
 * Alert card that also carries a map position for an airspace. The position can be replaced after
 * construction. View type 2 lets a RecyclerView adapter give these cards a layout apart from plain
 * alerts, which use 0. Its view holder binds the same four view IDs as Alert's holder.
 */
package com.evvevan.app.alert.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevan.app.R;
import com.evvevan.app.util.map.ILatLng;

public class AirspaceAlertCard extends Alert {
    private ILatLng moveToPosition;

    public AirspaceAlertCard(Alert.Severity s, String m, int r, Class t, boolean u, ILatLng locationOfAirspace) {
        super(s, m, r, t, u);
        moveToPosition = locationOfAirspace;
    }

    public ILatLng getMoveToPosition() {
        return moveToPosition;
    }

    public void setMoveToPosition(ILatLng l) {
        moveToPosition = l;
    }

        /**
         * The adapter reads this value to pick the layout, so it must stay distinct from Alert's
         * 0.
         */
        @Override
        public int getItemViewType() {
            return 2;
        }

    /**
     * The casts throw ClassCastException if the inflated layout's views under these IDs have other
     * types.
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
