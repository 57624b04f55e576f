/*
 * Settings screen fragment that connects SettingsFragment's fields to their dependencies and to
 * the views of the fragment_settings layout. onCreate swaps in this fragment's notifier, injects
 * the singletons and the presenter, and registers the fragment as a view-change listener.
 * onViewCreated then fires onViewChanged, which looks up each view through internalFindViewById.
 * It attaches click and check listeners that forward to the base class's handlers and finally
 * calls initialize. onDestroyView drops the root and every bound view, so the next view creation
 * repeats the lookup.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.ContextVersionSupport;
import de.welsarex.epostapp.common.setup.SecurePreferencesSync;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.tools.MainThreadToaster;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.keygeneration.KeyManagerSingleton;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.FragmentBuilder;

public final class SettingsFragment2 extends SettingsFragment implements HasViews, OnViewChangedListener {
    /**
     * Holds the listeners registered in initDependencies; notifyViewChanged in onViewCreated calls
     * them with this fragment as the view finder.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy, set in onCreateView and cleared in onDestroyView;
     * internalFindViewById searches only below it.
     */
    private View rootView;

    /**
     * Swaps viewBinder in through OnViewChangedNotifier.a and restores the returned previous value
     * afterwards, so the swap lasts only for injection and the base onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this fragment's notifier is active only while its dependencies are injected
        final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Injection runs before super.onCreate, so the fields are set by the time the base
        // onCreate runs, and while viewBinder is installed, so the listener registration lands on
        // it.
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps registrations made later by other components off
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = rootView;
        // Outside the span between onCreateView and onDestroyView this returns null, and
        // onViewChanged then skips wiring for each missing view.
        if (view == null) {
            return null;
        }
        // The cast is unchecked, so a view of the wrong type only fails at the caller's own cast
        // with a ClassCastException.
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class wins; the layout is inflated only when it returns
        // null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment system adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fragment can outlive its view on the back stack, so the root and every bound view are
        // released to avoid holding the destroyed hierarchy; the next onCreateView and
        // onViewChanged bind them again.
        this.rootView = null;
        keychainCheckBox = null;
        actionButton = null;
        rootWarningView = null;
        rootNoteView = null;
        commonWarningView = null;
        keychainNoteView = null;
        syncCheckBox = null;
        passwordCheckBox = null;
        deviceInfoView = null;
        syncLabel = null;
    }

    private void initDependencies(Bundle savedInstanceState) {
        // The static registration goes to whichever notifier is current, and onCreate has
        // installed viewBinder at this point.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Every dependency is looked up from the hosting activity, which is non-null during
        // onCreate of an attached fragment.
        preferences = SingletonAppPreferences.getInstance(getActivity());
        keychainManager = SecurePreferencesSync.getInstance(getActivity());
        // The presenter builds its own dependencies in its factory; its view is not set here.
        syncController = SettingsPresenterImpl.create(getActivity());
        dialogs = KeychainDialogsUiThread.create(getActivity());
        keyManager = KeyManagerSingleton.getInstance(getActivity());
        securityState = ContextVersionSupport.create(getActivity());
        ioHelper = MainThreadToaster.create(getActivity());
        errorLogger = AppCrashReporter.getInstance(getActivity());
        deviceSupport = ConfigManager.getInstance(getActivity());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the finder, now that rootView is set.
        viewBinder.notifyViewChanged((HasViews) this);
    }

    /**
     * The builder's build() always creates a SettingsFragment2. Fragments made this way get this
     * class's injection and view lookups.
     */
    public static SettingsFragmentBuilder builder() {
        return new SettingsFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {

        // Fields are bound first, so the listeners below and initialize can use them; an id that
        // is not found leaves its field null.
        keychainCheckBox = (CheckBox) finder.internalFindViewById(R.id.checkbox_settings_usekeychain);
        actionButton = (Button) finder.internalFindViewById(R.id.buttons_settings_security);
        rootWarningView = (TextView) finder.internalFindViewById(R.id.textview_settings_note_intro);
        rootNoteView = (TextView) finder.internalFindViewById(R.id.textview_settings_note_usekeychain);
        commonWarningView = (TextView) finder.internalFindViewById(R.id.textview_settings_note_usekeychain_addition_1);
        keychainNoteView = (TextView) finder.internalFindViewById(R.id.textview_settings_note_usekeychain_addition_2);
        syncCheckBox = (CheckBox) finder.internalFindViewById(R.id.checkbox_pull_wifi);
        passwordCheckBox = (CheckBox) finder.internalFindViewById(R.id.checkbox_push_messages);
        deviceInfoView = (TextView) finder.internalFindViewById(R.id.textview_settings_version);
        syncLabel = (TextView) finder.internalFindViewById(R.id.textview_settings_time_interval_value);

        // These four views are needed only for their click listeners and are not kept in fields.
        View pushMessagesBtn = finder.internalFindViewById(R.id.button_settings_push_messages);
        View wifiSyncButton = finder.internalFindViewById(R.id.button_settings_pull_wifi);
        View securityButton = finder.internalFindViewById(R.id.button_open_android_security_settings);
        View syncNowButton = finder.internalFindViewById(R.id.button_settings_time_interval_pull_messages);

        if (pushMessagesBtn != null) {
            pushMessagesBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SettingsFragment2.this.togglePassword();
                }
            });
        }
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SettingsFragment2.this.toggleKeychain();
                }
            });
        }
        if (wifiSyncButton != null) {
            wifiSyncButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SettingsFragment2.this.toggleSync();
                }
            });
        }
        // The security-settings button and the lock-screen menu item share the enableSyncOrPrompt
        // handler.
        if (securityButton != null) {
            securityButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SettingsFragment2.this.enableSyncOrPrompt();
                }
            });
        }
        if (syncNowButton != null) {
            syncNowButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SettingsFragment2.this.syncNow();
                }
            });
        }
        // Check listeners fire on every change of the checked state, including setChecked calls
        // made after this point.
        if (syncCheckBox != null) {
            syncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingsFragment2.this.onSyncChanged(buttonView, isChecked);
                }
            });
        }
        if (passwordCheckBox != null) {
            passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingsFragment2.this.onSyncOptionChanged(buttonView, isChecked);
                }
            });
        }
        // initialize runs last, after every found view is bound and its listener attached.
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each matching item is handled and reported as consumed with true; any other id falls
        // through to the base class.
        int id = menuItem.getItemId();
        if (id == R.id.action_settings_show_log) {
            exportLogAndOpen();
            return true;
        }
        if (id == R.id.action_settings_save_log) {
            pickLogSaveLocation();
            return true;
        }
        if (id == R.id.action_settings_open_lockscreen_settings) {
            enableSyncOrPrompt();
            return true;
        }
        if (id == R.id.action_settings_user_id_level_basic) {
            setIdLevelBasic();
            return true;
        }
        if (id == R.id.action_settings_user_id_level_premium) {
            setIdLevelPremium();
            return true;
        }
        if (id == R.id.action_settings_invalidate_credentials) {
            invalidatePassword();
            return true;
        }
        if (id == R.id.action_settings_invalidate_token) {
            invalidateAccessToken();
            return true;
        }
        if (id == R.id.action_settings_force_relogin) {
            setExpiryToEpoch();
            return true;
        }
        if (id == R.id.action_settings_force_exception) {
            deleteTestFile();
            return true;
        }
        if (id == R.id.action_settings_server_health) {
            onSettingsCleared();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // The base back handling is queued on the main thread through UiThreadExecutor with zero
        // delay instead of running inside this call.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SettingsFragment2.super.onBackPressed();
            }
        }, 0L);
    }

    /**
     * The builder is typed for SettingsFragment, but the fragments it builds are this subclass.
     */
    public static class SettingsFragmentBuilder extends FragmentBuilder<SettingsFragmentBuilder, SettingsFragment> {
        public SettingsFragment build() {
            SettingsFragment2 settingsFragment = new SettingsFragment2();
            // args is the Bundle collected by FragmentBuilder's argument methods; attaching it
            // before returning lets the fragment read it through getArguments.
            settingsFragment.setArguments(args);
            return settingsFragment;
        }
    }
}
