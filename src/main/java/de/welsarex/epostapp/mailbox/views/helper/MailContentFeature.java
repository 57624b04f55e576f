/*
 * A MailContentBase whose attachment storage is the Context-based instance, obtained once at
 * construction through create.
 */
package de.welsarex.epostapp.mailbox.views.helper;

import android.content.Context;

import de.welsarex.epostapp.storage.data.ContextAttachmentStorage;

public final class MailContentFeature extends MailContentBase {
    private Context context;

    private MailContentFeature(Context context) {
        this.context = context;
        injectDependencies();
    }

    public static MailContentFeature create(Context context) {
        return new MailContentFeature(context);
    }

    /**
     * attachmentStorage must be set before resolveInlineImages runs, because every lookup goes
     * through it.
     */
    private void injectDependencies() {
        attachmentStorage = ContextAttachmentStorage.getInstance_(context);
    }
}
