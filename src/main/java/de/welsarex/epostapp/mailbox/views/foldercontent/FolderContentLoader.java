/*
 * Starts and stops a single cursor loader, always under id 1, that loads the content of one folder
 * identified by a folder uid. attach has to run first, taking the fragment as both the loader
 * callbacks and the source of the LoaderManager. startLoader then hands the uid over in a Bundle,
 * and onCreateLoader reads it back to build the loader from the letter store with the column
 * projection.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import de.welsarex.epostapp.storage.data.FolderContentColumns;
import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;

public class FolderContentLoader {
    /**
     * Package-visible so that a subclass in this package can assign the dependencies.
     */
    @SuppressWarnings("WeakerAccess")
    Context context;
    @SuppressWarnings("WeakerAccess")
    LetterStore cursorLoader;
    @SuppressWarnings("WeakerAccess")
    FolderDataService countRepository;
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    private LoaderManager loaderManager;

    public void restartLoader() {
        // Only destroys loader 1; loading resumes when startLoader runs again, because initLoader,
        // finding no loader with that id, creates a new one.
        loaderManager.destroyLoader(1);
    }

    public String[] getLoaderColumns() {
        return FolderContentColumns.PROJECTION;
    }

    public Loader<Cursor> createLoader(String folderUid) {
        final String[] columns = getLoaderColumns();
        return cursorLoader.createLoader(columns, folderUid);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            // For id 1 the bundle must hold the folder uid under the key that startLoader writes;
            // any other id yields null.
            String folderUid = args.getString("EPOST_LOADER_ARG_FOLDER_UID");
            return createLoader(folderUid);
        } else {
            return null;
        }
    }

    public void startLoader(String folderUid) {
        // Any running loader turns this call into a no-op and the uid is dropped. If loader 1
        // already exists, initLoader reuses it and ignores the new bundle, so switching to a
        // different folder needs restartLoader first.
        if (loaderManager.hasRunningLoaders()) return;
        final Bundle b = new Bundle();
        b.putString("EPOST_LOADER_ARG_FOLDER_UID", folderUid);
        loaderManager.initLoader(1, b, loaderCallbacks);
    }

    public void loadIfPresent(String folderUid) {
        // Starts loading only when the folder data service reports an id above 0 for this uid.
        if (countRepository.getFolderId(folderUid) > 0) {
            startLoader(folderUid);
        }
    }

    public void attach(FolderContentFragment2 fragment) {
        // Must run before startLoader or restartLoader, both of which use the manager set here.
        loaderCallbacks = fragment;
        loaderManager = fragment.getLoaderManager();
    }

}
