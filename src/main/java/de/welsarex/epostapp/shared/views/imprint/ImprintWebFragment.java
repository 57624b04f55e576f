package de.welsarex.epostapp.shared.views.imprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import org.a.a.b_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImprintWebFragment
    extends ImprintFragment
    implements org.a.a.b.a_2, org.a.a.b.b {

    private View rootView;

    private final org.a.a.b.c lifecycleHelper = new org.a.a.b.c();

    @Override
    public void a(Bundle savedInstanceState) {
        // Same swap-and-restore of lifecycleHelper as the activities, with initDependencies before
        // super.a.
        org.a.a.b.c previousContext = org.a.a.b.c.a(lifecycleHelper);
        initDependencies(savedInstanceState);
        super.a(savedInstanceState);
        org.a.a.b.c.a(previousContext);
    }

    @Override
    public <T extends View> T d(int id) {
        // Returns null before onCreateView has set rootView and after g clears it.
        return ((rootView == null)? null:((T) (rootView.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins. Otherwise fragment_imprint is inflated without
        // attaching it to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_imprint, container, false);
        }
        return rootView;
    }

    @Override
    public void g() {
        // Both view references are cleared after super.g. From then on d returns null.
        super.g();
        rootView = null;
        webView = null;
    }

    private void initDependencies(Bundle savedInstanceState) {
        org.a.a.b.c.a((org.a.a.b.b) this);
        // textSource and imprintPresenter must exist before load runs from a(finder). Both are
        // built with o().
        textSource = SingletonAppPreferences.getInstance(o());
        imprintPresenter = ImprintBackgroundPresenter.create(o());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // lifecycleHelper.a is reached only once the view exists, so lookups through d hit
        // rootView.
        lifecycleHelper.a((org.a.a.b.a_2) this);
    }

    public static ImprintWebFragmentBuilder builder() {
        return new ImprintWebFragmentBuilder();
    }

    @Override
    public void a(org.a.a.b.a_2 finder) {
        // webView must be bound before load, because load calls showText immediately. If the
        // layout lacks webViewImprint, webView stays null.
        webView = ((WebView) finder.d(R.id.webViewImprint));
        load();
    }

    @Override
    public void showText() {
        // The base showText is posted through b_2.a with delay 0 and is skipped if o() returns
        // null when it runs.
        b_2.a("", new Runnable() {


            @Override
            public void run() {
                if (ImprintWebFragment.this.o() != null) {
                    ImprintWebFragment.super.showText();
                }
            }

        }, 0L);
    }

    @Override
    public void onBackPressed() {
        // The base onBackPressed is also posted through b_2.a rather than run directly.
        b_2.a("", new Runnable() {


            @Override
            public void run() {
                ImprintWebFragment.super.onBackPressed();
            }

        }, 0L);
    }

    public static class ImprintWebFragmentBuilder
        extends org.a.a.a.c<ImprintWebFragmentBuilder, ImprintFragment> {


        @Override
        public ImprintFragment a() {
            // A new fragment is built on every call, and the builder's a is passed to g.
            ImprintWebFragment fragment_ = new ImprintWebFragment();
            fragment_.g(a);
            return fragment_;
        }

    }

}
