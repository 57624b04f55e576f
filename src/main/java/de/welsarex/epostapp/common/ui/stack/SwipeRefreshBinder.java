package de.welsarex.epostapp.common.ui.stack;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.welsarex.epostapp.R;

public final class SwipeRefreshBinder extends SwipeRefreshHelper implements org.a.a.b.b
{
    private Context context;

    private SwipeRefreshBinder(Context context) {
        this.context = context;
        // Binding runs in the constructor. a() assigns refreshLayout from the view with id
        // swipeRefreshLayout.
        inject();
    }

    public static SwipeRefreshBinder create(Context context) {
        return new SwipeRefreshBinder(context);
    }

    private void inject()
    {
        org.a.a.b.c.a(this);
    }

    @Override
    public void a(org.a.a.b.a_2 viewFinder) {
        this.refreshLayout = (SwipeRefreshLayout) viewFinder.d(R.id.swipeRefreshLayout);
    }
}
