/*
 * Binds the views of the mission-control layout to the matching fields of a MissionControlView,
 * and later releases them. inject looks each view up by resource id through the finder, casts it
 * to the field's declared type and stores it. It also routes the home button's click to
 * onHomeClick. reset clears the same sixteen fields to null, so the two methods must change
 * together whenever a field is added or removed.
 */
package com.evvevan.app.view.missionmenu.missioncontrol;

import android.view.View;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class MissionControlView$$ViewInjector {
  /**
   * Each lookup is required: if the searched source lacks an id, the finder throws, and the quoted
   * string names the field (and method) in that error. A view of the wrong class fails at the cast
   * that follows the lookup.
   */
  public static void inject(ButterKnife.Finder finder, final MissionControlView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field '_map'");
    target._map = (com.evvevan.app.MapView) view;
    view = finder.findRequiredView(source, R.id.ivExpand, "field 'ivExpand'");
    target.ivExpand = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tvMissionName, "field 'tvMissionName'");
    target.tvMissionName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvDroneName, "field 'tvDroneName'");
    target.tvDroneName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ivAlert, "field 'ivAlert'");
    target.ivAlert = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ivSubMenu, "field 'ivSubMenu'");
    target.ivSubMenu = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.mission_wizard_bar, "field '_wizardBar'");
    target._wizardBar = (com.evvevan.app.view.mission.wizard.MissionWizardBarView) view;
    view = finder.findRequiredView(source, R.id.mission_progress, "field '_missionProgress'");
    target._missionProgress = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.alert_recycler, "field '_alertRecycler'");
    target._alertRecycler = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.alert_drawer, "field '_alertDrawer'");
    target._alertDrawer = (android.support.v4.widget.DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.fl_alert_content, "field 'flAlertContent'");
    target.flAlertContent = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.vDroneFlightControlView, "field 'vDroneFlightControlView'");
    target.vDroneFlightControlView = (com.evvevan.app.view.missionmenu.missioncontrol.DroneFlightControlView) view;
    view = finder.findRequiredView(source, R.id.vLaunchView, "field 'vLaunchView'");
    target.vLaunchView = view;
    // One lookup serves both the fabHome field and its click binding, which is why the description
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.fabHome, "field 'fabHome' and method 'onHomeClick'");
    target.fabHome = (android.support.design.widget.FloatingActionButton) view;
    // The anonymous listener captures target, which is why that parameter is final. Each click
    // simply forwards to onHomeClick.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View view) {
        target.onHomeClick();
      }
    });
    // This field is cast straight from the lookup without the temporary view variable, with the
    // same required-view check.
    target.editAltitudeMissionControl = (com.evvevan.app.view.missionmenu.missioncontrol.missionviews.EditAltitudeMissionControl) finder.findRequiredView(source, R.id.editAltitudeMissionControl, "field 'editAltitudeMissionControl'");
    view = finder.findRequiredView(source, R.id.flEditAltitudeMissionControl, "field 'flEditAltitudeMissionControl'");
    target.flEditAltitudeMissionControl = (android.widget.FrameLayout) view;
  }

  /**
   * Drops every reference that inject set, so the views can be released. It does not remove the
   * click listener installed on fabHome.
   */
  public static void reset(MissionControlView target) {
    target._map = null;
    target.ivExpand = null;
    target.tvMissionName = null;
    target.tvDroneName = null;
    target.ivAlert = null;
    target.ivSubMenu = null;
    target._wizardBar = null;
    target._missionProgress = null;
    target._alertRecycler = null;
    target._alertDrawer = null;
    target.flAlertContent = null;
    target.vDroneFlightControlView = null;
    target.vLaunchView = null;
    target.fabHome = null;
    target.editAltitudeMissionControl = null;
    target.flEditAltitudeMissionControl = null;
  }
}
