package de.welsarex.epostapp.common.ui.dialog.base.files;

import java.io.File;
import java.util.Locale;

/**
 * Tells whether a file name ends with an extension such as ".pdf", regardless of case.
 */
public final class FileExtensionMatcher {

    private FileExtensionMatcher() {
    }

    public static boolean matches(File file, String extension) {
        return file.getName().toLowerCase(Locale.ROOT).endsWith(extension.toLowerCase(Locale.ROOT));
    }
}
