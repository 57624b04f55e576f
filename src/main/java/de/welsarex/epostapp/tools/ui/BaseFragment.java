package de.welsarex.epostapp.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.welsarex.epostapp.EPostApplication;

/**
 * Caches the host as BaseActivity, and falls back to the application context when there is none.
 */
public class BaseFragment extends Fragment implements ActivityHost
{
    protected BaseActivity baseActivity;

    @Override
    public android.app.Activity getActivity()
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
    public void F()
    {
        super.F();

        baseActivity = null;
    }

    @Override
    public Boolean isAttached()
    {
        // Every condition must hold. A null baseActivity yields false without dereferencing it.
        return
                (baseActivity != null &&
                        !baseActivity.isFinishing() &&
                        baseActivity.isAttached()
                ) &
                (!v() && !w() && u()) & C() != null;
    }

    public Boolean isShowing()
    {
        // Showing also requires the view to have a window token.
        return isAttached() && C() != null && C().getWindowToken() != null;
    }

    public Boolean isHidden()
    {
        return (baseActivity != null &&
                !baseActivity.isAttached()) &
                (!v() && w() && !u());
    }

    @Override
    public void onBackPressed()
    {
        // Back presses are forwarded only while attached.
        if (isAttached())
        {
            baseActivity.onBackPressed();
        }
    }

    @Override
    public Context m()
    {
        return baseActivity == null ? EPostApplication.getInstance() : baseActivity;
    }
}
