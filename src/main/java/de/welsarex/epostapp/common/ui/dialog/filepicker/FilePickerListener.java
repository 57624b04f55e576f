/*
 * Receives the file chosen in the picker.
 */
package de.welsarex.epostapp.common.ui.dialog.filepicker;

public interface FilePickerListener {
    /**
     * The path is the current directory's absolute path, a separator and the entry name.
     */
    void onFileSelected(String absolutePath);
}
