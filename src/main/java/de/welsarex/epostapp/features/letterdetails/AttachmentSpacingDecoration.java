/*
 * Spaces a horizontal RecyclerView row: the first item gets edgeSpacing as its left offset and the
 * last item gets it as its right offset, while every other side reuses the item view's own padding
 * as its offset.
 */
package de.welsarex.epostapp.features.letterdetails;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AttachmentSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;

    public AttachmentSpacingDecoration(final int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }


    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int itemCount = state.getItemCount();
        final int itemPosition = parent.getChildAdapterPosition(view);
        // Views without an adapter position keep the offsets set by super.
        if (itemPosition == -1) return;

        // The first-item check runs first, so with a single item only the left edge gets
        // edgeSpacing.
        if (itemPosition == 0) {
            // first item: extra spacing on the left
            outRect.set(edgeSpacing, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        } else if (itemCount > 0 && itemPosition == itemCount - 1) {
            // last item: extra spacing on the right
            outRect.set(view.getPaddingLeft(), view.getPaddingTop(), edgeSpacing, view.getPaddingBottom());
        } else {
            outRect.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
