/*
 * Gives every cell the same inset on all four sides, worked out once in the constructor. Adjacent
 * cells each add their half, so two cells sit a full spacing apart.
 */
package com.mivorio.dev623844.app699378;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing, given in dp, around each grid cell.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingItemDecoration(Context context, int spacingDp) {
        // Example: 8 dp at density 2.0 gives 8 * 2 / 2 = 8 px per side, 16 px between cells. The
        // cast truncates, so 5 dp at 1.5 gives 3.75, which becomes 3.
        this.spacing = (int) (spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
