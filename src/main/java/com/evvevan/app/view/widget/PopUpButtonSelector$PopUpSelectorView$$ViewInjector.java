/*
 * Binds the three child views of a PopUpSelectorView. inject looks up tvTitle, fabIcon and
 * cardView by id in source through the ButterKnife finder and casts each to its field type, and
 * reset sets the same three fields back to null.
 */
package com.evvevan.app.view.widget;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class PopUpButtonSelector$PopUpSelectorView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evvevan.app.view.widget.PopUpButtonSelector.PopUpSelectorView target, Object source) {
    View view;
    // The quoted field name labels the lookup for this required view.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.fabIcon, "field 'fabIcon'");
    target.fabIcon = (FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = (CardView) view;
  }

  public static void reset(com.evvevan.app.view.widget.PopUpButtonSelector.PopUpSelectorView target) {
    target.tvTitle = null;
    target.fabIcon = null;
    target.cardView = null;
  }
}
