/*
 * Turns a choice in a list dialog into a document type written onto the shared intent, then hands
 * that intent back to the presenter. Confirming the dialog instead finishes the share with the
 * intent as it is.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Intent;

import de.welsarex.epostapp.common.ui.dialog.base.ItemListener;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;

public class DocumentTypeDialogListener implements ItemListener {

    private final LetterEditPresenter3 presenter;
    private final Intent intent;

    public DocumentTypeDialogListener(LetterEditPresenter3 presenter, Intent intent) {
        this.presenter = presenter;
        this.intent = intent;
    }

    @Override
    public void onItemSelected(int which, long id, CharSequence text) {
        // Only the two known item ids act, and any other id leaves the intent and presenter
        // untouched. The type is stored by its enum name under documentTypeArg before
        // handleNewIntent reads the intent.
        if (2131820992L == id) {
            intent.putExtra("documentTypeArg", LetterTypeCacheProvider.SenderType.EPB.name());
            presenter.handleNewIntent(intent);
        } else if (2131820993L == id) {
            intent.putExtra("documentTypeArg", LetterTypeCacheProvider.SenderType.FAX.name());
            presenter.handleNewIntent(intent);
        }
    }

    @Override
    public void onConfirm() {
        presenter.finishShare(intent);
    }
}
