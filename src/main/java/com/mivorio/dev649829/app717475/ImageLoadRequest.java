/*
 * Pairs a view with the path it was asked to show; the view's tag is the shared state that tells
 * whether the result is still wanted.
 */
package com.mivorio.dev649829.app717475;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Delivers a loaded image to a view that may have been recycled for another path meanwhile.
 */
public class ImageLoadRequest {

    private final ImageView view;
    private final String assetPath;

    public ImageLoadRequest(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    /**
     * Sets the drawable only while the view's tag still names this request's path, then clears
     * the tag.
     */
    public void onLoaded(BitmapDrawable drawable) {
        // For example, a view reused for b.jpg carries the tag b.jpg, so a late a.jpg result is
        // dropped; a null tag drops every result.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
