/*
 * Abstract RecyclerView view holder that also implements ViewUpdater, so each concrete holder must
 * supply that interface's methods; the item view must be non-null.
 */
package de.welsarex.epostapp.features.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.welsarex.epostapp.features.base.mvp.ViewUpdater;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements ViewUpdater {
    public BaseViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
    }
}
