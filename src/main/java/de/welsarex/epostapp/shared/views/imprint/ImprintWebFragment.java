/*
 * WebView-backed imprint fragment. onCreate registers it on its own notifier and injects
 * preferences and a background presenter. Once the view exists, onViewCreated notifies, and
 * onViewChanged looks up the WebView and calls load. Later showText calls come from the
 * presenter's background thread and are posted to the UI thread, where they are skipped if the
 * fragment has lost its activity or view.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.FragmentBuilder;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImprintWebFragment
    extends ImprintFragment
    implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making lifecycleHelper current during initDependencies means the registration made there
        // lands on this fragment's notifier.
        OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because rootView is null then.
        return ((rootView == null)? null:((T) (rootView.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflates fragment_imprint when the base class supplies no view.
            rootView = inflater.inflate(R.layout.fragment_imprint, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clearing webView makes a late showText from the background task find null and do
        // nothing.
        webView = null;
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        textSource = SingletonAppPreferences.getInstance(getActivity());
        imprintPresenter = ImprintBackgroundPresenter.create(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    public static ImprintWebFragmentBuilder builder() {
        return new ImprintWebFragmentBuilder();
    }

    // The WebView is assigned before load so the immediate showText finds it and draws the cached
    // page.
    @Override
    public void onViewChanged(HasViews finder) {
        webView = ((WebView) finder.internalFindViewById(R.id.webViewImprint));
        load();
    }

    @Override
    public void showText() {
        // Posted with zero delay because the presenter may call this from a background thread. The
        // null checks cover a fragment that was detached, or whose view was destroyed, in the
        // meantime.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (ImprintWebFragment.this.getActivity() != null && ImprintWebFragment.this.webView != null) {
                    ImprintWebFragment.super.showText();
                }
            }

        }, 0L);
    }

    @Override
    public void onBackPressed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImprintWebFragment.super.onBackPressed();
            }

        }, 0L);
    }

    public static class ImprintWebFragmentBuilder
        extends FragmentBuilder<ImprintWebFragmentBuilder, ImprintFragment> {


        @Override
        public ImprintFragment build() {
            // Each build returns a fresh fragment carrying the builder's argument bundle.
            ImprintWebFragment fragment_ = new ImprintWebFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
