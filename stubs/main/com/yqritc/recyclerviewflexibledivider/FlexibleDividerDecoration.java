/*
 * Stand-in for com.yqritc:recyclerview-flexibledivider, which no registry serves: only the members
 * the app calls. Draws the given drawable between neighbouring items (not after the last one).
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    protected final Drawable drawable;
    protected final int size;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        this.drawable = builder.drawable;
        this.size = builder.size;
    }

    /** Where the divider after this child goes, given the child's bounds with its margins. */
    protected abstract Rect getDividerBound(View child, int size);

    protected abstract void setItemOffsets(Rect outRect, int size);

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // With no drawable set, this stub draws nothing, unlike the library, which falls back to
        // the theme's list divider.
        if (drawable == null) {
            return;
        }
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= itemCount - 1) {
                continue;
            }
            drawable.setBounds(getDividerBound(child, size));
            drawable.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            setItemOffsets(outRect, size);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class Builder<T extends Builder<T>> {

        private final Context context;
        private Drawable drawable;
        private int size;

        protected Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public T drawable(Drawable drawable) {
            this.drawable = drawable;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T sizeResId(int sizeId) {
            this.size = context.getResources().getDimensionPixelSize(sizeId);
            return (T) this;
        }
    }
}
