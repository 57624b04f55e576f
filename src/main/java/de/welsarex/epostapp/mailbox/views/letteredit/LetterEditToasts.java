/*
 * Shows the letter editor's short status messages through a Toaster. Four messages resolve their
 * text from the context of the LetterEditBaseActivity passed to setContextProvider, so that setter
 * must be called first. The send-failed and upload-failed messages go by resource id and need only
 * the toaster. The toaster field is filled by a subclass such as MainThreadLetterEditToasts.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.Toaster;

public class LetterEditToasts {

    /**
     * Left unset here; a subclass assigns it before any toast is shown.
     */
    Toaster toaster;

    private LetterEditBaseActivity contextProvider;

    public void setContextProvider(LetterEditBaseActivity contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Each context-based toast passes the same value 5 to showFor.
     */
    public void showSavingToast() {
        Context ctx = contextProvider.getContext();
        toaster.showFor(ctx, ctx.getString(R.string.string_fragment_letter_edit_toast_letter_saving), 5);
    }

    public void showSavedToast() {
        Context ctx = contextProvider.getContext();
        toaster.showFor(ctx, ctx.getString(R.string.string_fragment_letter_edit_toast_letter_saved), 5);
    }

    void showSavedOnServerToast() {
        Context ctx = contextProvider.getContext();
        toaster.showFor(ctx, ctx.getString(R.string.string_fragment_letter_edit_toast_letter_saved_server), 5);
    }

    void showSentToast() {
        Context ctx = contextProvider.getContext();
        toaster.showFor(ctx, ctx.getString(R.string.string_fragment_letter_edit_toast_letter_sent), 5);
    }

    /**
     * Goes by resource id alone, so it works even before a context provider is set.
     */
    void showSendFailedToast() {
        toaster.showResource(R.string.string_fragment_letter_edit_toast_letter_sent_failed);
    }

    void showUploadFailedToast() {
        toaster.showResource(R.string.string_fragment_letter_edit_toast_letter_upload_failed);
    }
}
