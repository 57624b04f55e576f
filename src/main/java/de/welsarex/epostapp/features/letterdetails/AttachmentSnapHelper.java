/*
 * Snaps a linear list to the nearest item as LinearSnapHelper does, but reports no snap target
 * while the first or the last item is fully in view.
 */
package de.welsarex.epostapp.features.letterdetails;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/** Snap helper that does not snap while the list shows its first or its last item. */
public final class AttachmentSnapHelper extends androidx.recyclerview.widget.LinearSnapHelper {
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        Intrinsics.checkParameterIsNotNull(layoutManager, "layoutManager");
        // Assumes a LinearLayoutManager; any other layout manager throws ClassCastException here.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
        // With 5 items, a first fully visible position of 0 or a last of 4 returns null, so no
        // snap happens; if no item is fully visible, both calls give -1 and the default snap
        // applies.
        if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0 && linearLayoutManager.findLastCompletelyVisibleItemPosition() != linearLayoutManager.getItemCount() - 1) {
            return super.findSnapView(layoutManager);
        } else {
            return null;
        }
    }
}
