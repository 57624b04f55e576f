/*
 * Builds a BatchLetterMover whose mover comes from LetterMoverFactory for the given Context;
 * create is the only way in, since the constructor is private.
 */
package de.welsarex.epostapp.mailbox.business.folder2;

import android.content.Context;

public final class BatchLetterMoverFactory extends BatchLetterMover {

    private Context context;

    private BatchLetterMoverFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static BatchLetterMoverFactory create(Context context) {
        return new BatchLetterMoverFactory(context);
    }

    private void initialize() {
        this.mover = LetterMoverFactory.create(context);
    }
}
