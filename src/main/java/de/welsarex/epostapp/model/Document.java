/*
 * Holds one cached safe document with public final fields that are set once in the constructor.
 * The Date objects passed in are stored as given, without copies. Without equals or hashCode, two
 * instances with the same values are still distinct.
 */
package de.welsarex.epostapp.model;

import java.util.Date;

/**
 * A cloud-safe document as cached in epost_cache_safeservice_document.
 */
public class Document {

    public final long id;
    public final String uid;
    public final long folderId;
    public final String name;
    public final String contentType;
    public final long size;
    public final Date created;
    public final Date modified;
    public final String sha256;

    public Document(long id, String uid, long folderId, String name, String contentType, long size, Date created,
                    Date modified, String sha256) {
        this.id = id;
        this.uid = uid;
        this.folderId = folderId;
        this.name = name;
        this.contentType = contentType;
        this.size = size;
        this.created = created;
        this.modified = modified;
        this.sha256 = sha256;
    }
}
