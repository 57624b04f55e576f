/*
 * Drives the settings screen: keychain use, security hints, push and pull options, the sync
 * interval label and log export, delegating most decisions to syncController and keyManager.
 * initialize must run after the public collaborator fields and views are set. It binds the
 * presenter and dialogs to this view, applies the stored settings, refreshes the keychain
 * controls, attaches the keychain checkbox listener and may show a one-time keychain message.
 * keyManager's key flag is the stored state that the keychain checkbox mirrors, while preferences
 * record whether the first-start hint was offered.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.setup.PreferencesSync;
import de.welsarex.epostapp.common.setup.VersionSupport;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.file.FileDialog;
import de.welsarex.epostapp.common.ui.dialog.base.file.FileDialogMode;
import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.filetypes.AppInfo;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.tools.StreamUtils;
import de.welsarex.epostapp.tools.Toaster;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.tools.ui.BaseFragment;
import de.welsarex.keygeneration.KeyGenerationException;
import de.welsarex.keygeneration.KeyManager;
import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class SettingsFragment
        extends BaseFragment
        implements SettingsView
{
    /**
     * Fixed source of every log copy; both the viewer export and the save dialog read from here.
     */
    private final static String SETTINGS_LOG_FILE = "/data/data/de.welsarex.epostapp/files/log/de.welsarex.epostapp.log";
    private final static String DEFAULT_LOG_SAVE_LOCATION = "/sdcard/de.welsarex.epostapp.log";
    private final static String SETTINGS_TEST_FILE = "/data/data/de.welsarex.epostapp/files/test.test";
    public AppPreferences preferences;
    public TextView rootWarningView;
    public TextView rootNoteView;
    public TextView commonWarningView;
    public TextView keychainNoteView;

    public KeychainDialogs dialogs;
    public SettingsPresenter syncController;
    public PreferencesSync keychainManager;
    public Button actionButton;
    public KeyManager keyManager;
    public CheckBox keychainCheckBox;
    public VersionSupport securityState;
    public Toaster ioHelper;
    ConfigReader deviceSupport;
    CrashReporter errorLogger;
    CheckBox syncCheckBox;
    CheckBox passwordCheckBox;
    TextView deviceInfoView;
    TextView syncLabel;


    public void initialize()
    {
        syncController.setView(this);
        dialogs.setHost(this);
        syncController.applyUseKeychain();
        syncController.applyPushMessages();
        syncController.applyPullWifi();
        refreshKeychainState();
        bindKeychainToggle();
        AppInfo versionName = new AppInfo(getContext());
        String deviceInfo = versionName.getVersionInfo();
        this.deviceInfoView.setText(deviceInfo);
        refreshTimeInterval();


        // These locals hold, in order, keychain availability, the androidSecurityActivityOpened
        // flag, the keychainLockedActivityOpened flag and firstStartDone. The message shows only
        // when first start is not done, both flags are set, a keychain exists and the key flag is
        // unset.
        boolean securityActivityOpened;
        try
        {
            securityActivityOpened = keyManager.isKeyChainAvailable();
        }
        catch (KeyGenerationException e)
        {
            // A key store failure is not recoverable here; wrapping it in an unchecked exception
            // aborts initialize.
            throw new IllegalStateException(e);
        }

        boolean timeout = preferences.androidSecurityActivityOpened.get();
        boolean keychainLockedOpened = preferences.keychainLockedActivityOpened.get();
        boolean androidSecurityActivityOpened = preferences.firstStartDone.get();
        boolean hasKeyFlag = keyManager.hasKeyFlag();
        if (!androidSecurityActivityOpened && timeout && securityActivityOpened && !hasKeyFlag && keychainLockedOpened)
        {
            dialogs.showBackKeychainMessage();
        }

        // Both one-shot flags are cleared after the check, so the message appears at most once for
        // each time they are set.
        if (keychainLockedOpened)
        {
            preferences.keychainLockedActivityOpened.set(Boolean.valueOf(false));
        }

        if (timeout)
        {
            preferences.androidSecurityActivityOpened.set(Boolean.valueOf(false));
        }

    }

    @Override
    public void refreshTimeInterval()
    {
        // The label is the fixed prefix followed by whatever text the presenter returns for the
        // current interval.
        String time = syncController.getTimeIntervalText();
        syncLabel.setText("Synchronisation " + time);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Re-read on every resume so the controls follow keychain changes made while the fragment
        // was paused.
        refreshKeychainState();
    }

    /**
     * Pull WiFi changes go straight to the presenter; setPullWifi is the reverse path and only
     * sets syncCheckBox.
     */
    void onSyncChanged(CompoundButton buttonView, boolean isChecked)
    {
        syncController.setPullWifiEnabled(isChecked);
    }

    @Override
    public void setPullWifi(boolean value)
    {
        syncCheckBox.setChecked(value);
    }

    void onSyncOptionChanged(CompoundButton buttonView, boolean isChecked)
    {
        syncController.setPushMessagesEnabled(isChecked);
    }

    /**
     * Push messages are shown on passwordCheckBox; value must not be null, because setChecked
     * takes a primitive boolean.
     */
    @Override
    public void setPushMessages(Boolean value)
    {
        passwordCheckBox.setChecked(value);
    }

    /**
     * Ignored: bindKeychainToggle drives the keychain checkbox from keyManager's key flag instead.
     */
    @Override
    public void setUseKeychain(Boolean value)
    {
    }

    /**
     * rootHint is the supportsJellyBeanMr2 result: true shows only the note with its first text,
     * while false shows the warning plus the note with the other text.
     */
    private void updateRootNotes(boolean rootHint)
    {
        if (rootHint)
        {
            rootNoteView.setVisibility(View.VISIBLE);
            rootNoteView
            .setText(R.string.textview_settings_note_at_least_jb);
            rootWarningView.setVisibility(View.GONE);
        }
        else
        {
            rootWarningView.setVisibility(View.VISIBLE);
            rootNoteView.setVisibility(View.VISIBLE);
            rootNoteView
            .setText(R.string.textview_settings_note_at_least_ics_not_rooted);
        }
    }

    /**
     * Takes the same input as updateRootNotes; the common warning is visible only when that check
     * is false.
     */
    private void updateIcsNote(boolean rootHint)
    {
        if (rootHint)
        {
            commonWarningView.setVisibility(View.GONE);
        }
        else
        {
            commonWarningView.setVisibility(View.VISIBLE);
            commonWarningView
                .setText(R.string.textview_settings_note_at_least_ics_common);
        }
    }

    /**
     * hint decides first: true disables both controls whatever available says, and only when hint
     * is false does available enable them. Both Booleans are unboxed, so neither may be null. The
     * keychain note is hidden on every call.
     */
    private void updateKeychainButtons(Boolean available, Boolean hint)
    {
        keychainNoteView.setVisibility(View.GONE);

        if (hint)
        {
            keychainCheckBox.setEnabled(false);
            actionButton.setEnabled(false);
        }
        else if (available)
        {
            keychainCheckBox.setEnabled(true);
            actionButton.setEnabled(true);
        }
        else
        {
            keychainCheckBox.setEnabled(false);
            actionButton.setEnabled(false);

        }
    }

    /**
     * Queries both sources on every call; the single version result feeds all three update
     * helpers.
     */
    public void refreshKeychainState()
    {
        Boolean keychainExists;
        try
        {
            keychainExists = keyManager.isKeyChainAvailable();
        }
        catch (KeyGenerationException e)
        {
            throw new IllegalStateException(e);
        }
        Boolean androidVersionSupported = securityState.supportsJellyBeanMr2();

        updateRootNotes(androidVersionSupported);
        updateIcsNote(androidVersionSupported);
        updateKeychainButtons(keychainExists, androidVersionSupported);
    }

    /**
     * firstStartDone is set right after the hint is requested, not in the listener, so the hint
     * counts as offered even if the user dismisses it or it is still queued. Only a positive
     * answer goes on to onInboxRequested.
     */
    public void enableKeychain()
    {
        ThreeButtonListener listener = new ThreeButtonListener()
        {
            @Override
            public void onPositive()
            {
                syncController.onInboxRequested();
            }

            @Override
            public void onNegative()
            {

            }

            @Override
            public void onCancel()
            {

            }
        };

        dialogs.showSecurityHint(listener);
        preferences.firstStartDone.set(Boolean.valueOf(true));
    }

    /**
     * Callers must clear any earlier listener first, since setChecked here would otherwise fire it
     * and reopen an alert; the negative and cancel paths below do this.
     */
    public void bindKeychainToggle()
    {
        Boolean checked = keyManager.hasKeyFlag();
        keychainCheckBox.setChecked(checked);
        final CheckBox toggle = keychainCheckBox;

        ThreeButtonListener enableListener = new ThreeButtonListener()
        {
            @Override
            public void onPositive()
            {

                // The key flag is written and synced only on a positive answer; if first start is
                // not done yet, enabling also offers the security hint.
                keyManager.setKeyFlag(true);
                keychainManager.sync();
                Boolean firstStartDone = preferences.firstStartDone.get();
                if (!firstStartDone)
                {
                    enableKeychain();
                }

            }

            @Override
            public void onNegative()
            {
                // Declining undoes the tap: the listener is removed, then rebinding resets the
                // checkbox to the unchanged key flag without reopening the alert. Example: flag
                // false, user checks, taps no, and the checkbox returns to unchecked.
                toggle.setOnCheckedChangeListener(null);
                bindKeychainToggle();
            }

            @Override
            public void onCancel()
            {
                toggle.setOnCheckedChangeListener(null);
                bindKeychainToggle();
            }
        };

        ThreeButtonListener disableListener = new ThreeButtonListener()
        {
            @Override
            public void onPositive()
            {
                // Disabling never offers the security hint; it only clears the flag and syncs.
                keyManager.setKeyFlag(false);
                keychainManager.sync();
            }

            @Override
            public void onNegative()
            {
                toggle.setOnCheckedChangeListener(null);
                bindKeychainToggle();
            }

            @Override
            public void onCancel()
            {
                toggle.setOnCheckedChangeListener(null);
                bindKeychainToggle();
            }
        };

        // Each checked change, whether from a tap, performClick or setChecked, reaches this
        // listener and opens the matching alert; the stored flag changes only through the
        // listeners above.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {

                if (checked)
                {
                    dialogs.showKeychainSetAlert(enableListener);
                }
                else
                {
                    dialogs.showKeychainUnsetAlert(disableListener);
                }
            }
        });
    }

    /**
     * Copies the app log to DEFAULT_LOG_SAVE_LOCATION and asks the system to open it as
     * text/plain. If either stream cannot be opened, the cause is already logged and nothing is
     * launched.
     */
    public void exportLogAndOpen()
    {

        FileInputStream log = openLogFile(SETTINGS_LOG_FILE);
        FileOutputStream logExport = createLogOutput(DEFAULT_LOG_SAVE_LOCATION);

        if (log == null || logExport == null)
        {
            StreamUtils.closeQuietly(log);
            StreamUtils.closeQuietly(logExport);
            return;
        }

        // Copy errors are logged and swallowed, so the finally block still closes both streams
        // before the viewer intent is sent.
        try
        {
            try
            {
                StreamUtils.copy(log, logExport);
            }
            catch (IOException ex)
            {
                errorLogger.trackEvent(new LogMessage().setMessage("Error showing log")
                                           .setDetails(new ErrorDetail("error", ex)));
            }
        }
        finally
        {
            StreamUtils.closeQuietly(log);
            StreamUtils.closeQuietly(logExport);
            // The exported file is opened even if copying failed.
            Intent target = new Intent();
            target.setAction("android.intent.action.VIEW");
            File logFile = new File(DEFAULT_LOG_SAVE_LOCATION);
            target.setDataAndType(Uri.fromFile(logFile), "text/plain");
            startActivity(target);
        }
    }

    /**
     * Returns null instead of throwing when the file cannot be opened, after logging the cause;
     * callers must check for null.
     */
    private FileInputStream openLogFile(String path)
    {
        FileInputStream log = null;
        try
        {
            log = new FileInputStream(path);
        }
        catch (IOException ex)
        {
            errorLogger.trackEvent(new LogMessage().setMessage("Error showing log")
                                       .setDetails(new ErrorDetail("error", ex)));
        }

        return log;
    }

    /**
     * Same contract as openLogFile on the output side; an existing file at path is overwritten.
     */
    private FileOutputStream createLogOutput(String path)
    {
        FileOutputStream output = null;
        try
        {
            output = new FileOutputStream(path);
        }
        catch (IOException ex)
        {
            errorLogger.trackEvent(new LogMessage().setMessage("Error showing log")
                                       .setDetails(new ErrorDetail("error", ex)));
        }

        return output;
    }

    /**
     * The chosen path arrives later through the FileDialog callback, which calls writeLogTo; .log
     * is passed as the only extension.
     */
    public void pickLogSaveLocation()
    {
        String[] completeFileNameExtensions = new String[]{".log"};
        SettingsFragment fragment = this;
        FileDialog fileDialog = new FileDialog(getContext(), FileDialogMode.SAVE,
                                               (s -> fragment.writeLogTo(s)), completeFileNameExtensions,
                                               null);
        fileDialog.show();
    }

    /**
     * Unlike exportLogAndOpen, nothing is launched afterwards, and the toast appears only when the
     * copy finishes without an IOException.
     */
    private void writeLogTo(String path)
    {
        FileInputStream log = openLogFile(SETTINGS_LOG_FILE);
        FileOutputStream logExport = createLogOutput(path);

        if (log == null || logExport == null)
        {
            StreamUtils.closeQuietly(log);
            StreamUtils.closeQuietly(logExport);
            return;
        }

        try
        {
            StreamUtils.copy(log, logExport);
            showLogSaved();
        }
        catch (IOException ex)
        {
            errorLogger.trackEvent(
            new LogMessage().setMessage("Error saving log")
                .setDetails(new ErrorDetail("error", ex)));
        }
        finally
        {
            StreamUtils.closeQuietly(log);
            StreamUtils.closeQuietly(logExport);
        }

    }


    /**
     * performClick toggles the checkbox like a tap, so its change handling runs as well.
     */
    public void togglePassword()
    {
        passwordCheckBox.performClick();
    }


    /**
     * This opens the keychain set or unset alert, since the checkbox listener reacts to the
     * toggle.
     */
    public void toggleKeychain()
    {
        keychainCheckBox.performClick();
    }

    public void toggleSync()
    {
        syncCheckBox.performClick();
    }


    /**
     * Applies the security settings directly when first start is done, a keychain exists or the
     * key flag is set. Only when all three are false does it ask first, applying them on
     * confirmation and doing nothing on decline.
     */
    public void enableSyncOrPrompt()
    {

        Boolean keychainExists;
        try
        {
            keychainExists = keyManager.isKeyChainAvailable();
        }
        catch (KeyGenerationException e)
        {
            throw new IllegalStateException(e);
        }
        Boolean firstStartDone = preferences.firstStartDone.get();
        Boolean keychainManualChange = keyManager.hasKeyFlag();

        if (firstStartDone || keychainExists || keychainManualChange)
        {
            syncController.applySecuritySettings();
        }
        else
        {
            ConfirmListener listener = new ConfirmListener()
            {
                @Override
                public void onPositive()
                {

                    syncController.applySecuritySettings();
                }

                @Override
                public void onNegative()
                {

                }
            };
            dialogs.showSettingsBackHint(listener);
        }
    }

    /**
     * Only opens the interval dialog through the presenter; no synchronisation happens in this
     * method.
     */
    public void syncNow()
    {
        syncController.showTimeIntervalDialog();
    }

    protected void onSettingsCleared()
    {
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The debug menu, and the parent's menu handling, are used only when deviceSupport reports
        // a debuggable build; otherwise this fragment adds no items.
        if (deviceSupport.isDebuggable())
        {
            inflater.inflate(R.menu.menu_settingsbuttons, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    /**
     * These helpers overwrite stored preference values directly, without going through the
     * presenter.
     */
    protected void setIdLevelBasic()
    {
        preferences.idLevel.set(IdLevel.basic);
    }

    protected void setIdLevelPremium()
    {
        preferences.idLevel.set(IdLevel.premium);
    }

    protected void invalidatePassword()
    {
        preferences.password.set("InvalidatedPasswordFromATeamForATest");
    }

    protected void invalidateAccessToken()
    {
        preferences.accessToken.set("InvalidatedAccessTokenFromATeamForATest");
    }

    protected void setExpiryToEpoch()
    {
        // Date(0) is the epoch, so a comparison with the current time finds the refresh point
        // already in the past.
        preferences.accessTokenRefreshNeeded.set(new Date(0));
    }

    protected void deleteTestFile()
    {
        getActivity().getFileStreamPath(SETTINGS_TEST_FILE).delete();
    }


    private void showLogSaved()
    {
        ioHelper.show("Log gespeichert");
    }

    /**
     * Returns no view; this class never assigns its view fields, so they must be set before
     * initialize runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return null;
    }
}
