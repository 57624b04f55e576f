/*
 * Copies the bytes behind a Uri, opened through the storage field, into a file at the destination
 * path and returns a File for that path.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.net.Uri;

import de.welsarex.epostapp.storage.attachment.FileStorage;
import de.welsarex.epostapp.tools.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriFileCopier {
    protected FileStorage storage;

    public File copyUriToFile(Uri source, String destination) throws IOException {
        InputStream is = storage.openStream(source);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(destination);
        } catch (IOException e) {
            StreamUtils.closeQuietly((Closeable) is);
            throw e;
        }
        try {
            try (BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                // Reads go through an 8192-byte buffer, so a 20,000-byte stream needs at least
                // three reads.
                byte[] buf = new byte[8192];
                int read;
                // A null input stream yields an empty destination file rather than an error.
                if (is != null) {
                    while ((read = is.read(buf)) != -1) {
                        bos.write(buf, 0, read);
                    }
                }
                bos.flush();
            }
        }
        finally {
            StreamUtils.closeQuietly((Closeable) is);
            StreamUtils.closeQuietly(fos);
        }
        return new File(destination);
    }
}
