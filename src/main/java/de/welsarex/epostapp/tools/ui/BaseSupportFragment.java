package de.welsarex.epostapp.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.q;

import de.welsarex.epostapp.EPostApplication;

/**
 * Same host caching and attachment rules as BaseFragment, for this base class.
 */
public class BaseSupportFragment extends q implements ActivityHost {
    protected BaseActivity baseActivity;

    @Override
    public Activity getActivity()
    {
        return super.o();
    }

    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);

        // A host that is not a BaseActivity causes a ClassCastException here.
        baseActivity = (BaseActivity) this.o();
    }

    @Override
    public Boolean isAttached()
    {
        return
                (baseActivity != null && !baseActivity.isFinishing()) &
                (!v() && !w() && u());
    }

    @Override
    public void onBackPressed() {
        baseActivity.onBackPressed();
    }

    public boolean isShowing() { return isAttached() && C() != null && C().getWindowToken() != null; }

    @Override
    public Context m() {
        // Falls back to the application context when the superclass returns null.
        return super.m() != null ? super.m() : EPostApplication.getInstance();
    }

}
