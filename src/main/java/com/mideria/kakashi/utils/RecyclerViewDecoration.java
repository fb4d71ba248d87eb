package com.mideria.kakashi.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces every item by the given dimension on all four sides.
 */
public class RecyclerViewDecoration extends RecyclerView.ItemDecoration {
    private int itemOffset;

    public RecyclerViewDecoration(Context context, int itemOffsetId) {
        // Resolved to whole pixels once, at construction.
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each side gets the full offset, so neighbours sit twice it apart. An offset of 8px gives
        // 16px between items and 8px at the outer edges.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
