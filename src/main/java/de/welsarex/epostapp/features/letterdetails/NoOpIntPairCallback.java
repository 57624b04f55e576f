/*
 * Two-number callback that ignores both values; LetterDetailsAdapter hands it to the vertical
 * attachment list in place of the page-change callback.
 */
package de.welsarex.epostapp.features.letterdetails;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class NoOpIntPairCallback extends Lambda implements Function2 {
    public static final NoOpIntPairCallback INSTANCE = new NoOpIntPairCallback();

    public final void handlePageChange(int first, int second) {
    }

    @Override
    public Object invoke(Object firstValue, Object secondValue) {
        // Both arguments must be Numbers; each one is unboxed before being ignored.
        int first = ((Number)firstValue).intValue();
        int second = ((Number)secondValue).intValue();
        this.handlePageChange(first, second);
        return Unit.INSTANCE;
    }

    NoOpIntPairCallback() {
        super( 2);
    }
}
