package de.welsarex.epostapp.common.ui;

import de.welsarex.epostapp.tools.DateFormatter;

import kotlin.e.b.j;

/**
 * Shared stateless factory. Every call to a() returns a new DateFormatter.
 */
final class DateFormatFactory extends j implements kotlin.e.a.a_2 {
    public static final DateFormatFactory instance = new DateFormatFactory();

    @Override
    public Object a() {
        return create();
    }

    public final DateFormatter create() {
        return new DateFormatter();
    }

    DateFormatFactory() {
        super(0);
    }
}
