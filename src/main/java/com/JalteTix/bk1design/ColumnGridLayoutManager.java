/*
 * Grid layout manager that widens the column count on large screens so each column stays near the
 * width it would have across the whole screen. The caller's count is kept in spanCount, and the
 * computed count goes only to the superclass. On attach, the count is recomputed from the attached
 * view's width. If the view has no width yet, a one-shot layout listener repeats the computation
 * after the next layout pass. Detaching clears the weak view reference, so later computations fall
 * back to the base count.
 */
package com.JalteTix.bk1design;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * The base count. A raised count goes to the superclass alone, so each attach starts again here.
     */
    protected int spanCount;
    /**
     * Held weakly so the manager does not keep a detached view alive; starts empty, so
     * calculateSpanCount returns the base count until attach.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    /* Recomputes the span count once the view has been laid out and has a width. */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener unregisters itself first, so it runs once per registration even though
            // layout passes repeat.
            RecyclerView recyclerView = this.recyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // super is used so the base count in spanCount is not replaced by the widened one.
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int calculateSpanCount(int baseSpanCount) {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return baseSpanCount;
        }
        // Width is 0 before the first layout, so the real count is deferred to SpanCountUpdater
        // and the base count is used meanwhile.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return baseSpanCount;
        }
        Context context = recyclerView.getContext();
        int spanCount = baseSpanCount;
        if (ScreenUtils.isLargeScreen(context)) {
            int width = recyclerView.getWidth();
            // Example: base 2 on a 1200px screen gives an ideal of 600. In a 1800px view, 2
            // columns give 900 (diff 300) and 3 give 600 (diff 0). With 4 columns the diff rises
            // to 150, so the result is 3.
            int idealWidth = ScreenUtils.getScreenWidth(context) / spanCount;
            int prevDiff = Integer.MAX_VALUE;
            int candidateSpanCount = spanCount;
            // Pick the span count whose column width is closest to the ideal width
            for (int i = 0; i < 9; i++) {
                spanCount = baseSpanCount + i;
                // The diff falls to its lowest point, and the first rise returns the best count so
                // far. Equal diffs neither return nor replace the candidate. At most base+8 is
                // tried.
                int diff = Math.abs((width / spanCount) - idealWidth);
                if (diff < prevDiff) {
                    candidateSpanCount = spanCount;
                    prevDiff = diff;
                } else if (diff > prevDiff) {
                    return candidateSpanCount;
                }
            }
            spanCount = candidateSpanCount;
        }
        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = new WeakReference<>(view);
        // Always starts from the stored base count, so a count widened on an earlier attach is not
        // widened again.
        super.setSpanCount(calculateSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Stores the caller's value as the new base for later recomputation.
        this.spanCount = spanCount;
    }
}
