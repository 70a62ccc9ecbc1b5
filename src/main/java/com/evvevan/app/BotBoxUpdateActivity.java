/*
 * Shows a device update screen whose look follows the state held by a BotBoxUpdateManager.
 * onCreate binds the views, builds the manager with this activity as its listener, restores the
 * manager from the saved bundle, starts a staggered fade on seven star images and reads an
 * optional version extra. The manager reports states through onUpdateStateChanged: UPDATING asks
 * it to fakeInstallComplete, and UPDATED plays the animated switch to the completed look. If the
 * restored state is already UPDATED, onCreate applies the same completed look at once without
 * animation. Saving and destruction are forwarded to the manager.
 */
package com.evvevan.app;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.model.botboxUpdate.BotBoxUpdateManager;
import com.evvevan.app.view.BotBoxUpdateBackgroundView;

public class BotBoxUpdateActivity extends AppCompatActivity implements BotBoxUpdateManager.BotBoxUpdateManagerListener {

    /**
     * Intent extra key for the version string read in onCreate.
     */
    public static final String KEY_VERSION = "version";

    private BotBoxUpdateManager botBoxUpdateManager;

    /**
     * Fields are protected rather than private so the injector class in this package can assign
     * them.
     */
    @InjectView(R.id.botbox_update_toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.title)
    protected TextView title;
    @InjectView(R.id.msg)
    protected TextView msg;
    @InjectView(R.id.progress)
    protected ProgressBar progressBar;
    @InjectView(R.id.finish)
    protected Button finish;

    @InjectView(R.id.xrd_update_layout)
    protected LinearLayout updateLayout;
    @InjectView(R.id.star_1)
    protected ImageView star1;
    @InjectView(R.id.star_2)
    protected ImageView star2;
    @InjectView(R.id.star_round_large_1)
    protected ImageView starRoundLarge1;
    @InjectView(R.id.star_round_large_2)
    protected ImageView starRoundLarge2;
    @InjectView(R.id.star_round_small_1)
    protected ImageView starRoundSmall1;
    @InjectView(R.id.star_round_small_2)
    protected ImageView starRoundSmall2;
    @InjectView(R.id.star_round_small_3)
    protected ImageView starRoundSmall3;
    @InjectView(R.id.backgroundView)
    protected BotBoxUpdateBackgroundView updateBackgroundView;

    /**
     * Star images in the order that sets their fade delays; built only after injection so no entry
     * is null.
     */
    private ImageView[] stars;
    /**
     * Stays null when the intent carries no KEY_VERSION extra.
     */
    private String version;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bot_box_update);
        ButterKnife.inject(this);

        botBoxUpdateManager = new BotBoxUpdateManager(this);
        // The bundle is null on a fresh launch and is passed through anyway; on recreation it
        // holds whatever onSaveInstanceState had the manager write.
        botBoxUpdateManager.restoreInstanceState(savedInstanceState);

        stars = new ImageView[]{star1, star2, starRoundLarge1, starRoundLarge2, starRoundSmall1, starRoundSmall2, starRoundSmall3};
        // Each star needs its own Animation because the start offset differs: star i waits i*500
        // ms, so starRoundSmall3 at index 6 starts 3000 ms after star1.
        for (int i = 0; i < stars.length; i++) {
            Animation fadeInOut = AnimationUtils.loadAnimation(this, R.anim.fade_in_and_out_3_sec);
            final int ANIMATION_DELAY_MS = 500;
            fadeInOut.setStartOffset(i * ANIMATION_DELAY_MS);
            stars[i].startAnimation(fadeInOut);
        }

        toolbar.setTitle(R.string.toolbar_title_update);
        setSupportActionBar(toolbar);
        // The navigation button closes the screen in every state.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(KEY_VERSION)) {
            version = getIntent().getExtras().getString(KEY_VERSION);
        }

        // Checked after restoreInstanceState so a screen recreated after completion shows the
        // final look without replaying the transition.
        if (botBoxUpdateManager.getUpdateState() == BotBoxUpdateManager.UpdateState.UPDATED) {
            setUpCompleteTheme();
        }
    }

    private void onStartUpdating() {
        // runOnUiThread runs at once on the main thread and posts otherwise, so the manager call
        // happens on the main thread whatever thread delivered the state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                botBoxUpdateManager.fakeInstallComplete();
            }
        });
    }

    private void onUpdateComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title.setText(R.string.fake_download_complete);
                msg.setText(R.string.fake_msg_download_complete);
                progressBar.setVisibility(View.GONE);

                // ArgbEvaluator blends each colour channel from dark to light gray over 1000 ms;
                // the layout and toolbar get the same value each frame so they stay matched, and
                // the end colour equals the one setUpCompleteTheme applies directly.
                ValueAnimator coloraAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), App.Resources.getColor
                        (R.color.evvevan_gray_dark), App.Resources.getColor(R.color.evvevan_gray_light));
                coloraAnimation.setDuration(1000);
                coloraAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
                        toolbar.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                coloraAnimation.start();

                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(1000);
                alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The button only becomes VISIBLE once the 1000 ms fade from alpha 0 to 1
                        // has ended.
                        finish.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                finish.startAnimation(alphaAnimation);

                toolbar.setNavigationIcon(R.drawable.ic_close_black);
                toolbar.setTitleTextColor(App.Resources.getColor(R.color.evvevan_black));
                title.setTextColor(App.Resources.getColor(R.color.evvevan_black));
                msg.setTextColor(App.Resources.getColor(R.color.evvevan_gray_dark));
                updateBackgroundView.changeToCompleteTheme();
                // clearAnimation stops the staggered fades before hiding, so the stars stay hidden
                // instead of carrying on with their fades.
                for (ImageView star : stars) {
                    star.clearAnimation();
                    star.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onUpdateStateChanged(BotBoxUpdateManager.UpdateState updateState) {
        // Any other state leaves the screen unchanged.
        if (updateState == BotBoxUpdateManager.UpdateState.UPDATING) {
            onStartUpdating();
        } else if (updateState == BotBoxUpdateManager.UpdateState.UPDATED) {
            onUpdateComplete();
        }
    }

    /**
     * Static counterpart of onUpdateComplete for a restored UPDATED state: same colours, icon and
     * hidden stars, but the download_complete strings instead of the fake_ ones, and
     * setCompleteTheme instead of changeToCompleteTheme on the background view.
     */
    private void setUpCompleteTheme() {
        title.setText(R.string.download_complete);
        msg.setText(R.string.msg_download_complete);
        progressBar.setVisibility(View.GONE);
        updateLayout.setBackgroundColor(App.Resources.getColor(R.color.evvevan_gray_light));
        toolbar.setBackgroundColor(App.Resources.getColor(R.color.evvevan_gray_light));
        toolbar.setNavigationIcon(R.drawable.ic_close_black);
        toolbar.setTitleTextColor(App.Resources.getColor(R.color.evvevan_black));
        title.setTextColor(App.Resources.getColor(R.color.evvevan_black));
        msg.setTextColor(App.Resources.getColor(R.color.evvevan_gray_dark));
        finish.setVisibility(View.VISIBLE);
        updateBackgroundView.setCompleteTheme();
        for (ImageView star : stars) {
            star.clearAnimation();
            star.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reached through the click listener the injector sets on the finish button.
     */
    @OnClick(R.id.finish)
    protected void onFinishClicked() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super so the manager writes into the same bundle that the next onCreate
        // hands to restoreInstanceState.
        botBoxUpdateManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction so the manager's onDestroy runs after the activity's own teardown.
        botBoxUpdateManager.onDestroy();
    }
}
