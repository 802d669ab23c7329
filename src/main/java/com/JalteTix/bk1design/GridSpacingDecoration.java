/*
 * Converts a dp gap to pixels once and insets every cell by half of it on all four sides, so two
 * neighbouring cells together show the full gap.
 */
package com.JalteTix.bk1design;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given number of dp between the cells of a grid: half of it on each side of a cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        // For example, 8 dp at density 2.0 is 16 px, so each side gets 8; 3 dp at density 1.5 is
        // 4.5 px, and 2.25 rounds to 2.
        this.halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cells at the grid's outer edges get only the half gap on that side.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
