/*
 * Creates a ready ImageAttachmentImporter by filling every inherited dependency from one context:
 * size calculator, uri resolver, temporary file cleaner, image resizer, shared draft state and the
 * context used for cache paths.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.common.uri.AppUriResolver;
import de.welsarex.epostapp.mailbox.business.letter.LetterSizeCalculatorImpl;

public final class ImageAttachmentImporterFactory extends ImageAttachmentImporter {
    private Context appContext;

    private ImageAttachmentImporterFactory(Context context) {
        this.appContext = context;
        // The dependencies are set inside the constructor, so create never returns an importer
        // whose collaborators are still unset.
        initDependencies();
    }

    public static ImageAttachmentImporterFactory create(Context context) {
        return new ImageAttachmentImporterFactory(context);
    }

    private void initDependencies() {
        attachmentService = LetterSizeCalculatorImpl.create(appContext);
        fileInfoProvider = AppUriResolver.create(appContext);
        temporaryFileCleaner = TemporaryFileCleanerFactory.create(appContext);
        imageFileCreator = ContextImageFileResizer.create(appContext);
        letterDraft = LetterEditStateHolder.getInstance(appContext);
        context = appContext;
    }
}
