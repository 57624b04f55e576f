/*
 * Concrete help fragment. onCreate registers it with its own notifier and creates a presenter for
 * the host activity. onCreateView inflates fragment_help_contact unless the base returns a view,
 * and onViewCreated fires the notifier so onViewChanged can attach click listeners to three
 * buttons. The listeners call the HelpBaseFragment handlers, which forward to the presenter.
 * onDestroyView drops rootView, so later lookups return null.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.epostapp.R;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.FragmentBuilder;

public final class HelpFragment
        extends HelpBaseFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewLifecycle = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in bindViews goes to viewLifecycle because it is current here;
        // the previous notifier comes back after super.onCreate.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewLifecycle);
        bindViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a live view, every lookup gives null, and onViewChanged then skips the missing
        // buttons.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container.
            rootView = inflater.inflate(R.layout.fragment_help_contact, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void bindViews(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // onCreate runs after the fragment is attached, so getActivity() returns the host here.
        // The presenter, and the navigator inside it, are made once per fragment instance and
        // start screens from that activity.
        this.presenter = HelpPresenterImpl.create(getActivity());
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
        // A button missing from the layout is left without a listener; the null checks below keep
        // the wiring from throwing.
        View buttonviewHelpRateAppView = hasViews.internalFindViewById(R.id.buttonview_help_rate_app);
        View buttonviewHelpHelpView = hasViews.internalFindViewById(R.id.buttonview_help_help);
        View buttonviewAboutAboutappView = hasViews.internalFindViewById(R.id.buttonview_about_aboutapp);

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
        // Hands the inherited back handling to UiThreadExecutor with a zero delay, so it runs on
        // the main thread.
        UiThreadExecutor.runTask(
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
            extends FragmentBuilder<FragmentBuilder_, HelpBaseFragment> {

        public HelpBaseFragment build() {
            HelpFragment fragment_ = new HelpFragment();
            // Passes the builder's args to a fragment made with the no-argument constructor
            // Android also uses to re-create it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
