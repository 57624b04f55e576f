/*
 * Renders a LogMessage as a single android.util.Log line: thread name and id, source class, the
 * caller's stack lines, the message text and the details, joined by fixed separators. Details are
 * rendered by type, with throwables as stack traces and JSON through JsonFormatter, and invalid
 * JSON emits its own warning lines. ThreadInfo and JsonFormatter are created once per printer and
 * reused.
 */
package de.welsarex.logging.printer.android;

import android.util.Log;

import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;
import de.welsarex.logging.internal.JsonFormatter;
import de.welsarex.logging.internal.ThreadInfo;
import de.welsarex.logging.printer.Printer;

import java.util.Locale;

import org.json.JSONException;

/**
 * Print to Android's default {@link android.util.Log}
 */
public class AndroidPrinter implements Printer {

    private final ThreadInfo threadInfo;
    private final JsonFormatter jsonFormatter;

    public AndroidPrinter() {
        this.threadInfo = new ThreadInfo();
        this.jsonFormatter = new JsonFormatter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void print(int logLevel, String tag, LogMessage message) {
        formatAndPrint(logLevel, tag, message);
    }

    /**
     * Prints one line: thread info, caller, stack lines, message and details.
     */
    private void formatAndPrint(int logLevel, String customTag, LogMessage message) {
        // The stack lines come from a List's toString, so they appear bracketed and
        // comma-separated, and a null message prints as "null". buildDetails runs while this
        // string is built, so any JSON warning lines are printed before this line.
        final String logMessage = formatThreadInfo() + " " + formatCaller(message) + " - " + threadInfo.getStackTraceLines() + " - " + message.getMessage() + " - " + buildDetails(logLevel, customTag, message);
        printLine(logLevel, customTag, logMessage);
    }

    private String buildDetails(int logLevel, String customTag, LogMessage message) {
        if (message.hasDetails()) {
            StringBuilder details = new StringBuilder();
            for (ErrorDetail detail : message.getDetails()) {
                // Null details and details with null values are skipped; each kept one is preceded
                // by a space.
                if (detail != null && detail.getValue() != null) {
                    details.append(" ");
                    if (detail.getValueType() == ErrorDetail.ValueType.THROWABLE) {
                        // The cast follows the declared type, so a non-Throwable value tagged
                        // THROWABLE throws ClassCastException.
                        details.append(Log.getStackTraceString((Throwable) detail.getValue()));
                    } else if (detail.getValueType() == ErrorDetail.ValueType.JSON) {
                        details.append(formatJson(logLevel, customTag, detail));
                    } else {
                        details.append(detail.getValue().toString());
                    }
                }
            }
            return details.toString();
        } else {
            return "";
        }
    }

    private String formatThreadInfo() {
        // A thread named worker with id 42 gives worker:42.
        return String.format(Locale.GERMANY, "%s:%d", threadInfo.getThreadName(), threadInfo.getThreadId());
    }

    private String formatCaller(LogMessage message) {
        if (message.hasSource()) {
            // The class name plus the hex hash of the Class object, e.g. Foo@1b6d3586; the hash
            // identifies the class, not an instance.
            return String.format(Locale.GERMANY, "%s@%s", message.getSource().getName(), Integer.toHexString(message.getSource().hashCode()));
        } else {
            return "";
        }
    }

    /**
     * Returns compact JSON (indent -1) or an empty string. On failure, the warning and, for parse
     * errors, the exception stack trace go out as separate lines under the same level and tag.
     */
    private String formatJson(int logLevel, String customTag, ErrorDetail detail) {
        if (!jsonFormatter.isJson(detail)) {
            printLine(logLevel, customTag, "Could not print json, it seems to be invalid");
            return "";
        }

        try {
            return jsonFormatter.format((String) detail.getValue(), -1);
        } catch (JSONException e) {
            printLine(logLevel, customTag, "Could not print json, it seems to be invalid.");
            printLine(logLevel, customTag, Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * Synchronized on this printer, so concurrent callers sharing the instance write one line at a
     * time.
     */
    private synchronized void printLine(int logLevel, String tag, String message) {
        Log.println(logLevel, tag, message);
    }

}
