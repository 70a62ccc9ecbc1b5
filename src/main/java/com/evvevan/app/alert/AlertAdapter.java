/*
 * Shows alerts as RecyclerView cards, one per alert class, with the most recently inserted class
 * at the top. View type 2 gets the airspace card layout and all other types get the generic card.
 * Each bind broadcasts through activeAlerts whether any Alert is still undismissed. A card's
 * dismiss button removes LOW and INFO alerts and only flags other severities as dismissed.
 */
package com.evvevan.app.alert;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevan.app.R;
import com.evvevan.app.alert.cards.AirspaceAlertCard;
import com.evvevan.app.alert.cards.Alert;
import com.evvevan.app.alert.cards.BaseAlert;
import com.evvevan.app.model.MultiCastDelegate;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class AlertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Listeners receive true when at least one undismissed Alert is in the map; fired on every
	 * bind.
	 */
	public static final MultiCastDelegate<Boolean> activeAlerts = new MultiCastDelegate<>();

	/**
	 * Insertion order fixes display order; replacing the value for an existing class keeps its
	 * slot.
	 */
	private LinkedHashMap<Class<?>, BaseAlert> alerts;

	Context context;

	public AlertAdapter() {
		alerts = new LinkedHashMap<>();
	}

	/**
	 * Returns the live map, so outside changes appear after the next notify call.
	 */
	public LinkedHashMap<Class<?>, BaseAlert> getAlerts() {
		return alerts;
	}

	public void setAlerts(LinkedHashMap<Class<?>, BaseAlert> alerts) {
		this.alerts = alerts;
	}

	/**
	 * Must be set before binding, since text colours are resolved through it.
	 */
	public void setContext(Context context){
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh;

		switch (viewType) {
			case 2:
				View airspaceAlertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.card_airspace_alert, parent, false);

				vh = new AirspaceAlertCard.AlertViewHolder(airspaceAlertView);

				break;

			default:
				View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_alert, parent, false);

				vh = new Alert.AlertViewHolder(defaultView);

				break;
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

		BaseAlert alert = getAlertAtPosition(position);

		if (alert instanceof AirspaceAlertCard){
			final AirspaceAlertCard alertCard = (AirspaceAlertCard) alert;
			final AirspaceAlertCard.AlertViewHolder holder = (AirspaceAlertCard.AlertViewHolder) viewHolder;

			holder.alertIcon.setImageResource(alertCard.getResource());
			holder.alertLayout.setBackgroundResource(alertCard.getBackgroundColor());
			holder.alertText.setText(alertCard.getMessage());
			holder.alertText.setTextColor(context.getResources().getColor(alertCard.getTextColor()));
			holder.alertIcon.setImageState(alertCard.getImageState(), false);

			activeAlerts.invoke(this, anyActiveAlerts());

			holder.dismissButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Higher severities stay listed but flagged dismissed, which drops them from
					// the active-alert check.
					if (alertCard.getSeverity() == Alert.Severity.LOW || alertCard.getSeverity() == Alert.Severity.INFO) {
						alerts.remove(alertCard.getType());
					} else {
						alertCard.setDismissed(true);
					}

					notifyDataSetChanged();
				}
			});


		}
		else if (alert instanceof Alert){

			final Alert alertCard = (Alert) alert;
			final Alert.AlertViewHolder holder = (Alert.AlertViewHolder) viewHolder;

			holder.alertIcon.setImageResource(alertCard.getResource());
			holder.alertLayout.setBackgroundResource(alertCard.getBackgroundColor());
			holder.alertText.setText(alertCard.getMessage());
			holder.alertText.setTextColor(context.getResources().getColor(alertCard.getTextColor()));
			holder.alertIcon.setImageState(alertCard.getImageState(), false);

			activeAlerts.invoke(this, anyActiveAlerts());

			holder.dismissButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertCard.getSeverity() == Alert.Severity.LOW || alertCard.getSeverity() == Alert.Severity.INFO) {
						alerts.remove(alertCard.getType());
					} else {
						alertCard.setDismissed(true);
					}

					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return alerts.size();
	}

	@Override
	public int getItemViewType(int position) {
		BaseAlert alert = getAlertAtPosition(position);

		return alert.getItemViewType();
	}

	/**
	 * Reverses map order: with keys A, B, C, position 0 maps to index 3 - 0 - 1 = 2, which is C,
	 * the newest. The key set is copied to an array on each call.
	 */
	private BaseAlert getAlertAtPosition(int position){
		int wantedElement = alerts.keySet().size() - position -1;

		BaseAlert alert = alerts.get(alerts.keySet().toArray()[wantedElement]);
		return alert;
	}

	/**
	 * Only Alert instances are checked, so any other BaseAlert never counts as active; the loop
	 * stops at the first undismissed one.
	 */
	public boolean anyActiveAlerts(){
		boolean anyActiveAlerts = false;

		Iterator<BaseAlert> alertIterator = alerts.values().iterator();

		while (alertIterator.hasNext()){
			BaseAlert alert = alertIterator.next();

			if (alert instanceof Alert){
				if (!((Alert) alert).isDismissed()){
					anyActiveAlerts = true;
					break;
				}
			}
		}

		return anyActiveAlerts;
	}
}
