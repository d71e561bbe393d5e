/*
 * Adds a 25 dp top gap, rounded to whole pixels, above the items at the first topRowCount adapter
 * positions.
 */
package com.quavidex.cvideo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 添加顶部间距
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    public int topSpacing;

    public int topRowCount;

    public GridItemDecoration(Context context, int topRowCount) {
        topSpacing = (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
        this.topRowCount = topRowCount;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view being removed can report -1, which is below any non-negative topRowCount and so
        // also gets the gap.
        int position = parent.getChildAdapterPosition(view);

        if (position < topRowCount) {
            outRect.top = topSpacing;
        }

        // Positions 0, 4, 8 and so on get a zero left offset.
        if (position % 4 == 0) {
            outRect.left = 0;
        }

    }

}
