/*
 * Builds a FaxPdfWriter with its context set: create passes the Context to the constructor, and
 * init copies it into the inherited field that createPdf reads.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

public final class FaxPdfWriterProvider extends FaxPdfWriter {
    private Context context12;

    private FaxPdfWriterProvider(Context context) {
        context12 = context;
        init();
    }

    public static FaxPdfWriterProvider create(Context context) {
        return new FaxPdfWriterProvider(context);
    }

    private void init() {
        context = context12;
    }
}
