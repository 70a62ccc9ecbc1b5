/*
 * Copies the views of the activity's update layout into its protected fields and wires the finish
 * button's click to onFinishClicked; inject runs once the layout is set, and reset clears the same
 * fields afterwards. ButterKnife.inject(this) in the activity reaches this inject, with the
 * activity serving as both target and view source.
 */
package com.evvevan.app;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.view.BotBoxUpdateBackgroundView;

public class BotBoxUpdateActivity$$ViewInjector {
  /**
   * Each lookup fails with the quoted field description if the id is missing from source, and each
   * cast fails if the view has another type, so the layout must hold all fourteen ids with
   * matching view classes.
   */
  public static void inject(ButterKnife.Finder finder, final BotBoxUpdateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xrd_update_layout, "field 'updateLayout'");
    target.updateLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.botbox_update_toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.msg, "field 'msg'");
    target.msg = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.finish, "field 'finish' and method 'onFinishClicked'");
    target.finish = (Button) view;
    // The listener captures the final target, so a click calls onFinishClicked on the injected
    // activity, even after reset has nulled the finish field.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.onFinishClicked();
        }
      });
    // Same lookup as the others, cast directly without going through the shared view variable.
    target.star1 = (ImageView) finder.findRequiredView(source, R.id.star_1, "field 'star1'");
    view = finder.findRequiredView(source, R.id.star_2, "field 'star2'");
    target.star2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star_round_large_1, "field 'starRoundLarge1'");
    target.starRoundLarge1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star_round_large_2, "field 'starRoundLarge2'");
    target.starRoundLarge2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star_round_small_1, "field 'starRoundSmall1'");
    target.starRoundSmall1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star_round_small_2, "field 'starRoundSmall2'");
    target.starRoundSmall2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star_round_small_3, "field 'starRoundSmall3'");
    target.starRoundSmall3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.backgroundView, "field 'updateBackgroundView'");
    target.updateBackgroundView = (BotBoxUpdateBackgroundView) view;
  }

  /**
   * Only clears the references; the click listener set in inject stays attached to the button
   * view.
   */
  public static void reset(BotBoxUpdateActivity target) {
    target.updateLayout = null;
    target.toolbar = null;
    target.title = null;
    target.msg = null;
    target.progressBar = null;
    target.finish = null;
    target.star1 = null;
    target.star2 = null;
    target.starRoundLarge1 = null;
    target.starRoundLarge2 = null;
    target.starRoundSmall1 = null;
    target.starRoundSmall2 = null;
    target.starRoundSmall3 = null;
    target.updateBackgroundView = null;
  }
}
