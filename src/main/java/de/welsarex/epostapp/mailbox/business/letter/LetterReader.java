/*
 * Makes sure a letter's content is loaded and marked read. It fetches the letter through the
 * LetterLoader only when canRead says a load is needed, then saves it with its envelope set read.
 * ReadResult.enabled reports success, and on failure response carries the loader's error data.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;
import de.welsarex.epostapp.shared.model.BaseModel;
import de.welsarex.epostapp.storage.data.LetterStore;

public class LetterReader {
    LetterStore letterStore;
    LetterLoader letterLoader;

    public class ReadResult extends BaseModel {
        public ResponseData response;
    }

    public ReadResult readLetter(long rowId, Boolean forceReload) {
        // A null forceReload throws NullPointerException when it is unboxed for canRead. When no
        // load is needed, success is reported without touching the loader or storage.
        if (!canRead(rowId, forceReload)) {
            ReadResult ok = new ReadResult();
            ok.enabled = true;
            return ok;
        }

        LetterLoader.LetterLoadResult dl = letterLoader.loadLetter(rowId);
        if (dl.enabled) {
            JsonLetter letter = dl.content.letter;
            String uid = dl.content.message;
            // The envelope is left untouched when the letter or its envelope is null, but the
            // letter is saved either way.
            letter = markEnvelopeRead(letter);
            saveLetter(letter, uid);
            ReadResult ok = new ReadResult();
            ok.enabled = true;
            return ok;
        } else {
            ResponseData response = dl.error.error;
            ReadResult failed = new ReadResult();
            failed.enabled = false;
            failed.response = response;
            return failed;
        }
    }

    private JsonLetter markEnvelopeRead(JsonLetter letter) {
        if (null != letter && null != letter.getEnvelope()) {
            letter.getEnvelope().setRead(true);
        }
        return letter;
    }

    /**
     * A load is needed when it is forced, when the row has no stored state, when it is a draft, or
     * when its content is not loaded yet.
     */
    private boolean canRead(long rowId, boolean forceReload) {
        return forceReload
                || letterStore.getLetterState(rowId) == null
                || letterStore.getLetterState(rowId).isDraft()
                || !letterStore.isContentLoaded(rowId);
    }

    private void saveLetter(JsonLetter letter, String uid) {
        letterStore.save(letter, uid);
    }
}
