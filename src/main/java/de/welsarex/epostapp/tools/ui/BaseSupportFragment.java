/*
 * ListFragment variant of BaseFragment that keeps the host BaseActivity from onCreate. Its
 * attached check does not look at the view, and its back press is forwarded without an attachment
 * check.
 */
package de.welsarex.epostapp.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.ListFragment;

import de.welsarex.epostapp.EPostApplication;

public class BaseSupportFragment extends ListFragment implements ActivityHost {
    protected BaseActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        baseActivity = (BaseActivity) this.getActivity();
    }

    @Override
    public Boolean isAttached()
    {
        return
                (baseActivity != null && !baseActivity.isFinishing()) &
                (!isDetached() && !isRemoving() && isAdded());
    }

    @Override
    public void onBackPressed() {
        // Needs onCreate to have run, since baseActivity is set only there.
        baseActivity.onBackPressed();
    }

    public boolean isShowing() { return isAttached() && getView() != null && getView().getWindowToken() != null; }

    @Override
    public Context getContext() {
        // Uses the fragment's own context while it has one, and the application instance
        // otherwise.
        return super.getContext() != null ? super.getContext() : EPostApplication.getInstance();
    }

}
