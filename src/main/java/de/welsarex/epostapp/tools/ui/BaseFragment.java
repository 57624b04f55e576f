/*
 * Fragment base that keeps its host BaseActivity from onCreate until onDetach and uses it to
 * decide whether UI work is allowed. The host must be a BaseActivity, or the cast in onCreate
 * throws.
 */
package de.welsarex.epostapp.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.welsarex.epostapp.EPostApplication;

public class BaseFragment extends Fragment implements ActivityHost
{
    protected BaseActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        baseActivity = (BaseActivity) this.getActivity();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        baseActivity = null;
    }

    @Override
    public Boolean isAttached()
    {
        // The non-short-circuit & evaluates every part; the result is true only for a live host,
        // an added fragment that is not being removed, and an existing view.
        return
                (baseActivity != null &&
                        !baseActivity.isFinishing() &&
                        baseActivity.isAttached()
                ) &
                (!isDetached() && !isRemoving() && isAdded()) & getView() != null;
    }

    public Boolean isShowing()
    {
        return isAttached() && getView() != null && getView().getWindowToken() != null;
    }

    public Boolean isHiddenFromHost()
    {
        // True only when the host is no longer attached and the fragment is being removed and is
        // not added.
        return (baseActivity != null &&
                !baseActivity.isAttached()) &
                (!isDetached() && isRemoving() && !isAdded());
    }

    @Override
    public void onBackPressed()
    {
        if (isAttached())
        {
            baseActivity.onBackPressed();
        }
    }

    @Override
    public Context getContext()
    {
        // After onDetach, callers get the application instance instead of the released host.
        return baseActivity == null ? EPostApplication.getInstance() : baseActivity;
    }
}
