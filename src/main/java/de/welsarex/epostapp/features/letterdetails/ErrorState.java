/*
 * Abstract base for error states, each carrying an ErrorMessage; subclasses are built through the
 * marker constructor.
 */
package de.welsarex.epostapp.features.letterdetails;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ErrorState {
    public abstract ErrorMessage getErrorMessage();

    private ErrorState() {}

    public ErrorState(DefaultConstructorMarker marker) {
        this();
    }
}
