/*
 * Immutable holder for a category, message and cause, which CrashReporter.reportCrash hands on to
 * Logger2.logError.
 */
package de.welsarex.epostapp.tools.errors;

public final class CrashInfo {

    public final String category;
    public final Throwable cause;
    public final String message;

    public CrashInfo(String category, String message, Throwable cause) {

        this.category = category;
        this.cause = cause;
        this.message = message;
    }
}
