package de.welsarex.epostapp.mailbox.views.letteredit;

import de.welsarex.epostapp.rest.common.json.JsonResponse;

/**
 * Callback contract for a send, with one method each for success, error details with an optional
 * parsed response, and cancellation.
 */
public interface LetterSendView {
    void onSuccess();
    void onError(int errorCode, String errorName, String errorMessage, JsonResponse errorResponse);
        void onCancel();
}
