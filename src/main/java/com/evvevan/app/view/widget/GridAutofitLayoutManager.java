/*
 * GridLayoutManager that recomputes its span count before each layout pass. The count is the
 * usable width divided by a minimum column width, or the usable height in horizontal mode.
 */
package com.evvevan.app.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

/**
 * A grid that fits as many columns as the width allows, each at least the given width in dp.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {
    private final int mMinColumnWidthPx;

    public GridAutofitLayoutManager(Context context, int minColumnWidthDp) {
        super(context, 1);
        // The dp width becomes pixels at the screen's density; the floor of 1 keeps the later
        // division from dividing by zero when 0 dp is given.
        mMinColumnWidthPx = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                minColumnWidthDp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Space across the columns: width minus left and right padding for a vertical grid, height
        // minus top and bottom padding otherwise.
        int space = getOrientation() == VERTICAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        if (space > 0) {
            // Before measuring, space is 0 and the count stays as it was. Example: 1080 pixels
            // with 160 dp at density 3 (480 pixels) gives 2 columns; the extra width is shared
            // among them.
            setSpanCount(Math.max(1, space / mMinColumnWidthPx));
        }
        super.onLayoutChildren(recycler, state);
    }
}
