package de.welsarex.epostapp.common.ui;

import de.welsarex.epostapp.tools.DateFormatter;

import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless factory. Every call to invoke() returns a new DateFormatter.
 */
final class DateFormatFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final DateFormatFactory instance = new DateFormatFactory();

    @Override
    public Object invoke() {
        return create();
    }

    public final DateFormatter create() {
        return new DateFormatter();
    }

    DateFormatFactory() {
        super(0);
    }
}
