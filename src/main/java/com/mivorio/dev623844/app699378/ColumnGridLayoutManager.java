/*
 * A grid layout manager that raises its column count to suit the attached RecyclerView's width.
 * setSpanCount records a base count, and on attach that base goes through computeSpanCount. When
 * DisplayHelper.isAdaptiveGrid holds, computeSpanCount picks the count whose column width comes
 * closest to the reference width divided by the base. If the view has no width yet, a one-shot
 * global layout listener reruns the computation after layout. The view is held through a weak
 * reference that is cleared on detach.
 */
package com.mivorio.dev623844.app699378;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    /**
     * Base count recorded by setSpanCount; the constructor's count goes only to the superclass and
     * is not stored here.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int initialSpanCount) {
        super(context, initialSpanCount);
    }

    public void setSpanCount(int newSpanCount) {
        super.setSpanCount(newSpanCount);
        this.spanCount = newSpanCount;
    }

    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        // The view is known only from here on, so the span count stored by setSpanCount is adapted
        // to its width; the stored count stays the base for the next attach.
        super.setSpanCount(computeSpanCount(this.spanCount));
    }

    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    /**
     * Returns the base unchanged when no view is attached, when the adaptive grid is off, or when
     * the width is still 0; in the last case a listener is queued to retry after layout.
     */
    protected final int computeSpanCount(int baseSpanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return baseSpanCount;
        }
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
            return baseSpanCount;
        }
        Context context = recyclerView.getContext();
        if (DisplayHelper.isAdaptiveGrid(context)) {
            int width = recyclerView.getWidth();
            // Example: width 1080, reference width 720, base 2 gives a target of 360. Candidate 2
            // gives 540 (diff 180), 3 gives 360 (diff 0, best), and 4 gives 270 (diff 90, which
            // rises over 0), so 3 is returned.
            int targetColumnWidth = DisplayHelper.getReferenceWidth(context) / baseSpanCount;
            int bestDiff = Integer.MAX_VALUE;
            int previousDiff = Integer.MAX_VALUE;
            int bestSpanCount = baseSpanCount;
            // Try up to 9 span counts, stopping once the column width starts drifting away from the target
            for (int step = 0;; step++) {
                // Caps the search at candidates base through base+8.
                if (step >= 9) {
                    return bestSpanCount;
                }
                int candidate = baseSpanCount + step;
                int diff = Math.abs(width / candidate - targetColumnWidth);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    bestSpanCount = candidate;
                } else if (diff > previousDiff) {
                    return bestSpanCount;
                }
                previousDiff = diff;
            }
        }
        return baseSpanCount;
    }

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Removes itself first so it runs once per registration; before JELLY_BEAN only the older
         * removal method name exists.
         */
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Calls the superclass directly so the stored base count is not overwritten by the
            // adapted one.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
