/*
 * Sends the edited letter. Without a connection it calls two view methods and stops. Otherwise it
 * syncs unsaved changes, shows a progress dialog and stores the letter, and from the save callback
 * it converts the stored data to a JsonLetter and passes it to the send service. Fax letters go
 * out only when the user identity has a fax number. Four checked exception types from the send
 * service each map to a view update that refreshes and resets the attachment list before its own
 * final step.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.saving;

import android.content.DialogInterface;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.exceptions.MaxAttachmentPagesException;
import de.welsarex.epostapp.common.exceptions.MaxAttachmentSizeException;
import de.welsarex.epostapp.common.exceptions.PDFEncodingException;
import de.welsarex.epostapp.common.exceptions.PDFGenerationException;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditPresenter2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditState2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterSaveListener;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterSendViewCallback;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.storage.data.UserIdentityDao;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.NetworkHelper;

public class LetterSender {
    NetworkHelper pdfBuilder;
    /**
     * The type is fully qualified because it shares its simple name with this class.
     */
    de.welsarex.epostapp.mailbox.views.letteredit.LetterSender sendService;

    UserIdentityDao idGenerator;
    LetterEditDataService letterRepository;
    ConfigReader syncService;
    AppPreferences progressView;

    LetterEditState2 letter;
    LetterStorer letterStorer;
    /**
     * This field is set on each send and read by every callback after the save.
     */
    LetterEditPresenter2 fragment;

    public void send(LetterEditPresenter2 fragment) {
        prepareAndSend(fragment);
    }

    /**
     * cancel touches only the send service and leaves any queued save here untouched.
     */
    public void cancel() {
        sendService.flushPendingResult();
    }

    private void prepareAndSend(LetterEditPresenter2 fragment) {
        this.fragment = fragment;
        // Only the connection check decides the branch, and nothing is saved when it fails.
        if (! pdfBuilder.isConnected2()) {
            fragment.getView().backButtonPressed();
            fragment.getView().requestPermissions();
        }
        else {
            storeAndSubmit();
        }
    }

    private void storeAndSubmit() {
        // Only when the presenter reports unsaved changes is the letter marked for saving and the
        // form synced. Otherwise the current letter state is stored as it is.
        if (fragment.hasUnsavedChanges()) {
            letter.setNeedsSave(true);
            fragment.syncFormFields();
        }

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };
        fragment.getView().showConfirmDialog(R.string.string_fragment_letter_edit_progressdialog_storeletter, cancelListener, false);
        // Sending starts only inside this callback. With the background storer bound in
        // SafeLetterSender, it runs on the worker thread after the write.
        letterStorer.save(new LetterSaveListener() {
            @Override
            public void onSaveDone() {
                // fax letters are only sent when a fax number is known
                if (fragment.getView().getLetterData().getLetter() != LetterTypeCacheProvider.SenderType.FAX || idGenerator.hasFaxNumber()) {
                    fragment.clearSendResult();
                    // The data is read after the save, so an id assigned by the storer is
                    // included.
                    final JsonLetter item = letterRepository.toJsonLetter(letter.getData());
                    sendPdf(item, new LetterSendViewCallback(fragment));
                }
                else {
                    fragment.getView().requestPermissions();
                }
            }
        });
    }

    /**
     * This method is package-private so SafeLetterSender can move it onto a background task. Each
     * caught exception changes the view only while the view is still attached.
     */
    void sendPdf(final JsonLetter letter, final LetterSendViewCallback callback) {
        IdlingTracker.getInstance().increment();
        try {
            sendService.send(letter, callback);
        }
        catch (PDFGenerationException error) {
            showPdfGenerationError();
        }
        catch (MaxAttachmentSizeException error) {
            showAttachmentSizeError();
        }
        catch (MaxAttachmentPagesException error) {
            showAttachmentPagesError();
        }
        catch (PDFEncodingException error) {
            // For an encoding failure, the failed text carried by the exception is placed in the
            // body field.
            showErrorMessage(error.getFailedText());
        }
        IdlingTracker.getInstance().decrement();
    }

    /**
     * All four error handlers refresh, request permissions and reset the attachment list first.
     * They differ only in their last view call.
     */
    private void showAttachmentSizeError() {
        if (fragment.getView().isAttached()) {
            fragment.getView().refreshAttachments();
            fragment.getView().requestPermissions();
            fragment.getView().setAttachments(letter.getAttachments());
            fragment.getView().clearDraft();
        }
    }

    private void showAttachmentPagesError() {
        if (fragment.getView().isAttached()) {
            fragment.getView().refreshAttachments();
            fragment.getView().requestPermissions();
            fragment.getView().setAttachments(letter.getAttachments());
            fragment.getView().openGallery();
        }
    }

    private void showPdfGenerationError() {
        if (fragment.getView().isAttached()) {
            fragment.getView().refreshAttachments();
            fragment.getView().requestPermissions();
            fragment.getView().setAttachments(letter.getAttachments());
            fragment.getView().showSendDialog();
        }
    }

    private void showErrorMessage(String message) {
        if (fragment.getView().isAttached()) {
            fragment.getView().refreshAttachments();
            fragment.getView().requestPermissions();
            fragment.getView().setAttachments(letter.getAttachments());
            fragment.getView().setBody(message);
        }
    }
}
