/*
 * Forwards log messages and crash reports. trackEvent, beginTracking and endTracking map to debug,
 * warn and error on a Logger that is configured on first use. reportCrash first applies the
 * debuggable check and then passes the CrashInfo fields to Logger2.
 */
package de.welsarex.epostapp.tools.errors;

import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.logging.LogMessage;
import de.welsarex.logging.LogMode;
import de.welsarex.logging.Logger;
import de.welsarex.logging2.LogcatPrinter;

public class CrashReporter {

    /**
     * Package-private so that a subclass in this package can set it; until then it is null, and
     * isDebuggable would throw a NullPointerException.
     */
    ConfigReader config;

    private Logger tracker;

    public void trackEvent(LogMessage content) {
        getTracker().debug(content);
    }

    public void endTracking(LogMessage content) {
        getTracker().error(content);
    }

    public void beginTracking(LogMessage content) {
        getTracker().warn(content);
    }

    /**
     * Configures the Logger on the first call only, with the EPOST-APP tag, production mode and a
     * logcat printer; later calls reuse the cached reference.
     */
    private Logger getTracker() {

        if (tracker == null) {
            tracker = Logger.getInstance();
            tracker.configure(
                    "EPOST-APP",
                    LogMode.PRODUCTION,
                    new LogcatPrinter(1));
        }

        return tracker;
    }

    public void reportCrash(Throwable throwable, CrashInfo info) {

        // In a debuggable configuration this throws, so Logger2 is not reached; otherwise the
        // crash is only logged.
        handleError(throwable);
        Logger2.getInstance().logError(info.category, info.message, info.cause);
    }

    // Rethrows the error in debuggable configurations.
    public void handleError(Throwable throwable) {

        if (isDebuggable()) {
            throw new RuntimeException(throwable);
        }
    }

    private boolean isDebuggable() {

        return config.isDebuggable();
    }
}
