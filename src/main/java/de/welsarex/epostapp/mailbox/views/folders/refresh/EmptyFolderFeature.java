/*
 * Builds an EmptyFolderBase whose storage and folder loader both come from the given Context.
 */
package de.welsarex.epostapp.mailbox.views.folders.refresh;

import android.content.Context;

import de.welsarex.epostapp.mailbox.business.folder.FolderListLoaderImpl;
import de.welsarex.epostapp.storage.data.AppFolderDataService;

public final class EmptyFolderFeature extends EmptyFolderBase {
    private Context context;

    private EmptyFolderFeature(Context context) {
        this.context = context;
        injectDependencies();
    }

    public static EmptyFolderFeature create(Context context) {
        return new EmptyFolderFeature(context);
    }

    /**
     * Both fields must be set here, because handleEmptyFolder reads storage and may call the
     * loader.
     */
    private void injectDependencies() {
        storage = AppFolderDataService.getInstance_(context);
        folderHandler = FolderListLoaderImpl.create(context);
    }
}
