/*
 * Lays out a RecyclerView grid and, when its views attach, recomputes the column count from the
 * view's actual width. The count the caller sets is kept in spanCount. The computed count is
 * applied through super.setSpanCount so the caller's count is never overwritten. If the view has
 * no width yet, a one-shot global layout listener reruns the calculation after the next layout
 * pass.
 */
package com.mivorio.dev649829.app717475;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Cleared on detach. calculateSpanCount leaves the count unchanged while it holds no view.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int spanCount;

    public ColumnGridLayoutManager(Context pContext, int pSpanCount) {
        super(pContext, pSpanCount);
    }

    /**
     * Deferred recalculation for a view that had zero width when attached.
     */
    protected final class SpanLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        final public void onGlobalLayout() {
            // Unregisters itself before recalculating so it runs once per layout. The API-level
            // branch picks the method name that exists on older platforms.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }
    }

    /**
     * Returns pCurrentSpanCount unchanged unless a view with a width is attached and DeviceUtils
     * reports adaptive columns.
     */
    protected final int calculateSpanCount(final int pCurrentSpanCount) {
        int theSpanCount = pCurrentSpanCount;
        final RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null) {
            if (recyclerView.getWidth() == 0) {
                // Not laid out yet; recalculate once the view has a width
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanLayoutListener(recyclerView));
            } else {
                final Context theContext = recyclerView.getContext();
                if (DeviceUtils.hasAdaptiveColumns(theContext)) {
                    final int width = recyclerView.getWidth();
                    // Target column width, assuming the caller's count fits the reference width.
                    final int theMaxSpanSize = DeviceUtils.getReferenceWidth(theContext) / pCurrentSpanCount;
                    int theBestSpanCount = pCurrentSpanCount;
                    int theSmallestSpanSizeDifference = Integer.MAX_VALUE;
                    int theLimit = 9;
                    int theLastCheckedDifference = Integer.MAX_VALUE;
                    // Tries up to nine counts, from the caller's count upward, and keeps the one
                    // whose column width is closest to the target. It stops early once the
                    // difference starts growing. For example, with a reference width of 1080, a
                    // count of 2 (target 540) and a width of 1600, the widths are 800 (diff 260),
                    // 533 (diff 7) and 400 (diff 140, larger than 7, so it breaks), giving 3.
                    for (int i = 0; i < theLimit; ++i) {
                        final int theCandidateSpanCount = pCurrentSpanCount + i;
                        final int theSpanSize = width / theCandidateSpanCount;
                        final int theSpanSizeDifference = Math.abs(theSpanSize - theMaxSpanSize);
                        if (theSpanSizeDifference < theSmallestSpanSizeDifference) {
                            theSmallestSpanSizeDifference = theSpanSizeDifference;
                            theBestSpanCount = theCandidateSpanCount;
                        } else if (theSpanSizeDifference > theLastCheckedDifference) {
                            break;
                        }
                        theLastCheckedDifference = theSpanSizeDifference;
                    }
                    theSpanCount = theBestSpanCount;
                }
            }
        }
        return theSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The reference must be stored before calculating, since calculateSpanCount reads it.
        recyclerViewRef = new WeakReference<>(view);
        super.setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Kept so that later recalculations start from the last count a caller set; counts from
        // calculateSpanCount are applied past it.
        this.spanCount = spanCount;
    }
}
