/*
 * Creates a ready PdfAttachmentImporter by filling every inherited dependency from one context:
 * file storage, size calculator, uri resolver, uri copier, shared draft state and the context used
 * for cache paths.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.common.uri.AppUriResolver;
import de.welsarex.epostapp.mailbox.business.letter.LetterSizeCalculatorImpl;
import de.welsarex.epostapp.storage.attachment.DefaultFileStorage;

public final class PdfAttachmentImporterFactory extends PdfAttachmentImporter {
    private Context appContext;

    private PdfAttachmentImporterFactory(Context context) {
        this.appContext = context;
        // The dependencies are set inside the constructor, so an instance from create has all
        // collaborators assigned before importPdf can be called.
        initDependencies();
    }

    public static PdfAttachmentImporterFactory create(Context context) {
        return new PdfAttachmentImporterFactory(context);
    }

    private void initDependencies() {
        fileStore = DefaultFileStorage.getInstance_(appContext);
        attachmentService = LetterSizeCalculatorImpl.create(appContext);
        fileInfoProvider = AppUriResolver.create(appContext);
        pdfFileCreator = ContextUriFileCopier.create(appContext);
        letterDraft = LetterEditStateHolder.getInstance(appContext);
        context = appContext;
    }
}
