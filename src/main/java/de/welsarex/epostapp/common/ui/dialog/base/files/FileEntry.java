package de.welsarex.epostapp.common.ui.dialog.base.files;

/**
 * One row of a file or folder list: its shown name and its type (1 = folder, 2 = file).
 */
public class FileEntry {
    private final String name;
    private final int type;

    public FileEntry(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
