/*
 * Binds the hint text view for InputWindDirectionFragment: inject finds the required view by id
 * and casts it into _hintMsg, while reset drops that reference again.
 */
package com.evvevan.app.view.preFlight;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class InputWindDirectionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.preFlight.InputWindDirectionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hint_message, "field '_hintMsg'");
    target._hintMsg = (TextView) view;
  }

  public static void reset(com.evvevan.app.view.preFlight.InputWindDirectionFragment target) {
    target._hintMsg = null;
  }
}
