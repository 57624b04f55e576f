/*
 * Fills the three SearchController collaborators from a Context when it is constructed; create is
 * the only way to obtain an instance.
 */
package de.welsarex.epostapp.mailbox.views.foldercontentsearch;

import android.content.Context;

import de.welsarex.epostapp.mailbox.views.InjectedLetterNavigator;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class SearchControllerImpl extends SearchController {
    private Context context;

    private SearchControllerImpl(Context context) {
        this.context = context;
        initDependencies();
    }

    public static SearchControllerImpl create(Context context) {
        return new SearchControllerImpl(context);
    }

    /**
     * The fields must be set here, because every SearchController method dereferences them.
     */
    private void initDependencies() {
        letterStorage = FolderStorage.getInstance_(context);
        mailboxNavigator = InjectedLetterNavigator.create(context);
        browserNavigator = ContextNavigator.create(context);
    }
}
