/*
 * Sends a letter and routes the outcome to the screen and the edit presenter. start records the
 * letter, screen and view, shows a progress dialog and calls the sender synchronously. Success, a
 * result with no response, and an error response each take a separate path. When the screen is not
 * attached, the outcome is kept in pending flags and error fields and replayed by onResume, so
 * start must run before onResume can show anything.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.DialogInterface;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.details.LetterState;
import de.welsarex.epostapp.mailbox.business.operation.LetterSender;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.epostapp.storage.repository.DocumentRepository;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.LogMessage;

public class LetterSendPresenter {
    LetterEditState mailboxRefresher;
    LetterEditBaseActivity screen;
    LetterEditPresenter2 view;
    SendErrorMapper2 errorMapper;
    LetterSender letterSendRepository;
    DocumentRepository documentStore;
    CrashReporter errorLogger;
    private LetterState letter;
    private boolean pendingSuccess;
    private boolean pendingError;
    private int errorCode;
    private String errorName;
    private String errorMessage;
    private JsonResponse errorResponse;

    /**
     * The idling counter brackets the whole send, which runs synchronously, so the counter drops
     * only after the outcome has been shown or stored.
     */
    public void start(final LetterState letter, final LetterEditBaseActivity screen, final LetterEditPresenter2 view) {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());

        this.letter = letter;
        this.screen = screen;
        this.view = view;

        send();

        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }

    private void send() {
        // The cancel callback is empty, so cancelling the dialog reaches no code here and the send
        // below still runs.
        screen.showConfirmDialog(R.string.string_fragment_letter_edit_progressdialog_sendletter, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }, Boolean.valueOf(false));

        LetterSender.LetterSendResult result = letterSendRepository.sendLetter(letter.getSize());
        if(result.enabled) {
            onSuccess();
        } else if(result.response == null) {
            view.resetAndSend();
        } else {
            handleSendResult(result);
        }
    }

    private void handleSendResult(LetterSender.LetterSendResult result) {
        ResponseData responseData = result.response.error;
        Integer statusCode = responseData.code;
        // For 401 only the status and error text are mapped, the body is not parsed, and the
        // parsed response passed on is null.
        if(statusCode == 401) {
            String message = errorMapper.getErrorMessage(statusCode, responseData.text);
            onError(statusCode, responseData.text, message, null);
        } else {
            // Other statuses parse the body so the mapper can also match on the response's error
            // field. For example, a 403 whose error is malware_detected selects that entry.
            JsonResponse response = ResponseData.parseJsonResponse(null, responseData.body);
            String message = errorMapper.getErrorMessage(statusCode, responseData.text, response.getError());
            // An empty message means no mapper entry matched. The full response is then logged,
            // and a generic text with the status appended, such as the text followed by (502), is
            // shown instead.
            if(message.isEmpty()){
                errorLogger.trackEvent(new LogMessage().append( " - "
                        + statusCode.toString() + " - "
                        + responseData.text+ " - "
                        + responseData.error+" "
                        + responseData.body));
                message = screen.getContext().getString(R.string.textview_foldercontent_errormessage)
                        + "(" + statusCode + ")";
            }
            onError(statusCode, responseData.text, message, response);
        }
    }

    /**
     * Replays an outcome that arrived while the screen was detached. Each flag is cleared before
     * showing, so a second onResume shows nothing again.
     */
    public void onResume() {
        if(pendingSuccess) {
            pendingSuccess = false;
            showSuccess();
        }
        if(pendingError) {
            pendingError = false;
            showError();
        }
    }

    public void onSuccess() {
        // The sent toast appears whether or not the screen is attached.
        screen.getAttachmentAdapter().showSentToast();

        if(screen.isAttached()) {
            showSuccess();
        } else {
            pendingSuccess = true;
        }
    }

    public void onError(int code, String text, String errorMessage, JsonResponse response) {
        // The error is stored before it is shown, so showError reads the same values whether it
        // runs now or later from onResume.
        this.errorCode = code;
        this.errorName = text;
        this.errorMessage = errorMessage;
        this.errorResponse = response;

        if(screen.isAttached()) {
            showError();
        } else {
            pendingError = true;
            screen.getAttachmentAdapter().showSendFailedToast();
        }
    }

    /**
     * Success requests permissions, discards the draft by its size, marks the shared edit state
     * sendable and closes the screen with cleanup.
     */
    private void showSuccess() {
        screen.requestPermissions();

        view.discardDraft(letter.getSize(), true);

        mailboxRefresher.setSendable(true);
        view.closeWithCleanup();
    }

    private void showError() {
        view.onError(errorCode, errorName, errorMessage, errorResponse);
    }
}
