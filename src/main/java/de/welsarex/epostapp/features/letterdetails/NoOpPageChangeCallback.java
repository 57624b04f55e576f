/*
 * Default page-change callback of LetterDetailsAdapter, in place until setOnPageChanged supplies
 * another; both numbers are unboxed and ignored.
 */
package de.welsarex.epostapp.features.letterdetails;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class NoOpPageChangeCallback extends Lambda implements Function2 {
    public static final NoOpPageChangeCallback INSTANCE = new NoOpPageChangeCallback();

    public final void handlePageChange(int first, int second) {
    }

    @Override
    public Object invoke(Object firstValue, Object secondValue) {
        // A null or non-numeric argument fails on the cast or on unboxing.
        int first = ((Number)firstValue).intValue();
        int second = ((Number)secondValue).intValue();
        this.handlePageChange(first, second);
        return Unit.INSTANCE;
    }

    NoOpPageChangeCallback() {
        super( 2);
    }
}
