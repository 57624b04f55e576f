package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.common.uri.FileNameResolver;

/**
 * Builds an attachment router from one context, wiring image and PDF importers, a file name
 * resolver and the shared edit state, all set in the constructor before create returns.
 */
public final class LetterEditDependencies extends AttachmentTypeRouter {
    private Context context;

    private LetterEditDependencies(Context context) {
        this.context = context;
        initDependencies();
    }

    public static LetterEditDependencies create(Context context) {
        return new LetterEditDependencies(context);
    }

    private void initDependencies() {
        imageImporter = ImageAttachmentImporterFactory.create(context);
        pdfImporter = PdfAttachmentImporterFactory.create(context);
        uriNameResolver = FileNameResolver.create(context);
        // The edit state comes from the same getInstance call the importers make for the draft
        // they append to.
        editState = LetterEditStateHolder.getInstance(context);
    }
}
