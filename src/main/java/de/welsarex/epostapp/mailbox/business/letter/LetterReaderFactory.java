/*
 * Builds a LetterReader for the given Context, taking its letter store from the storage singleton
 * and its loader from LetterLoaderImpl, so readLetter can be called right after create.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.storage.data.FolderStorage;

public final class LetterReaderFactory extends LetterReader {

    private Context context;

    private LetterReaderFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static LetterReaderFactory create(Context context) {
        return new LetterReaderFactory(context);
    }

    private void initialize() {

        this.letterStore = FolderStorage.getInstance_(context);

        this.letterLoader = LetterLoaderImpl.create(context);
    }
}
