package de.welsarex.epostapp.shared.views.aboutapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.welsarex.epostapp.R;
import org.a.a.b_2;

public final class AboutAppFragment
        extends AboutAppBaseFragment
        implements org.a.a.b.a_2, org.a.a.b.b
{

    private View rootView;
    private final org.a.a.b.c viewLifecycle = new org.a.a.b.c();

    @Override
    public void a(Bundle savedInstanceState) {
        org.a.a.b.c previous = org.a.a.b.c.a(viewLifecycle);
        bindViews(savedInstanceState);
        super.a(savedInstanceState);
        org.a.a.b.c.a(previous);
    }

    @Override
    public <T extends View> T d(int id) {
        // Returns null before onCreateView and after g() clears the root, so callers must
        // null-check.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins. The about layout is inflated only when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_app, container, false);
        }

        return rootView;
    }

    @Override
    public void g() {
        super.g();
        // Drops the view references after super.g, so d() returns null and the old WebView is not
        // kept.
        rootView = null;
        this.webView = null;
    }

    private void bindViews(Bundle bundle) {
        org.a.a.b.c.a((org.a.a.b.b) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists, so the later lookups by id can find children.
        viewLifecycle.a((org.a.a.b.a_2) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void a(org.a.a.b.a_2 hasViews) {
        // The cast fails if the id names a view that is not a WebView. The page loads as soon as
        // the view is bound.
        this.webView = ((WebView) hasViews.d(R.id.webViewAboutApp));
        loadHtml();
    }

    @Override
    public void onBackPressed() {
        b_2.a(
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
            extends org.a.a.a.c<FragmentBuilder_, AboutAppBaseFragment> {

        public AboutAppBaseFragment a() {
            AboutAppFragment fragment_ = new AboutAppFragment();
            fragment_.g(a);
            return fragment_;
        }

    }

}
