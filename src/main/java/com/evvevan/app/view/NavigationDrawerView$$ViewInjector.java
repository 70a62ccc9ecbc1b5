/*
 * Binds each view field of NavigationDrawerView to the child view with the matching resource id,
 * and clears those fields again. inject runs after the drawer layout has been inflated, and reset
 * sets every bound field back to null so the view no longer holds its widgets.
 */
package com.evvevan.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

// Generated code from Butter Knife. Do not modify!
public class NavigationDrawerView$$ViewInjector {
  /**
   * Looks up each id under source through the finder, passing a field description so that a
   * missing view can be reported by field name. It then casts the result to the field's declared
   * type, so a layout whose view has a different class fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.NavigationDrawerView target, Object source) {
    View view;
    // The order of lookups only decides which missing view is reported first; each field is
    // assigned on its own.
    view = finder.findRequiredView(source, R.id.userName, "field '_UserName'");
    target._UserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.userEmail, "field '_UserEmail'");
    target._UserEmail = (TextView) view;
    view = finder.findRequiredView(source, R.id.menu_user_dropdown, "field '_UserArrow'");
    target._UserArrow = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.llMissions, "field 'llMissions'");
    target.llMissions = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.llConnectToDrone, "field 'llConnectToDrone'");
    target.llConnectToDrone = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.llDroneProfiles, "field 'llDroneProfiles'");
    target.llDroneProfiles = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.llConnections, "field 'llConnections'");
    target.llConnections = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.llSettings, "field 'llSettings'");
    target.llSettings = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ivConnectToDrone, "field 'ivConnectToDrone'");
    target.ivConnectToDrone = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvConnectToProfile, "field 'tvConnectToProfile'");
    target.tvConnectToProfile = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvDroneName, "field 'tvDroneName'");
    target.tvDroneName = (TextView) view;
  }

  /**
   * Nulls the same eleven fields that inject assigns. A field added to one method must also be
   * added to the other.
   */
  public static void reset(com.evvevan.app.view.NavigationDrawerView target) {
    target._UserName = null;
    target._UserEmail = null;
    target._UserArrow = null;
    target.llMissions = null;
    target.llConnectToDrone = null;
    target.llDroneProfiles = null;
    target.llConnections = null;
    target.llSettings = null;
    target.ivConnectToDrone = null;
    target.tvConnectToProfile = null;
    target.tvDroneName = null;
  }
}
