/*
 * Wires the views of a NetworkConnectionSetupView: inject looks up seven views by id in source,
 * casts each to its field's type and stores it on target, then routes taps on the protocol row to
 * onProtocolClick. reset nulls those seven fields afterwards, but the protocol row's click
 * listener stays attached.
 */
package com.evvevan.app.view.equip;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class NetworkConnectionSetupView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NetworkConnectionSetupView target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is missing, so
    // every id here must exist in the inflated layout; a view of a different type fails at the
    // cast instead.
    view = finder.findRequiredView(source, R.id.host, "field 'hostLayout'");
    target.hostLayout = (TextInputLayout) view;
    view = finder.findRequiredView(source, R.id.port, "field 'portLayout'");
    target.portLayout = (TextInputLayout) view;
    view = finder.findRequiredView(source, R.id.timeout, "field 'timeoutLayout'");
    target.timeoutLayout = (TextInputLayout) view;
    view = finder.findRequiredView(source, R.id.protocol, "field 'protocol'");
    target.protocol = (TextView) view;
    view = finder.findRequiredView(source, R.id.tcp_connection_setup_host, "field 'remoteHostTextView'");
    target.remoteHostTextView = (EditText) view;
    view = finder.findRequiredView(source, R.id.tcp_connection_setup_port, "field 'remotePortTextView'");
    target.remotePortTextView = (EditText) view;
    view = finder.findRequiredView(source, R.id.tcp_connection_setup_timeout, "field 'connectionTimeout'");
    target.connectionTimeout = (EditText) view;
    view = finder.findRequiredView(source, R.id.protocol_layout, "method 'onProtocolClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onProtocolClick();
        }
      });
  }

  public static void reset(NetworkConnectionSetupView target) {
    target.hostLayout = null;
    target.portLayout = null;
    target.timeoutLayout = null;
    target.protocol = null;
    target.remoteHostTextView = null;
    target.remotePortTextView = null;
    target.connectionTimeout = null;
  }
}
