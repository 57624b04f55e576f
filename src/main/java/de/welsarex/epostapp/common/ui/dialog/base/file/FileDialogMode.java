package de.welsarex.epostapp.common.ui.dialog.base.file;

/**
 * What a FileDialog picks a path for.
 */
public enum FileDialogMode {
    SAVE
}
