/*
 * Shows a column of labelled round buttons above an anchor view over a dimmed overlay. show lifts
 * the anchor out of its parent into a new full-size FrameLayout, offsets it so it keeps its screen
 * position, and places the button column above it. It then adds the overlay to the top-most
 * ViewGroup of the anchor's hierarchy, and each button slides up and then reveals its title card.
 * dismiss uses the parent, layout params and overlay saved by show to put the anchor back and
 * remove the overlay, so it must follow a show that ran. Button clicks report the button id to the
 * listener, and overlay clicks report CLOSE_ID.
 */
package com.evvevan.app.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;

public class PopUpButtonSelector {
    /**
     * Id reported when the dimmed area outside the buttons is clicked. Closing is left to the
     * listener.
     */
    public static final int CLOSE_ID = -99;

    /**
     * Saved by show and read by dismiss to restore the anchor.
     */
    FrameLayout popUpFrameLayout;
    ViewGroup offViewParent;
    ViewGroup.LayoutParams oldOffViewParams;

    View offView;
    PopUpButton[] popUpButtons;
    PopUpBottonOnClickedListener listener;

    public void show() {
        show(null);
    }

    public void show(Animation offViewAnimation) {
        // If the anchor has no ViewGroup parent, show does nothing and the saved state is not set.
        if (offView.getParent() instanceof ViewGroup) {
            offView.clearAnimation();

            LinearLayout popUpLinearLayout = new LinearLayout(offView.getContext());
            FrameLayout.LayoutParams popUpLinearLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popUpLinearLayout.setLayoutParams(popUpLinearLayoutParams);
            popUpLinearLayout.setOrientation(LinearLayout.VERTICAL);
            popUpLinearLayout.setHorizontalGravity(Gravity.RIGHT);
            // Unclipped so the sliding buttons stay visible outside the column's bounds.
            popUpLinearLayout.setClipChildren(false);

            for (int i = 0; i < popUpButtons.length; i++) {
                final PopUpSelectorView popUpSelectorView = new PopUpSelectorView(offView.getContext());
                popUpSelectorView.setUp(popUpButtons[i], listener);
                popUpSelectorView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                popUpLinearLayout.addView(popUpSelectorView);

                popUpSelectorView.cardView.setVisibility(View.INVISIBLE);
                // Measuring with unspecified specs gives the button's natural height before any
                // layout pass.
                popUpSelectorView.measure(0 , 0);
                // Each button starts lower by the height of the buttons below it plus half the
                // anchor. With 3 buttons of 120 px and a 100 px anchor, button 0 starts 290 px
                // down and button 2 starts 50 px down. Durations are then 160 ms and 80 ms.
                int translateAnimationDistance = popUpSelectorView.getMeasuredHeight() * (popUpButtons.length - i - 1) + offView.getHeight()/2;
                TranslateAnimation popUpButtonAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, translateAnimationDistance, Animation.ABSOLUTE, 0);
                // Buttons further from the anchor view take longer to slide in
                popUpButtonAnimation.setDuration(40 + 40*(popUpButtons.length - i));
                popUpButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The card stays hidden while the button slides, and is shown only when
                        // the slide ends.
                        popUpSelectorView.cardView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        popUpSelectorView.cardView.setVisibility(View.VISIBLE);
                        // Scales the card's width from 0 to 1 about its right edge and vertical
                        // middle, so it grows leftward.
                        ScaleAnimation revealAnimation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
                        revealAnimation.setDuration(100L);
                        popUpSelectorView.cardView.startAnimation(revealAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                popUpSelectorView.startAnimation(popUpButtonAnimation);
            }

            popUpFrameLayout = new FrameLayout(offView.getContext());
            popUpFrameLayout.setClipChildren(false);
            // Semi-transparent background that dims everything behind the pop-up.
            popUpFrameLayout.setBackgroundColor(offView.getContext().getResources().getColor(R.color.evvevan_black_25));
            popUpFrameLayout.addView(popUpLinearLayout);
            popUpFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClicked(CLOSE_ID);
                }
            });

            offViewParent = (ViewGroup)offView.getParent();

            // The anchor's screen position is recorded before it is moved, for comparison after
            // the move.
            int[] offViewLocationOld = new int[2];
            offView.getLocationOnScreen(offViewLocationOld);

            oldOffViewParams = offView.getLayoutParams();
            // A view can have only one parent, so it is removed before being added to the overlay.
            offViewParent.removeView(offView);
            popUpFrameLayout.addView(offView);
            // Copies the anchor's width and height into FrameLayout params so margins can position
            // it.
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(offView.getLayoutParams());
            offView.setLayoutParams(newParams);

            int[] offViewLocationNew = new int[2];
            offView.getLocationOnScreen(offViewLocationNew);

            // The margins are the difference between the old and new screen positions, which moves
            // the anchor back to where it was shown.
            newParams.leftMargin = offViewLocationOld[0] - offViewLocationNew[0];
            newParams.topMargin = offViewLocationOld[1] - offViewLocationNew[1];

            offView.setLayoutParams(newParams);

            popUpLinearLayout.measure(0 , 0);
            // Puts the column's right side near the anchor's horizontal centre: anchor left, minus
            // column width, plus popup padding, half the anchor width and half the circle size.
            popUpLinearLayoutParams.leftMargin = newParams.leftMargin - popUpLinearLayout.getMeasuredWidth() + offView.getContext().getResources().getDimensionPixelSize(R.dimen.popup_padding) + offView.getWidth()/2 + offView.getContext().getResources().getDimensionPixelSize(R.dimen.popup_circle)/2;
            // Places the column fully above the anchor, leaving the bottom padding between them.
            popUpLinearLayoutParams.topMargin = newParams.topMargin - popUpLinearLayout.getMeasuredHeight() - offView.getContext().getResources().getDimensionPixelSize(R.dimen.popup_bottom_padding);
            popUpLinearLayout.setLayoutParams(popUpLinearLayoutParams);

            // Added at the top of the hierarchy so the overlay covers the rest of the screen.
            getHighestGroup(offViewParent).addView(popUpFrameLayout);

            if (offViewAnimation != null) {
                offView.startAnimation(offViewAnimation);
            }
        }
    }

    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(Animation offViewAnimation) {
        offView.clearAnimation();

        popUpFrameLayout.removeView(offView);
        // The anchor returns as the last child of its former parent with its original layout
        // params.
        offViewParent.addView(offView);
        offView.setLayoutParams(oldOffViewParams);

        getHighestGroup(offViewParent).removeView(popUpFrameLayout);

        if (offViewAnimation != null) {
            offView.startAnimation(offViewAnimation);
        }
    }

    private ViewGroup getHighestGroup(ViewGroup view) {
        // Climbs while the parent is a ViewGroup and returns the last ViewGroup reached.
        return view.getParent() == null || !(view.getParent() instanceof ViewGroup) ? view : getHighestGroup((ViewGroup)view.getParent());
    }

    public static class PopUpButtonSelectorBuilder {
        /**
         * The only place shown that sets the anchor, buttons and listener, all needed by show.
         */
        public static PopUpButtonSelector create(View offView, PopUpButton[] popUpButtons,
                                                 PopUpBottonOnClickedListener listener) {
            PopUpButtonSelector popUpButtonSelector = new PopUpButtonSelector();
            popUpButtonSelector.offView = offView;
            popUpButtonSelector.popUpButtons = popUpButtons;
            popUpButtonSelector.listener = listener;
            return popUpButtonSelector;
        }
    }

    // The listener interface
    public interface PopUpBottonOnClickedListener {
        void onClicked(int actionId);
    }

    // Describes one button of the pop-up
    public static class PopUpButton {
        private int id;
        private String title;
        private int drawableResource;
        private int backgroundColor;

        public PopUpButton(int id, String title, int drawableResource) {
            this.id = id;
            this.title = title;
            this.drawableResource = drawableResource;
            // -1 marks "no colour", so setUp keeps the button's default tint.
            this.backgroundColor = -1;
        }

        public PopUpButton(int id, String title, int drawableResource, int backgroundColor) {
            this.id = id;
            this.title = title;
            this.drawableResource = drawableResource;
            this.backgroundColor = backgroundColor;
        }
    }

    /**
     * Inner class: it inflates view_pop_up into itself, and ButterKnife then fills the three
     * annotated fields.
     */
    public class PopUpSelectorView extends LinearLayout {
        @InjectView(R.id.tvTitle) TextView tvTitle;
        @InjectView(R.id.fabIcon) FloatingActionButton fabIcon;
        @InjectView(R.id.cardView) CardView cardView;

        public PopUpSelectorView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.view_pop_up, this);
            ButterKnife.inject(this);
        }

        /**
         * Must run after construction because it uses the fields bound by ButterKnife.inject.
         */
        public void setUp(final PopUpButton button, final PopUpBottonOnClickedListener listener) {
            tvTitle.setText(button.title);
            fabIcon.setImageResource(button.drawableResource);
            fabIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClicked(button.id);
                }
            });
            if (button.backgroundColor != -1)
                fabIcon.setBackgroundTintList(ColorStateList.valueOf(button.backgroundColor));
        }
    }
}
