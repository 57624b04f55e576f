/*
 * Builds an AlertDialog with one text field and reports the chosen path through onPath only when
 * OK is pressed with a non-blank name.
 */
package de.welsarex.epostapp.common.ui.dialog.base.file;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import androidx.core.util.Consumer;

import java.io.File;

/**
 * Asks for a file name in directory (the public Downloads directory when null) and hands the full
 * path to onPath. A name without one of extensions gets the first of them appended.
 */
public class FileDialog {

    private final Context context;
    private final FileDialogMode mode;
    private final Consumer<String> onPath;
    private final String[] extensions;
    private final File directory;

    public FileDialog(Context context, FileDialogMode mode, Consumer<String> onPath, String[] extensions, File directory) {
        this.context = context;
        this.mode = mode;
        this.onPath = onPath;
        // Null becomes an empty array, so show and withExtension can loop and test the length
        // without null checks.
        this.extensions = extensions == null ? new String[0] : extensions;
        this.directory = directory != null ? directory
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public void show() {
        final EditText nameField = new EditText(context);
        nameField.setSingleLine(true);
        // The field is prefilled with "epost" plus the first extension, or with "epost" alone when
        // no extensions were given.
        nameField.setText(extensions.length > 0 ? "epost" + extensions[0] : "epost");

        // The title shows the mode's enum name and the directory, for example "SAVE: " followed by
        // the Downloads path.
        new AlertDialog.Builder(context)
                .setTitle(mode.name() + ": " + directory.getPath())
                .setView(nameField)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = nameField.getText().toString().trim();
                    // A name that is blank after trimming closes the dialog without calling
                    // onPath.
                    if (!name.isEmpty()) {
                        onPath.accept(new File(directory, withExtension(name)).getPath());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * For example, with extensions {".pdf", ".txt"}, "scan" becomes "scan.pdf" and "a.txt" stays
     * as it is. The test is case-sensitive, so "SCAN.PDF" becomes "SCAN.PDF.pdf".
     */
    private String withExtension(String name) {
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return name;
            }
        }
        return extensions.length > 0 ? name + extensions[0] : name;
    }
}
