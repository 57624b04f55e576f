/*
 * Immutable triple of name, value and type attached to a log message; the type tells printers how
 * to render the value, and throwables and JSON text get special handling.
 */
package de.welsarex.logging;

public class ErrorDetail {

    private final String name;
    private final Object value;
    private final ValueType valueType;

    public ErrorDetail(String name, Object value, ValueType type) {
        this.name = name;
        this.value = value;
        this.valueType = type;
    }

    /**
     * Shortcut that tags the value as THROWABLE, so AndroidPrinter prints its stack trace.
     */
    public ErrorDetail(String name, Throwable value) {
        this(name, value, ValueType.THROWABLE);
    }

    public Object getValue() {
        return value;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public enum ValueType {
        BOOL, STRING, INT, LONG, DOUBLE, FLOAT, THROWABLE, OBJECT, JSON
    }

}
