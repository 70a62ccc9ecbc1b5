/*
 * Binds the mission editor's view fields to views found by id in a source object, and clears them
 * again. inject asks the finder for each of fifteen required views, giving it a quoted field
 * description to use when reporting a missing view. It casts each result to the field's declared
 * type and stores it on the target. reset nulls the same fifteen fields, so the two methods must
 * list the same fields and be changed together.
 */
package com.evvevan.app;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MissionEditorActivity$$ViewInjector {
  /**
   * Each id goes through findRequiredView, so a missing view is reported by the finder using the
   * quoted field text rather than left as null. The cast after each lookup throws
   * ClassCastException if the layout puts a different widget type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.MissionEditorActivity target, Object source) {
    // One local is reused for every lookup, and its value only matters between a lookup and the
    // cast that follows it.
    View view;
    view = finder.findRequiredView(source, R.id.action_bar_main_activity, "field '_actionToolBar'");
    target._actionToolBar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.mission_title, "field 'missionTitle'");
    target.missionTitle = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.action_bar_multi_select, "field 'multiSelectToolBar'");
    target.multiSelectToolBar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.llMain, "field 'llMain'");
    target.llMain = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.vMissionPlannerMenu, "field 'vMissionPlannerMenu'");
    target.vMissionPlannerMenu = (com.evvevan.app.view.missionmenu.missioneditor.MissionPlannerMenuView) view;
    view = finder.findRequiredView(source, R.id.flMap, "field 'flMap'");
    target.flMap = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.flPlaceSurvey, "field 'flPlaceSurvey'");
    target.flPlaceSurvey = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.flPlaceSurveyCenter, "field 'flPlaceSurveyCenter'");
    target.flPlaceSurveyCenter = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.fabLocate, "field 'fabLocate'");
    target.fabLocate = (android.support.design.widget.FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.tvPlaceSurvey, "field 'tvPlaceSurvey'");
    target.tvPlaceSurvey = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.flMultiSelect, "field 'flMultiSelect'");
    target.flMultiSelect = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rvMultiSelect, "field 'rvMultiSelect'");
    target.rvMultiSelect = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.llCustomMenu, "field 'llCustomMenu'");
    target.llCustomMenu = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rlWaypoint, "field 'rlWaypoint'");
    target.rlWaypoint = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rlSurvey, "field 'rlSurvey'");
    target.rlSurvey = (android.widget.RelativeLayout) view;
  }

  /**
   * Clears every field that inject assigns, in the same order, so the target stops holding
   * references to the views; no lookups are done here.
   */
  public static void reset(com.evvevan.app.MissionEditorActivity target) {
    target._actionToolBar = null;
    target.missionTitle = null;
    target.multiSelectToolBar = null;
    target.llMain = null;
    target.vMissionPlannerMenu = null;
    target.flMap = null;
    target.flPlaceSurvey = null;
    target.flPlaceSurveyCenter = null;
    target.fabLocate = null;
    target.tvPlaceSurvey = null;
    target.flMultiSelect = null;
    target.rvMultiSelect = null;
    target.llCustomMenu = null;
    target.rlWaypoint = null;
    target.rlSurvey = null;
  }
}
