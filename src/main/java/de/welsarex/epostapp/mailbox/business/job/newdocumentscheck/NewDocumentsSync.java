package de.welsarex.epostapp.mailbox.business.job.newdocumentscheck;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.details.Flag;
import de.welsarex.epostapp.mailbox.business.letter.MailboxPreconditionChecker;
import de.welsarex.epostapp.mailbox.views.helper.NewLetterNotifier;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.NetworkHelper;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.LogMessage;

/**
 * first step for synchronisation of storages with actual documents retrieved via network
 * preconditions will be checked and main service may be run if possible
 */

public class NewDocumentsSync {

    AppPreferences preferences;

    NewLetterNotifier letterRefresher;

    NetworkHelper networkInfo;

    Flag syncStatus;

    MailboxPreconditionChecker session;

    CrashReporter logger;

    /**
     * The flag is set before performSync, so another call is rejected by canSync until performSync
     * clears it.
     */
    public void runSync() {

        if (canSync()) {

            syncStatus.setValue(true);


            performSync();


        }
    }

    /**
     * Checks run in order: sync already running, any connection, then Wi-Fi if the user limited
     * background sync to it.
     */
    private boolean canSync() {
        // no concurrent refresh
        if (syncStatus.getValue()) {
            return false;
        }

        // Internet required
        if (! networkInfo.isConnected2()) {
            logger.trackEvent(new LogMessage().append(" - Keine internetverbindung"));
            return false;
        }

        // Background refresh only through wifi
        if (preferences.backgroundSyncOnlyWifi.getValue()) {
            if (!networkInfo.isWifiConnected()) {
                logger.trackEvent(new LogMessage().append(" - Nachrichten nur mit Wlan abrufen - kein Wlan"));
                return false;
            }
        }

        // all conditions are met  - sync may be performed
        return true;
    }

    /**
     * An override may run this later; syncStatus stays true until this body resets it.
     */
    protected void performSync() {
        // JobRequests (Idling)
        IdlingTracker.getInstance().increment();

        // Refresh only if we have no error
        if (session.check().enabled) {
            this.letterRefresher.checkNewLetters();
        } else {
            // The stored service error makes the dispatcher skip every later check until it is
            // cleared.
            preferences.serviceError.setValue(true);
        }

        syncStatus.setValue(false);
        IdlingTracker.getInstance().decrement();
    }
}
