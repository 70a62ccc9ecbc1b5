/*
 * Shows a horizontal strip of mission items with an info panel that slides up from below when an
 * item is selected. Subclasses supply the items and the adapter. This view registers as the
 * adapter's select listener and forwards list taps to MissionItemAdapter.onSelectedItem. Selection
 * callbacks put the selected item's view into flMissionInfo and animate the panel open or closed.
 * isInfoOpen records the target state, so a late animation end cannot undo a newer request.
 */
package com.evvevan.app.view.missionmenu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.view.missionmenu.missioncontrol.MissionControlMenuView;

import java.util.List;

public abstract class MissionMenuView extends FrameLayout implements MissionItemAdapter.MissionItemSelectListener {

    private static final String TAG = MissionControlMenuView.class.getSimpleName();

    @InjectView(R.id.flMissionInfo) FrameLayout flMissionInfo;
    @InjectView(R.id.rvMissionItems) RecyclerView rvMissionItems;
    MissionItemAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * The item whose view is in the info panel, kept separately from the adapter's own selection.
     */
    MissionMenuItem selected;
    /**
     * isInfoOpen flips as soon as an animation starts, while isInfoAnimating stays true until that
     * animation ends.
     */
    boolean isInfoAnimating, isInfoOpen;

    public MissionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_mission_menu, this);
        // Injection must come before setUpMissionItems, which uses rvMissionItems.
        ButterKnife.inject(this);

        setUpMissionItems();

        isInfoOpen = false;
        flMissionInfo.setVisibility(View.GONE);
    }

    public  MissionItemAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Both methods are called from this class's constructor, so subclass implementations run
     * before the subclass's own field initialisers and constructor body.
     */
    abstract public MissionItemAdapter getMissionItemAdapter(List<MissionMenuItem> items);
    abstract public List<MissionMenuItem> getMissionItems();

    private void setUpMissionItems() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvMissionItems.setLayoutManager(mLayoutManager);

        mAdapter = getMissionItemAdapter(getMissionItems());

        rvMissionItems.setAdapter(mAdapter);
        mAdapter.setMissionItemSelectListener(this);
        rvMissionItems.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside 0 to getItemCount() - 1 are ignored before the adapter indexes
                // its dataset.
                if (position < 0 || position >= mAdapter.getItemCount()) {
                    return;
                }

                mAdapter.onSelectedItem(position);
            }
        }));
    }

    @Override
    public void onMissionItemDeselect() {
        // Does nothing when no item is selected, so a deselect without an earlier select starts no
        // animation.
        if (selected != null) {
            selected = null;
            collapseInfo();
        }
    }

    @Override
    public void onMissionItemSelect(MissionMenuItem item) {
        if (selected != item) {
            selected = item;
            setUpInfo();
            // setUpInfo clears the selection when the item has no info view.
            if (selected != null) {
                openInfo();
            }
        }
    }

    /**
     * Only hides the panel. The selected item here and in the adapter is left as it is.
     */
    public void forceClose() {
        collapseInfo();
    }

    private void collapseInfo() {
        if (isInfoOpen) {
            isInfoOpen = false;
            isInfoAnimating = true;
            // Moves the panel down from its own position by its full height over 150 ms, sliding
            // it out below.
            TranslateAnimation infoTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            infoTranslate.setDuration(150);
            infoTranslate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    // If openInfo ran before this animation ended, the panel must stay visible, so
                    // it is hidden only while it is still closed.
                    if (!isInfoOpen) {
                        isInfoAnimating = false;
                        flMissionInfo.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            flMissionInfo.clearAnimation();
            flMissionInfo.startAnimation(infoTranslate);
        }
    }



    private void openInfo() {
        if (!isInfoOpen) {
            isInfoOpen = true;
            isInfoAnimating = true;
            // The reverse slide starts one panel height below and ends in place. The panel is made
            // visible before the animation starts so the slide can be seen.
            TranslateAnimation infoTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            infoTranslate.setDuration(150);
            infoTranslate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isInfoOpen) {
                        isInfoAnimating = false;
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            flMissionInfo.setVisibility(View.VISIBLE);
            flMissionInfo.clearAnimation();
            flMissionInfo.startAnimation(infoTranslate);
        }
    }

    private void setUpInfo() {
        flMissionInfo.removeAllViews();

        View view = selected.getView(getContext());
        if (view != null) {
            // A view can have only one parent, so a view still attached elsewhere is detached
            // before it is added here.
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            // Measuring with an unspecified spec gives the view's own height, which then sets the
            // panel height while the width matches the parent.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, view.getMeasuredHeight());
            flMissionInfo.addView(view, params);
            // Consume touches so they don't reach views behind the info panel
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        else {
            onMissionItemDeselect();
        }
    }

    /**
     * Replaces the adapter's items. The selected item here is not reset.
     */
    public void updateMissionMenuItems(List<MissionMenuItem> menuItems) {
        mAdapter.setDataSet(menuItems);
    }
}
