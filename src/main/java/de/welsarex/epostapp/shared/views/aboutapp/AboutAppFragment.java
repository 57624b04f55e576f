/*
 * Concrete about fragment. onCreate registers it with its own notifier, onCreateView inflates
 * fragment_about_app unless the base already returns a view, and onViewCreated fires the notifier
 * so that onViewChanged can bind webView and call loadHtml. onDestroyView drops the view
 * references, and FragmentBuilder_ creates instances with the builder's arguments.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.welsarex.epostapp.R;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.FragmentBuilder;

public final class AboutAppFragment
        extends AboutAppBaseFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewLifecycle = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same swap as in the activities: the listener lands in viewLifecycle only while it is
        // current, and the caller's notifier is restored afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewLifecycle);
        bindViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup yields
        // null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_about_app, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clearing webView together with rootView keeps a destroyed view from staying referenced;
        // onViewChanged sets it again for the next view.
        this.webView = null;
    }

    private void bindViews(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewLifecycle.notifyViewChanged((HasViews) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain webViewAboutApp, because loadHtml uses webView without a null
        // check.
        this.webView = ((WebView) hasViews.internalFindViewById(R.id.webViewAboutApp));
        loadHtml();
    }

    @Override
    public void onBackPressed() {
        // Hands the inherited back handling to UiThreadExecutor with no delay, so it runs on the
        // main thread.
        UiThreadExecutor.runTask(
                "",
                new Runnable() {
                    @Override
                    public void run() {
                        AboutAppFragment.super.onBackPressed();
                    }
                },
                0L
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, AboutAppBaseFragment> {

        public AboutAppBaseFragment build() {
            AboutAppFragment fragment_ = new AboutAppFragment();
            // args comes from FragmentBuilder. The fragment is made with the no-argument
            // constructor that Android also uses when it re-creates fragments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
