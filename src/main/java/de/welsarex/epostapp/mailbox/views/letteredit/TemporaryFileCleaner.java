/*
 * Deletes the file behind a uri only when it is a temporary picture. The resolver supplies the
 * original path, which counts as temporary only if it starts with the pictures directory and also
 * contains the attachment root path. Any other path is left alone.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;
import android.net.Uri;

import de.welsarex.epostapp.common.uri.UriFileResolver;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.tools.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

public class TemporaryFileCleaner {
    UriFileResolver fileInfoProvider;
    StoragePaths storageLocations;
    Context context;

    public void cleanUp(Uri uri) throws FileNotFoundException {
        String pathToDelete = fileInfoProvider.resolve(uri).getOriginalFilePath();

        if (isTemporaryFile(pathToDelete)) {
            deleteFile(pathToDelete);
        }
    }

    /**
     * Both conditions must hold. StringUtils returns false for a null path, so an unresolved path
     * is never deleted.
     */
    private boolean isTemporaryFile(String pathToDelete) {
        String picturesDir = storageLocations.getPicturesDir().toString();
        String rootPath = EditAttachment.AllowedRootProvider.getRootPath();
        return StringUtils.startsWith(pathToDelete, picturesDir) && StringUtils.contains(pathToDelete, rootPath);
    }

    private void deleteFile(String pathToDelete) {
        File file = new File(pathToDelete);
        file.delete();
    }
}
