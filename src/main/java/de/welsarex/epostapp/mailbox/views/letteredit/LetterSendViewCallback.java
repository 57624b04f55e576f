/*
 * Adapts LetterSender's outcome callbacks onto a LetterEditPresenter2. Cancel finishes the send
 * and success prepares the attachments. An error reaches the presenter only while its view is
 * attached; otherwise the attachment adapter shows an upload-failed toast.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import de.welsarex.epostapp.rest.common.json.JsonResponse;

public class LetterSendViewCallback implements LetterSendView {

    private final LetterEditPresenter2 view;

    public LetterSendViewCallback(LetterEditPresenter2 view) {
        this.view = view;
    }

    //region LetterSendView impl
    @Override
    public void onCancel() {
        view.finishSend();
    }

    @Override
    public void onError(int httpStatusCode, String errorMessage, String errorCode,
                        JsonResponse errorDetail) {
        if (view.getView().isAttached()) {
            view.onError(httpStatusCode, errorMessage, errorCode, errorDetail);
        }
        else {
            view.getView().getAttachmentAdapter().showUploadFailedToast();
        }
    }

    @Override
    public void onSuccess() {
        view.prepareAttachments();
    }
    //endregion
}
