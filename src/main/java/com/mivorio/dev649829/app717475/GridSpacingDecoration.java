/*
 * Gives every cell the same inset, so two neighbours together leave a full spacing between them
 * and the grid's outer edge gets half.
 */
package com.mivorio.dev649829.app717475;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of the photo grid by R.dimen.grid_spacing, half of it on each side of a cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context) {
        // An integer half: 8 px gives 4 per side and 8 between cells, while 5 px gives 2 per side
        // and 4 between.
        halfSpacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
