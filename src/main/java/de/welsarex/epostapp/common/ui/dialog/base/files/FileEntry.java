package de.welsarex.epostapp.common.ui.dialog.base.files;

/**
 * One row of a file or folder list: its shown name (the cloud browser keeps a path in it) and its
 * type (1 = folder, 2 = file). Folders sort before files, each group by name regardless of case.
 */
public class FileEntry implements Comparable<FileEntry> {
    private final String name;
    private final int type;

    public FileEntry(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** Same text as getName. */
    public String getPath() {
        return name;
    }

    public int getType() {
        return type;
    }

    @Override
    public int compareTo(FileEntry other) {
        if (type != other.type) {
            return type < other.type ? -1 : 1;
        }
        return name.compareToIgnoreCase(other.name);
    }
}
