/*
 * Start activity that fills BaseStartActivity's navigator, restarter and config in onCreate and,
 * inside that same step, opens the inbox and finishes. View lookups go straight to the activity's
 * findViewById. Its own view-change notifier is notified after every setContentView.
 */
package de.welsarex.epostapp.shared.views.startup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.mailbox.views.InjectedLetterNavigator;
import de.welsarex.epostapp.tools.ui.ContextAppRestarter;

public final class StartActivity_ extends BaseStartActivity implements org.androidannotations.api.view.HasViews {
    private final org.androidannotations.api.view.OnViewChangedNotifier viewBinder;

    public StartActivity_() {
        viewBinder = new org.androidannotations.api.view.OnViewChangedNotifier();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewBinder is current only while injection and the base onCreate run, then the previous
        // notifier is restored.
        final org.androidannotations.api.view.OnViewChangedNotifier old = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBinder);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    private void initInjection(Bundle savedInstanceState) {

        navigator = InjectedLetterNavigator.create(this);
        uiHelper = ContextAppRestarter.create((Context) this);
        // Config has to be set before super.onCreate, which reads it to decide on the
        // secure-window flag.
        securityPreferences = ConfigManager.getInstance(StartActivity_.this);

        // The inbox is opened and finish is requested here, before BaseStartActivity.onCreate
        // runs.
        this.handleInboxRequest();
    }

    /**
     * Every setContentView variant calls viewBinder.notifyViewChanged after the content is set, so internalFindViewById can find the
     * new views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinder.notifyViewChanged(this);
    }
}
