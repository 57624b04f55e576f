/*
 * Routes a list dialog choice for a shared intent: two items set a document type and reopen the
 * intent through the presenter, a third passes the intent to attachDocumentType, and confirming
 * finishes the share.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Intent;

import de.welsarex.epostapp.common.ui.dialog.base.ItemListener;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;

public class DocumentTypeOrDeleteDialogListener implements ItemListener {

    private final LetterEditPresenter3 presenter;
    private final Intent intent;

    public DocumentTypeOrDeleteDialogListener(LetterEditPresenter3 presenter, Intent intent) {
        this.presenter = presenter;
        this.intent = intent;
    }

    @Override
    public void onItemSelected(int which, long id, CharSequence text) {
        // Ids are compared in turn, and an id outside the three known values does nothing. The
        // first two write the SenderType name under documentTypeArg before handleNewIntent, while
        // the third leaves the extras unchanged.
        if (2131820988L == id) {
            intent.putExtra("documentTypeArg", LetterTypeCacheProvider.SenderType.EPB.name());
            presenter.handleNewIntent(intent);
        } else if (2131820989L == id) {
            intent.putExtra("documentTypeArg", LetterTypeCacheProvider.SenderType.FAX.name());
            presenter.handleNewIntent(intent);
        } else if (2131821177L == id) {
            presenter.attachDocumentType(intent);
        }
    }

    @Override
    public void onConfirm() {
        // Confirming skips type selection, so the share finishes with whatever extras the intent
        // already carries.
        presenter.finishShare(intent);
    }
}
