package de.welsarex.epostapp.storage.provider;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Implemented by handlers that serve file content. BaseCacheProvider calls it only with mode "r";
 * checked exceptions are wrapped there.
 */
public interface FileUriHandler {

    /**
     * Opens a file.
     *
     * @param db   the cache database
     * @param type the URI instance
     * @param uri  the URI original resolved
     * @param mode the file mode
     * @return ParcelFileDescriptor the file
     * @throws IOException
     * @throws GeneralSecurityException
     */
    ParcelFileDescriptor openFile(DatabaseWrapper db,
                                  BaseCacheProvider.CacheUri type, Uri uri, String mode)
            throws IOException, GeneralSecurityException;
}
