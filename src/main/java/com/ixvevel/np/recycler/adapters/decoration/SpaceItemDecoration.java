/*
 * Converts the dp gaps into pixel offsets on only the right and bottom edges of each item, so
 * nothing is added before the first item or above the first row.
 */
package com.ixvevel.np.recycler.adapters.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves a space after each row of a list: horizontal and vertical, in dp. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public SpaceItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        // With horizontal 8 at density 2.75 the right offset is round(22.0) = 22 px; vertical 3
        // gives round(8.25) = 8 px below.
        outRect.set(0, 0, Math.round(horizontal * density), Math.round(vertical * density));
    }
}
