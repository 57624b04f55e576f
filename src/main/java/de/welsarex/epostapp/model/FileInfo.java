/*
 * Holder for a file's uid, name, path and size, all exposed as public final fields.
 */
package de.welsarex.epostapp.model;

public class FileInfo {
    public final String uid;
    public final String name;
    public final String path;
    public final int size;


    public FileInfo(String uid, String name, String path, int size) {
        this.uid = uid;
        this.name = name;
        this.path = path;
        this.size = size;
    }
}
