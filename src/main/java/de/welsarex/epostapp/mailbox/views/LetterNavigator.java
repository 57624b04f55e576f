/*
 * Starts the screens for a folder's content, a letter's details, and the letter editor for an
 * existing or a new letter. Each method builds its intent from the context field, and
 * openLetterEdit also reads the letter's sender type from the store. Both fields must be set
 * before use, as InjectedLetterNavigator does.
 */
package de.welsarex.epostapp.mailbox.views;

import android.content.Context;
import android.content.Intent;

import de.welsarex.epostapp.features.letterdetails.LetterDetailsActivity;
import de.welsarex.epostapp.features.letterdetails.store.LetterDetailsViewModel;
import de.welsarex.epostapp.features.letterdetails.store.ShareStoreViewModelFactory;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentActivity_;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditActivity_;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider.SenderType;

/**
 * Navigation for letters (open folder, details, edit, ...)
 */

public class LetterNavigator {

    LetterStore storage;

    Context context;


    public void openFolder(String folder) {
        FolderContentActivity_.intentBuilder(this.context).setFolderUid(folder).start();
    }

    public void openLetterDetails(long letterId) {
        // Drops any LetterDetailsViewModel held by the shared factory before the new details
        // screen is started.
        ShareStoreViewModelFactory.INSTANCE.clearViewModel(LetterDetailsViewModel.class);
        Intent intent = new Intent(context, LetterDetailsActivity.class);
        intent.putExtra("letterId", letterId);
        this.context.startActivity(intent);
    }

    public void openLetterEdit(String folderId, long letterId) {


        // The sender type is passed to the editor as its enum name under documentTypeArg, the same
        // key that openNewLetter uses.
        SenderType messageType = this.storage.getLetterType(letterId);


        LetterEditActivity_.createIntentBuilder(this.context)
                .folderUid(folderId)
                .letterId(letterId)
                .extra("documentTypeArg",messageType.name())
                .start();
    }

    public void openNewLetter(SenderType type) {
        LetterEditActivity_.createIntentBuilder(this.context)
                .extra("documentTypeArg",type.name())
                .start();
    }
}
