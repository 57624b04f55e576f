package de.welsarex.epostapp.shared.views.helpandcontact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.epostapp.R;
import org.a.a.b_2;

public final class HelpFragment
        extends HelpBaseFragment
        implements org.a.a.b.a_2, org.a.a.b.b
{

    private View rootView;
    private final org.a.a.b.c viewLifecycle = new org.a.a.b.c();

    @Override
    public void a(Bundle savedInstanceState) {
        org.a.a.b.c previous = org.a.a.b.c.a(viewLifecycle);
        // Runs before super.a, so the presenter exists before any click listener can fire.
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
        // A view from the superclass wins. The help layout is inflated only when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_help_contact, container, false);
        }

        return rootView;
    }

    @Override
    public void g() {
        super.g();
        // Clears the root after super.g, so later lookups return null instead of stale views.
        rootView = null;
    }

    private void bindViews(Bundle bundle) {
        org.a.a.b.c.a((org.a.a.b.b) this);
        // The presenter's navigator is built from the context passed here.
        this.presenter = HelpPresenterImpl.create(o());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists, so the button lookups can find their ids.
        viewLifecycle.a((org.a.a.b.a_2) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void a(org.a.a.b.a_2 hasViews) {
        View buttonviewHelpRateAppView = hasViews.d(R.id.buttonview_help_rate_app);
        View buttonviewHelpHelpView = hasViews.d(R.id.buttonview_help_help);
        View buttonviewAboutAboutappView = hasViews.d(R.id.buttonview_about_aboutapp);

        // Each listener is attached only when the layout has that id. A layout missing a button
        // still binds the others.
        if (buttonviewHelpRateAppView != null) {
            buttonviewHelpRateAppView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buttonview_help_rate_app();
                        }
                    }
            );
        }

        if (buttonviewHelpHelpView != null) {
            buttonviewHelpHelpView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buttonview_help_help();
                        }
                    }
            );
        }

        if (buttonviewAboutAboutappView != null) {
            buttonviewAboutAboutappView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buttonview_about_aboutapp();
                        }
                    }
            );
        }
    }

    @Override
    public void onBackPressed() {
        b_2.a(
                "",
                new Runnable() {
                    @Override
                    public void run() {
                        HelpFragment.super.onBackPressed();
                    }
                },
                0L
        );
    }

    public static class FragmentBuilder_
            extends org.a.a.a.c<FragmentBuilder_, HelpBaseFragment> {

        public HelpBaseFragment a() {
            HelpFragment fragment_ = new HelpFragment();
            fragment_.g(a);
            return fragment_;
        }

    }

}
