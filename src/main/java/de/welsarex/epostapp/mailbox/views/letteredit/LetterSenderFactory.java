/*
 * Builds a LetterSender whose collaborators all come from one Context. create runs the private
 * constructor, which fills every inherited field except sendView; sendView is set by each send
 * call. letterDraft comes from LetterEditStateHolder.getInstance, the same call the cloud picker
 * uses for its attachment-size budget, and errorLogger is the app crash reporter.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.letter.FaxPdfWriterProvider;
import de.welsarex.epostapp.mailbox.business.letter.LetterServiceFactory;
import de.welsarex.epostapp.mailbox.business.letter.MailboxLetterSenderProvider;
import de.welsarex.epostapp.mailbox.business.letter.MailboxUploaderProvider;
import de.welsarex.epostapp.storage.data.LetterTypeStoreImpl;
import de.welsarex.epostapp.tools.PdfPageCounterProvider;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

public final class LetterSenderFactory extends LetterSender {
    private Context context;

    private LetterSenderFactory(Context context) {
        this.context = context;
        injectDependencies();
    }

    public static LetterSenderFactory create(Context context) {
        return new LetterSenderFactory(context);
    }

    /**
     * Runs inside the constructor, so the sender is fully wired as soon as create returns.
     */
    private void injectDependencies() {
        letterCreator = MailboxLetterSenderProvider.create(context);
        messageSender = LetterServiceFactory.create(context);
        attachmentUploader = MailboxUploaderProvider.create(context);
        fileResolver = FaxPdfWriterProvider.create(context);
        pageCounter = PdfPageCounterProvider.create(context);
        letterDraft = LetterEditStateHolder.getInstance(context);
        letterStorage = LetterTypeStoreImpl.getInstance_(context);
        errorLogger = AppCrashReporter.getInstance(context);
    }
}
