/*
 * Closed family of letter-metadata UI events. The private constructor limits subclasses to nested
 * ones, and EmptyMetadata is the shared instance meaning no metadata.
 */
package de.welsarex.epostapp.features.letterdetails.metadata;

import de.welsarex.epostapp.features.base.mvp.UiEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class LetterMetadata implements UiEvent {

    public static final class EmptyMetadata extends LetterMetadata {
        public static final EmptyMetadata INSTANCE = new EmptyMetadata();

        private EmptyMetadata() {
            super(null);
        }
    }

    private LetterMetadata() {
    }

    /**
     * The marker argument is ignored; this constructor lets nested subclasses such as
     * EmptyMetadata call super(null) to reach the private one.
     */
    public /* synthetic */ LetterMetadata(DefaultConstructorMarker constructorMarker) {
        this();
    }
}
