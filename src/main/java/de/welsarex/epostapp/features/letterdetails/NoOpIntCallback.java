/*
 * Default position-click callback of LetterDetailsAdapter; it accepts any boxed number and ignores
 * it.
 */
package de.welsarex.epostapp.features.letterdetails;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpIntCallback extends Lambda implements Function1 {
    public static final NoOpIntCallback INSTANCE = new NoOpIntCallback();

    public final void handlePosition(int position) {
    }

    @Override
    public Object invoke(Object value) {
        // Unboxes through Number, so a null argument throws NullPointerException.
        int position = ((Number)value).intValue();
        this.handlePosition(position);
        return Unit.INSTANCE;
    }

    NoOpIntCallback() {
        super( 1);
    }
}
