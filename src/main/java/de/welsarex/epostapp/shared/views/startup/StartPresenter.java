/*
 * Runs startup as a chain of dialogs shown one at a time. continueStartup checks each step in
 * order and stops at the first step that shows a dialog. That dialog's callbacks later call
 * continueStartup again, and the flag they set or the note they delete keeps the same step from
 * matching twice. When no dialog is due, it opens settings if the flag set by SettingsPresenter is
 * raised. The key-reset path instead clears the session and restarts the process.
 */
package de.welsarex.epostapp.shared.views.startup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.ui.dialog.AlertDialogFactory;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.tools.CrashNoteManager;
import de.welsarex.epostapp.tools.SessionStore;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.keygeneration.KeyGenerationException;
import de.welsarex.keygeneration.KeyManager;

public class StartPresenter {

    Navigator navigator;
    CrashNoteManager sessionManager;

    KeyManager keyGenerator;
    SessionStore keyCleaner;
    AppPreferences preferences;
    AlertDialogFactory dialogs;

    private Logger2 dataStore = Logger2.getInstance();
    /**
     * Set only when the presenter is built from a BaseActivity; continueStartup and restartApp
     * dereference it.
     */
    BaseActivity activity;

    /**
     * Only binds the dialog factory to the activity; no dialog is shown here.
     */
    public void showStartDialog() {
        dialogs.setHost(activity);
    }

    public void continueStartup() {
        // A raised stateFlag consumes exactly one call: it is reset and nothing is shown.
        if (activity.stateFlag) {
            activity.stateFlag = false;
            return;
        }
        // Nothing is shown while the activity is not attached.
        if (!activity.isAttached()) {
            return;
        }
        // Steps in order: update or migration, privacy hint, crash note, key reset, then the
        // settings redirect. Each step returns true when it shows a dialog, which ends this pass.
        // The first two checks return false here, so the chain starts at the privacy hint.
        boolean shown = hasPendingUpdate() || hasPendingMigration();

        if (!shown) {
            shown = showPrivacyDialog();
        }

        if (!shown) {
            shown = showSessionDialog();
        }

        if (!shown) {
            shown = showKeyGenerationDialog();
        }

        if (!shown) {
            openHomeIfRequested();
        }
    }

    private boolean hasPendingUpdate() {
        return false;
    }

    private boolean hasPendingMigration() {
        return false;
    }

    /**
     * Reads the flag set by SettingsPresenter.applySecuritySettings. It is not cleared here: the
     * Settings screen opened on the way back from the lock-screen settings clears it.
     */
    private boolean openHomeIfRequested() {
        if (preferences.androidSecurityActivityOpened.get()) {
            navigator.openSettings(true);
            return true;
        }
        return false;
    }

    private boolean showSessionDialog() {
        // With a crash note present, confirming shows the note and declining deletes it unseen.
        // Both paths delete it before resuming, so the note is offered once.
        if (sessionManager.hasCrashNote()) {
            dialogs.showCrashConfirmDialog(new ConfirmListener() {
                @Override
                public void onPositive() {
                    showMessageDialog();
                }

                @Override
                public void onNegative() {
                    //Delete crash log silently
                    sessionManager.deleteCrashNote();
                    continueStartup();
                }
            });

            return true;
        }
        return false;
    }

    private void showMessageDialog() {
        String crashNote = sessionManager.loadCrashNote();
        dialogs.showCrashDialog(crashNote, new ConfirmListener() {

            @Override
            public void onPositive() {
                deleteAndContinue();
            }

            @Override
            public void onNegative() {
                deleteAndContinue();
            }

            // Both buttons end here, and the note is deleted before continueStartup so the crash
            // step does not match on the next pass.
            public void deleteAndContinue() {
                sessionManager.deleteCrashNote();
                continueStartup();
            }
        });
    }

    private boolean showKeyGenerationDialog() {
        boolean hasKeychain;
        try {
            hasKeychain = keyGenerator.isKeyChainAvailable();
        } catch (KeyGenerationException e) {
            throw new IllegalStateException(e);
        }
        boolean hasKeys = keyGenerator.hasKeyFlag();
        boolean resetHint = preferences.showSecurityResetHint.get();
        // Reset is offered when keys are flagged but no keychain is available, or when the reset
        // hint is set. For example, hasKeys true and hasKeychain false shows it even with the hint
        // off.
        if ((hasKeys && !hasKeychain) || resetHint) {
            dialogs.showResetTextDialog(new ConfirmListener() {
                @Override
                public void onPositive() {
                    clearAndRestart();
                }

                @Override
                public void onNegative() {
                    clearAndRestart();
                }

                // Both buttons run this path: it clears the session, calls loadKey and clears the
                // hint flag so the dialog does not reappear. It then restarts the process, so
                // startup does not resume in this one.
                private void clearAndRestart() {
                    keyCleaner.clearSession();
                    try {
                        keyGenerator.loadKey();
                    } catch (KeyGenerationException e) {
                        throw new IllegalStateException(e);
                    }
                    preferences.showSecurityResetHint.set(false);
                    restartApp();
                }
            });
            return true;
        }
        return false;
    }

    protected void restartApp() {
        // Restarting works by scheduling the launch intent with AlarmManager 500 ms from now and
        // then ending the process with System.exit, so the alarm relaunches the app.
        final Intent intent = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
        // only the newest restart fires.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
        System.exit(0);
    }

    /**
     * Every button sets securityHintDone, so the hint appears at most once. The security (negative)
     * button opens settings instead of resuming startup.
     */
    private boolean showPrivacyDialog() {
        boolean done = preferences.securityHintDone.get();
        // Shown only while no key flag exists and the hint has not been answered.
        if (!keyGenerator.hasKeyFlag() && !done) {
            dialogs.showSecurityHintDialog(new ThreeButtonListener() {
                @Override
                public void onPositive() {
                    preferences.securityHintDone.set(true);
                    continueStartup();
                }

                @Override
                public void onNegative() {
                    preferences.securityHintDone.set(true);
                    navigator.openSettings(true);
                }

                @Override
                public void onCancel() {
                    preferences.securityHintDone.set(true);
                    continueStartup();
                }
            });
            return true;
        }
        return false;
    }
}
