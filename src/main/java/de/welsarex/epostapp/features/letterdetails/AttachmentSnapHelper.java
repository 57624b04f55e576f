package de.welsarex.epostapp.features.letterdetails;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/** Snap helper that does not snap while the list shows its first or its last item. */
public final class AttachmentSnapHelper extends androidx.recyclerview.widget.k {
    @Override
    public View a(RecyclerView.LayoutManager layoutManager) {
        Intrinsics.checkParameterIsNotNull(layoutManager, "layoutManager");
        // Any layout manager other than a LinearLayoutManager or a subclass throws
        // ClassCastException here. A null one already fails the check above.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
        if (linearLayoutManager.q() != 0 && linearLayoutManager.s() != linearLayoutManager.K() - 1) {
            return super.a(layoutManager);
        } else {
            return null;
        }
    }
}
