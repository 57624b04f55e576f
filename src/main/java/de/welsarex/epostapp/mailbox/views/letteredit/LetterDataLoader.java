/*
 * Loads a letter in three steps that must succeed in order: the service document, then the letter
 * itself, then the draft send action. The first step that fails reports its error to the presenter
 * and stops the load, and full success ends with resetAndSend. The idling tracker is raised at the
 * start and lowered before each return, so the tracker shows the load as busy until it finishes.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import de.welsarex.epostapp.mailbox.business.operation.ServiceDocumentLoader;
import de.welsarex.epostapp.mailbox.business.letter.LetterReader;
import de.welsarex.epostapp.mailbox.business.letter.SendLetterAction;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;

public class LetterDataLoader {
    ServiceDocumentLoader mailboxDataSource;
    LetterReader letterDataSource;
    SendLetterAction draftDataSource;

    /**
     * The boolean is boxed and passed to the protected overload, which subclasses override to
     * change the thread the load runs on.
     */
    public void loadLetter(final long size, final boolean start, final LetterEditPresenter2 mainViewPresenter) {
        loadLetter(size, Boolean.valueOf(start), mainViewPresenter);
    }

    protected void loadLetter(final long size, final Boolean start, final LetterEditPresenter2 mainViewPresenter) {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());

        ServiceDocumentLoader.ServiceDocumentLoadResult mailboxResult = mailboxDataSource.loadServiceDocument(false);
        if(!mailboxResult.enabled) {
            // The service document step reports the error nested inside its response, while the
            // letter and send steps pass their response or error directly.
            reportError(mainViewPresenter, mailboxResult.response.error);

            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
            return;
        }

        LetterReader.ReadResult readResult = letterDataSource.readLetter(size, start);
        if(!readResult.enabled) {
            reportError(mainViewPresenter, readResult.response);

            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
            return;
        }

        SendLetterAction.SendLetterResult draftResult = draftDataSource.send(size, start);
        if(!draftResult.enabled) {
            reportError(mainViewPresenter, draftResult.error);

            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
            return;
        }

        mainViewPresenter.resetAndSend();

        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }

    private void reportError(LetterEditPresenter2 mainViewPresenter, ResponseData responseData) {
        // A 400 status, or error text that equals "400", triggers a refresh event instead of an
        // error callback. Any other response goes to onRequestError with its code, text and error.
        if(isBadRequest(responseData)) {
            mainViewPresenter.postRefreshEvent();
        } else {
            mainViewPresenter.onRequestError(responseData.code, responseData.text, responseData.error);
        }
    }

    private boolean isBadRequest(ResponseData responseData) {
        return responseData.code == 400 || responseData.text.equals("400");
    }
}
