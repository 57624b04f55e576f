/*
 * Holds the logic behind the settings screen. It reads and writes AppPreferences entries and
 * pushes their values to a SettingsView. It keeps a pending pull interval while the interval
 * dialog is open and opens the lock-screen settings or the inbox through the navigators. Its
 * dependencies are package-private fields filled by SettingsPresenterImpl. setView must be called
 * before any apply method or the interval dialog, since those dereference view.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.mailbox.business.job.newdocumentscheck.NewDocumentsCheckScheduler;
import de.welsarex.epostapp.mailbox.views.LetterNavigator;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.ui.ActivityHost;
import de.welsarex.keygeneration.KeyGenerationException;
import de.welsarex.keygeneration.KeyManager;

public class SettingsPresenter {

    SettingsView view;
    Context context;

    PullMessageIntervalDialog dialogPresenter;

    Navigator stateManager;

    KeyManager keyGenerator;
    NewDocumentsCheckScheduler documentCheck;
    LetterNavigator navigator;
    AppPreferences preferences;

    private Logger2 keychainState = Logger2.getInstance();
    /**
     * Built during field initialisation with this presenter, before the subclass constructor
     * assigns the dependencies.
     */
    SettingsDialogCallback changeListener = new SettingsDialogCallback(this);
    /**
     * -1 means no pending choice; otherwise the field holds a minute count, not an array index.
     */
    private int timeIntervalIndex = -1;

    public int getTimeIntervalIndex() {
        if (timeIntervalIndex < 0) {
            // Without a pending choice the saved interval is returned.
            return preferences.serviceCheckIntervalMinutes.get();
        }
        return timeIntervalIndex;
    }

    public void setTimeIntervalIndex(final int val) {
        if (val == -1) {
            timeIntervalIndex = preferences.serviceCheckIntervalMinutes.get();
        } else {
            // Any other value indexes PullInterval.values(); a value below -1 or past the last
            // entry throws ArrayIndexOutOfBoundsException.
            timeIntervalIndex = PullMessageIntervalDialog.PullInterval.values()[val].minutes;
        }
    }

    public String getTimeIntervalText() {
        // The label comes from the saved minutes, not the pending choice, so it changes only after
        // saveTimeInterval.
        return context.getString(PullMessageIntervalDialog.PullInterval.fromMinutes(preferences.serviceCheckIntervalMinutes.get()).labelRes);
    }

    public void setView(final SettingsView view) {
        this.view = view;
    }

    public void onInboxRequested() {
        navigateToInbox();
    }

    private void navigateToInbox() {
        navigator.openFolder("inbox");
    }

    /**
     * A KeyGenerationException becomes an unchecked IllegalStateException.
     * androidSecurityActivityOpened is read by StartPresenter on the next startup to open the
     * Settings screen again.
     */
    public void applySecuritySettings() {
        Boolean hasKeychain;
        try {
            hasKeychain = keyGenerator.isKeyChainAvailable();
        } catch (KeyGenerationException e) {
            throw new IllegalStateException(e);
        }

        Boolean firstStartDone = preferences.firstStartDone.get();
        Boolean hasKeys = keyGenerator.hasKeyFlag();

        preferences.androidSecurityActivityOpened.set(true);
        // The locked flag is raised only when first start is not done, no keychain is available
        // and no key flag exists.
        if (!firstStartDone && !hasKeychain && !hasKeys) {
            preferences.keychainLockedActivityOpened.set(true);
        }

        stateManager.openLockSettings();
    }

    public void setPullWifiEnabled(boolean enabled) {
        preferences.backgroundSyncOnlyWifi.set(enabled);
    }

    public void applyPullWifi() {
        Boolean wifiSync = preferences.backgroundSyncOnlyWifi.get();
        view.setPullWifi(wifiSync);
    }

    public void applyUseKeychain() {
        Boolean checked = preferences.flurryTrackingEnabled.get();
        view.setUseKeychain(checked);
    }

    public void setPushMessagesEnabled(boolean enabled) {
        preferences.pushMessagesEnabled.set(enabled);
    }

    public void applyPushMessages() {
        Boolean enabled = preferences.pushMessagesEnabled.get();
        view.setPushMessages(enabled);
    }

    public void showTimeIntervalDialog() {
        // The view's activity must implement ActivityHost, or this cast throws ClassCastException.
        dialogPresenter.setHost((ActivityHost) view.getActivity());
        dialogPresenter.showForInterval(changeListener, getTimeIntervalIndex());
    }

    public void saveTimeInterval() {
        // This stores the pending value, or the saved one when none is pending. Storing comes
        // before the label refresh, and getTimeIntervalText reads only the saved value.
        preferences.serviceCheckIntervalMinutes.set(getTimeIntervalIndex());
        documentCheck.cancelAndReschedule();
        view.refreshTimeInterval();
    }


}
