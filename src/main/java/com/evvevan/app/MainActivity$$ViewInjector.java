/*
 * Binds MainActivity's view fields and click handlers to the views of an inflated layout, and
 * clears those fields again. inject looks up each id in the source through the finder, casts the
 * result to the field's type and stores it on the target. It also wires three click listeners that
 * call back into the target. reset nulls every field that inject assigned. inject has to run after
 * the layout holding these ids exists, as MainActivity does by calling it right after
 * setContentView.
 */
package com.evvevan.app;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.view.NavigationDrawerView;
import com.evvevan.app.view.missionmenu.missioncontrol.MissionControlView;

/** Injects views and click listeners. */
public class MainActivity$$ViewInjector {
  /**
   * Every lookup is required. The quoted text names the field or method, so the finder's error
   * says which binding failed when an id is absent. A view of the wrong type fails at the cast
   * instead.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.missionControlView, "field 'missionControlView'");
    target.missionControlView = (MissionControlView) view;

    view = finder.findRequiredView(source, R.id.main_layout, "field '_mainLayout'");
    target._mainLayout = (DrawerLayout) view;

    view = finder.findRequiredView(source, R.id.action_bar_main, "field '_actionToolBar'");
    target._actionToolBar = (Toolbar) view;

    view = finder.findRequiredView(source, R.id.rlMainLayout, "field 'rlMainLayout'");
    target.rlMainLayout = (LinearLayout) view;

    view = finder.findRequiredView(source, R.id.flMainLayout, "field 'flMainLayout'");
    target.flMainLayout = (FrameLayout) view;

    view = finder.findRequiredView(source, R.id.navigationDrawer, "field 'navigationDrawer'");
    target.navigationDrawer = (NavigationDrawerView) view;

    view = finder.findRequiredView(source, R.id.mainPager, "field 'mainPager'");
    target.mainPager = (ViewPager) view;

    view = finder.findRequiredView(source, R.id.fabAdd, "field 'fabAdd' and method 'onFABAddClicked'");
    target.fabAdd = (FloatingActionButton) view;
    // The listener holds the final target, so each click on the add button runs
    // target.onFABAddClicked for the activity this call bound.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onFABAddClicked();
        }
      });

    view = finder.findRequiredView(source, R.id.bottom_sheet_update, "field 'bottmeSheet'");
    target.bottmeSheet = view;

    view = finder.findRequiredView(source, R.id.xrd_update_title, "field 'xrdUpdatTitle'");
    target.xrdUpdatTitle = (TextView) view;

    view = finder.findRequiredView(source, R.id.xrd_update_msg, "field 'xrdUpdateMsg'");
    target.xrdUpdateMsg = (TextView) view;

    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = (CoordinatorLayout) view;

    // The update and not_now views only get listeners; no field keeps them, so reset has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.update, "method 'onUpdateClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onUpdateClicked();
        }
      });

    view = finder.findRequiredView(source, R.id.not_now, "method 'onNotNowClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onNotNowClicked();
        }
      });
  }

  /**
   * Only the fields are cleared; the three click listeners set by inject stay attached to their
   * views.
   */
  public static void reset(MainActivity target) {
    target.missionControlView = null;
    target._mainLayout = null;
    target._actionToolBar = null;
    target.rlMainLayout = null;
    target.flMainLayout = null;
    target.navigationDrawer = null;
    target.mainPager = null;
    target.fabAdd = null;
    target.bottmeSheet = null;
    target.xrdUpdatTitle = null;
    target.xrdUpdateMsg = null;
    target.layout = null;
  }
}
