package de.welsarex.epostapp.features.letterdetails;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LetterDetailsDiffCallback extends DiffUtil.Callback {

    private final List<Object> newItems;
    private final List<Object> oldItems;

    /**
     * The new list comes first and the old list second. Swapping them at a call site makes getOldListSize() and
     * getNewListSize() report each other's sizes.
     */
    public LetterDetailsDiffCallback(List<?> newItems, List<?> oldItems) {
        super();
        this.newItems = (List) newItems;
        this.oldItems = (List) oldItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final Object oldItem = this.oldItems.get(oldItemPosition);
        final Object newItem = this.newItems.get(newItemPosition);

        // Old items that implement ItemFilter decide the match through isSameItem. All other items
        // match by Intrinsics.areEqual, which treats two nulls as equal.
        if (oldItem instanceof ItemFilter) {
            return ((ItemFilter) oldItem).isSameItem(newItem);
        }
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final Object oldItem = this.oldItems.get(oldItemPosition);
        final Object newItem = this.newItems.get(newItemPosition);

        // ItemFilter items decide through hasSameContents. Other items again fall back to null-safe
        // equality.
        if (oldItem instanceof ItemFilter) {
            return ((ItemFilter) oldItem).hasSameContents(newItem);
        }

        return Intrinsics.areEqual(oldItem, newItem);
    }
}
