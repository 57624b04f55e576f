/*
 * Abstract base for error texts; subclasses supply getMessage and are built through the marker
 * constructor.
 */
package de.welsarex.epostapp.features.letterdetails;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ErrorMessage {
    public abstract String getMessage();

    private ErrorMessage() {}

    public ErrorMessage(DefaultConstructorMarker marker) {
        this();
    }
}
