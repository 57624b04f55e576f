/*
 * Writes the current letter state to the letter store and then notifies the listener. A new letter
 * first has its draft and letter ids reset, and an existing letter with id 0 gets an id looked up
 * through the user identity. IO and security exceptions are logged and swallowed, and then the
 * listener is never called.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.saving;

import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditState2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterSaveListener;
import de.welsarex.epostapp.shared.business.letter.LazyServiceHolder;
import de.welsarex.epostapp.shared.business.letter.StorageHolder;
import de.welsarex.epostapp.storage.data.AttachmentStorage;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.storage.data.UserIdentityAddressDao;
import de.welsarex.epostapp.storage.data.UserIdentityDao;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class LetterStorer {
    private static final LogFactory.TaggedLogger log = LogFactory.getLogger(LetterStorer.class);

    LetterEditDataService letterStore;
    AttachmentStorage attachmentStore;
    StorageHolder encryptionService;
    LazyServiceHolder cipher;

    LetterEditState2 letter;
    ConfigReader config;

    UserIdentityDao idGenerator;
    UserIdentityAddressDao numberGenerator;

    /**
     * This is the public entry point. Subclasses override doSave to change the thread the write
     * runs on.
     */
    public void save(final LetterSaveListener listener) {
        doSave(listener);
    }

    protected void doSave(final LetterSaveListener listener) {
        IdlingTracker.getInstance().increment();

        try {
            writeLetter(listener);
        }
        catch (IOException | SecurityException | GeneralSecurityException error) {
            log.errorFrom(error);
        }
        finally {
            IdlingTracker.getInstance().decrement();
        }
    }

    private void writeLetter(LetterSaveListener listener) throws GeneralSecurityException, IOException {
        // A new letter has its draft id reset to 0 and its letter id replaced before it is
        // written.
        if (letter.isNew()) {
            letter.setDraftId(0);
            letter.setLetterId("");
        }
        else {
            assignIdIfNew();
        }

        // The fax flag is passed to the store together with the letter data.
        letterStore.saveLetter(letter.getData(), letter.isFax());

        if (listener != null) {
            listener.onSaveDone();
        }
    }

    private void assignIdIfNew() {
        // For example, id 0 leads to the identity id, then to the link id found for that identity,
        // which becomes the letter id. A nonzero id is kept as it is.
        if (letter.getId() == 0) {
            long identityId = idGenerator.getIdentityId();
            long linkId = numberGenerator.findLinkIdByIdentity(identityId);
            letter.setId(linkId);
        }
    }
}
