package de.welsarex.epostapp.mailbox.business.job.newdocumentscheck;

import android.content.Context;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.keygeneration.KeyGenerationException;
import de.welsarex.keygeneration.KeyManager;
import de.welsarex.logging.LogMessage;

/**
 * function for checking preconditions for synchronisation of local storage with new documents in Mailbox
 */

public class NewDocumentsCheckDispatcher {

    /**
     * Entry point for each periodic run; nothing happens unless the keys are present.
     */
    public void checkAndRun() {

        if (EPostApplication.getInstance().ensureKeys()) {
            checkService();
        } else {
            logger.trackEvent(new LogMessage().append( " - EPostAppPreferenceManager nicht gesetzt."));
            // do nothing - no service check may happen without signing in first
        }

    }

    /**
     * An interval of 0 disables checks, and a stored service error blocks them.
     */
    private void checkService() {
        if (preferences.serviceCheckIntervalMinutes.getValue() != 0) {

            if (! preferences.serviceError.getValue()) {

                // With the key flag set, an open key chain plus a token and client credentials are
                // required; without it, a token alone is enough.
                if (this.keyChain.hasKeyFlag()) {

                    checkKeyChain();

                } else {
                    checkTokenOnly();
                }

            } else {
                logger.trackEvent(new LogMessage().append(" - Service Probleme - z.B. kein Token"));
                // do nothing - no service check may happen
            }
        } else {
            logger.trackEvent(new LogMessage().append(" - Service Intervall auf 0 - deaktiviert"));
            // do nothing - no service check may happen
        }
    }

    private void checkKeyChain() {
        boolean keyChainAvailable;
        try {
            keyChainAvailable = this.keyChain.isKeyChainAvailable();

        } catch (KeyGenerationException e1) {

            // A key generation failure is rethrown unchecked, so it escapes doWork.
            throw new IllegalStateException(e1);
        }
        // check KeyChain (no login)
        if (keyChainAvailable) {

            this.loginSession = AppLoginManager.getInstance(this.context);

            // check Login (Token)
            if (this.loginSession.hasToken() && this.loginSession.hasClientCredentials()) {
                // KeyChain, Token and UserCredentials set

                this.sync.runSync();

            } else {
                logger.trackEvent(new LogMessage().append(" - Kein Access Token und/oder keine User Credentials"));
                // do nothing - no service check may happen without Token (user isn't logged in)
            }



        } else {
            logger.trackEvent(new LogMessage().append(" - KeyChain nicht offen"));
            // KeyChain not opened => no service check may happen
        }
    }

    private void checkTokenOnly() {
        logger.trackEvent(new LogMessage().append(" - KeyChain nicht aktiviert. Versuch über Token allein"));

        this.loginSession = AppLoginManager.getInstance(this.context);

        // check Login (Token)
        if (this.loginSession.hasToken()) {
            // Token set

            this.sync.runSync();

        } else {
            logger.trackEvent(new LogMessage().append(" - KeyChain nicht aktiviert und kein Token"));
            // do nothing - no service check may happen without Token (user isn't logged in)
        }


    }


    /**
     * Stays null until checkKeyChain or checkTokenOnly assigns it.
     */
    LoginManager loginSession = null;

    Context context;

    KeyManager keyChain;

    NewDocumentsSync sync;

    AppPreferences preferences;

    CrashReporter logger;

}
