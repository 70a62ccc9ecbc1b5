/*
 * Connects a SplashScreenView to the views of its layout: inject looks up five views by resource
 * id through the finder and casts each into the matching field, and reset sets those same fields
 * back to null.
 */
package com.evvevan.app.view.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.evvevan.app.R;

public class SplashScreenView$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a missing id stops injection instead of leaving
   * a field null, and the string names the field for that error.
   */
  public static void inject(ButterKnife.Finder finder, final SplashScreenView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_drone, "field 'splash_drone'");
    target.splash_drone = (ImageView) view;
    view = finder.findRequiredView(source, R.id.splash_inner_rign, "field 'splash_inner_rign'");
    target.splash_inner_rign = (ImageView) view;
    view = finder.findRequiredView(source, R.id.splash_outter_ring, "field 'splash_outter_ring'");
    target.splash_outter_ring = (ImageView) view;
    view = finder.findRequiredView(source, R.id.splash_hex, "field 'splash_hex'");
    target.splash_hex = (ImageView) view;
    view = finder.findRequiredView(source, R.id.llSplashLogoLayout, "field 'llSplashLogoLayout'");
    target.llSplashLogoLayout = (LinearLayout) view;
  }

  public static void reset(SplashScreenView target) {
    target.splash_drone = null;
    target.splash_inner_rign = null;
    target.splash_outter_ring = null;
    target.splash_hex = null;
    target.llSplashLogoLayout = null;
  }
}
