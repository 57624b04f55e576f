/*
 * SwipeRefreshHelper that gets its refresh layout through view binding rather than by direct
 * assignment. Until onViewChanged delivers a view finder, refreshLayout is null, and
 * showRefreshing and hideRefreshing silently do nothing.
 */
package de.welsarex.epostapp.common.ui.stack;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.welsarex.epostapp.R;

public final class SwipeRefreshBinder extends SwipeRefreshHelper implements org.androidannotations.api.view.OnViewChangedListener
{
    private Context context;

    private SwipeRefreshBinder(Context context) {
        this.context = context;
        // Binding runs in the constructor. onViewChanged() assigns refreshLayout from the view with id
        // swipeRefreshLayout.
        inject();
    }

    public static SwipeRefreshBinder create(Context context) {
        return new SwipeRefreshBinder(context);
    }

    private void inject()
    {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        // The cast assumes the view with this id is a SwipeRefreshLayout.
        this.refreshLayout = (SwipeRefreshLayout) viewFinder.internalFindViewById(R.id.swipeRefreshLayout);
    }
}
