/*
 * Runs a splash animation on views taken from a given root view. The constructor binds the views
 * and stores a completion listener. When no software button bar height is measured, it also lifts
 * the logo layout with a bottom margin. startAnimation plays a fade-and-slide on the drone image
 * and staggered center scales on the hex and both rings, and the end of the inner ring's scale
 * calls the listener.
 */
package com.evvevan.app.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;

public class SplashScreenView {

    public interface AnimationOverListener{
        public void onComplete();
    }
    /**
     * These are filled by ButterKnife.inject at the start of the constructor, so the root view
     * must contain every one of these ids.
     */
    @InjectView(R.id.splash_drone) ImageView splash_drone;
    @InjectView(R.id.splash_inner_rign) ImageView splash_inner_rign;
    @InjectView(R.id.splash_outter_ring) ImageView splash_outter_ring;
    @InjectView(R.id.splash_hex) ImageView splash_hex;
    @InjectView(R.id.llSplashLogoLayout) public LinearLayout llSplashLogoLayout;
    /**
     * Completion callback given to the constructor; it may be null, which the end handler checks
     * before calling it.
     */
    AnimationOverListener listener;

    public SplashScreenView(Activity act, View rootView, AnimationOverListener listener){
        ButterKnife.inject(this, rootView);
        this.listener = listener;

        int barheight = getSoftbuttonsbarHeight(act);

        // A height of zero means no bar was measured, which includes systems before API 17 where
        // nothing is measured; the logo layout then gets a 24dp bottom margin.
        if(barheight <= 0){
            float mShadowPadding = SplashScreenView.pxFromDp(act, 24);
            // The cast requires the logo layout to sit directly inside a FrameLayout.
            FrameLayout.LayoutParams rllp = (FrameLayout.LayoutParams) llSplashLogoLayout.getLayoutParams();
            rllp.bottomMargin = (int)mShadowPadding;
            llSplashLogoLayout.setLayoutParams(rllp);
        }
    }
    /**
     * All four animations end together at 1600 ms: the drone runs from 0 to 1000, the hex 700 plus
     * 900, the outer ring 850 plus 750 and the inner ring 1000 plus 600. So the inner ring's end
     * alone can signal that the whole sequence is done.
     */
    public void startAnimation(){

        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet animSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setDuration(1000);
        DecelerateInterpolator accelerateAlphaInterpolator = new  DecelerateInterpolator (2);
        alphaAnimation.setInterpolator(accelerateAlphaInterpolator);
        animSet.addAnimation(alphaAnimation);


        // Moves the drone from two of its own heights below its place up to its place while it
        // fades in.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 2F,
                Animation.RELATIVE_TO_SELF, 0);
        localTranslateAnimation.setDuration(1000L);

        DecelerateInterpolator accelerateTransInterpolator = new DecelerateInterpolator(2);
        localTranslateAnimation.setInterpolator(accelerateTransInterpolator);
        animSet.addAnimation(localTranslateAnimation);

        splash_drone.startAnimation(animSet);


        // Grows from nothing to full size about the view's center, since both pivots are half of
        // the view's own size.
        ScaleAnimation animscale = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF,
                .5f,Animation.RELATIVE_TO_SELF,.5f);
        animscale.setDuration(900);
        animscale.setStartOffset(700);

        DecelerateInterpolator accelerateDecelerateHexInterpolator = new DecelerateInterpolator(2);
        animscale.setInterpolator(accelerateDecelerateHexInterpolator);
        splash_hex.startAnimation(animscale);


        ScaleAnimation outterAnimScale = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF,
                .5f,Animation.RELATIVE_TO_SELF,.5f);
        outterAnimScale.setDuration(750);
        outterAnimScale.setStartOffset(850);

        DecelerateInterpolator outterAccelerateDecelerateInterpolator = new DecelerateInterpolator(2);
        outterAnimScale.setInterpolator(outterAccelerateDecelerateInterpolator);
        splash_outter_ring.startAnimation(outterAnimScale);


        ScaleAnimation innerAnimScale = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF,
                .5f,Animation.RELATIVE_TO_SELF,.5f);
        innerAnimScale.setDuration(600);
        innerAnimScale.setStartOffset(1000);
        DecelerateInterpolator innerAccelerateDecelerateInterpolator = new DecelerateInterpolator(2);
        innerAnimScale.setInterpolator(innerAccelerateDecelerateInterpolator);

        splash_inner_rign.startAnimation(innerAnimScale);

        innerAnimScale.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                if(listener != null)
                    listener.onComplete();
            }
            public void onAnimationRepeat(Animation animation) {}
        });
    }
    public static float pxFromDp(final Context context, final float dp) {
        // For example, at density 2.0 a 24dp margin becomes 48 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }
    @SuppressLint("NewApi")
    private int getSoftbuttonsbarHeight(Activity act) {
        // getRealMetrics is only available with API 17 and +
        int usableHeight = 0;
        int realHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            usableHeight = metrics.heightPixels;
            // The same metrics object is reused, so usableHeight must be copied out before this
            // call overwrites it.
            act.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

            realHeight = metrics.heightPixels;
        }
        // Example: a real height of 1920 and a usable height of 1794 pixels return 126. Equal
        // heights return 0, and so does an old API where both values stay 0.
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }
}
