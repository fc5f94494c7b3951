/*
 * A ViewPager that can hold one page index to show later; the two-argument constructor lets layout
 * XML inflate it.
 */
package com.mivorio.dev649829.app717475;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * A page still to be shown; cleared once a page is selected.
     */
    Integer pendingPage;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
