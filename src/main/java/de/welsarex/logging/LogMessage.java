/*
 * Fluent holder for one log entry: the message text, an optional source class and custom tag, and
 * a list of ErrorDetail values that printers read back through the getters. The setters return
 * this, so calls can be chained.
 */
package de.welsarex.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogMessage {

    private String message;
    private Class source;
    private String customTag;
    private List<ErrorDetail> details;

    /**
     * Null and empty input both store an empty string, so after any setMessage or append call
     * getMessage never returns null.
     */
    public LogMessage setMessage(String msg) {
        if (msg == null || msg.isEmpty()) {
            storeMessage("");
            return this;
        }

        storeMessage(msg);
        return this;
    }

    public LogMessage append(String msg) {
        // Concatenates onto the current text. With nothing stored yet, the new text is used alone,
        // and a null argument keeps the current text. Example: "a" then append("b") gives "ab".
        return setMessage(message == null ? msg : msg == null ? message : message + msg);
    }

    /**
     * With no current details, or a null argument, this falls through to setDetails, which ignores
     * null. Otherwise the details are copied into a new ArrayList with the new ones added after,
     * so two existing plus one gives three.
     */
    public LogMessage append(ErrorDetail... kvps) {
        if (details == null || kvps == null)
            return setDetails(kvps);
        List<ErrorDetail> combined = new ArrayList<ErrorDetail>(details);
        combined.addAll(Arrays.asList(kvps));
        this.details = combined;
        return this;
    }

    public LogMessage setDetails(ErrorDetail... kvps) {
        storeDetails(kvps);
        return this;
    }

    public boolean hasDetails() {
        return getDetails() != null && getDetails().size() > 0;
    }

    public boolean hasSource() {
        return getSource() != null;
    }

    public List<ErrorDetail> getDetails() {
        return details;
    }

    public Class getSource() {
        return source;
    }

    public String getMessage() {
        return message;
    }

    boolean hasCustomTag() {
        return getCustomTag() != null && !getCustomTag().isEmpty();
    }

    String getCustomTag() {
        return customTag;
    }

    /**
     * Arrays.asList wraps the given array as a fixed-size list, which is why append builds a new
     * list instead of adding to this one.
     */
    private void storeDetails(ErrorDetail... kvps) {
        if (kvps != null)
            this.details = Arrays.asList(kvps);
    }

    private void storeMessage(String mess) {
        this.message = mess;
    }

}
