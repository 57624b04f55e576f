/*
 * Lazily created singleton that receives analytics actions, events and errors. Each method body is
 * empty, so calls record nothing.
 */
package de.welsarex.epostapp.tools.errors.analytics;

import android.content.Context;

import de.welsarex.epostapp.tools.errors.analytics.events.LogEvent;

/**
 * Logger for events and errors; all logging methods are currently no-ops.
 */
public class Logger2 {

    private static Logger2 instance;

    private Logger2() {
        // private constructor
    }

    /**
     * Synchronized, so concurrent first calls still end up sharing one instance.
     */
    public static synchronized Logger2 getInstance() {

        if (instance == null) {

            instance = new Logger2();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * The context and debug flag are accepted but not stored.
     */
    public void init(Context context, boolean debug) {
    }

    public void logAction(LogEvent event) {
    }

    public void logEvent(String category, String action, String label) {
    }

    /**
     * Takes the CrashInfo category, message and cause in that order.
     */
    public void logError(String description, String reason, Throwable throwable) {
    }
}
