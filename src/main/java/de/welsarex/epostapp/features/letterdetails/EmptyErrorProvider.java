/*
 * Zero-argument function object that supplies the fixed string held by DefaultErrorMessage's lazy
 * error; that lazy stores its single shared INSTANCE.
 */
package de.welsarex.epostapp.features.letterdetails;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EmptyErrorProvider extends Lambda implements Function0 {
    public static final EmptyErrorProvider INSTANCE = new EmptyErrorProvider();

    public final String createEmptyError() {
        return "";
    }

    @Override
    public Object invoke() {
        return this.createEmptyError();
    }

    EmptyErrorProvider() {
        super( 0);
    }
}
