/*
 * Builds a FolderLoader wired to the folder and letter data services for the given Context.
 * initialize also sets the inherited context field, because toFolder reads that field for resource
 * names, not the factory's private copy.
 */
package de.welsarex.epostapp.mailbox.business.folder2;

import android.content.Context;

import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;

public final class FolderLoaderFactory extends FolderLoader {

    private Context context;

    private FolderLoaderFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static FolderLoaderFactory create(Context context) {
        return new FolderLoaderFactory(context);
    }

    private void initialize() {
        this.folderStore = AppFolderDataService.getInstance_(context);

        this.letterStore = FolderStorage.getInstance_(context);

        super.context = context;
    }
}
