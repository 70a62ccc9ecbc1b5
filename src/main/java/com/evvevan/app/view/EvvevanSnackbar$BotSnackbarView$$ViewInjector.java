/*
 * Binds the message and action TextViews of the snackbar view by id, and reset clears both
 * references.
 */
package com.evvevan.app.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

// Generated code from Butter Knife. Do not modify!
public class EvvevanSnackbar$BotSnackbarView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.EvvevanSnackbar.BotSnackbarView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvAction, "field 'tvAction'");
    target.tvAction = (android.widget.TextView) view;
  }

  /**
   * Once reset, setMessage or setAction on that view would hit null fields.
   */
  public static void reset(com.evvevan.app.view.EvvevanSnackbar.BotSnackbarView target) {
    target.tvMessage = null;
    target.tvAction = null;
  }
}
