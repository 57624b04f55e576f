/*
 * Value object naming one page of a document by its Uri and page number. equals and hashCode
 * compare both fields, so two instances with the same Uri and page work as the same map or set
 * key. CacheProvider looks cached pages up by this same pair.
 */
package de.welsarex.epostapp.cache;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class InlineDocument {
    private final Uri fileUri;
    private final int page;

    public final Uri getFileUri() {
        return this.fileUri;
    }

    public final int getPage() {
        return this.page;
    }

    public InlineDocument(Uri fileUri, int page) {
        Intrinsics.checkParameterIsNotNull(fileUri, "fileUri");
        this.fileUri = fileUri;
        this.page = page;
    }

    @Override
    public String toString() {
        return "InlineDocument(fileUri=" + this.fileUri + ", page=" + this.page + ")";
    }

    @Override
    public int hashCode() {
        Uri fileUri = this.fileUri;
        // Example: a fileUri with hash h and page 3 gives 31 * h + 3.
        int hash = (fileUri != null ? fileUri.hashCode() : 0) * 31 + this.page;
        return hash;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof InlineDocument) {
                InlineDocument document = (InlineDocument) other;
                if (Intrinsics.areEqual(this.fileUri, document.fileUri) && this.page == document.page) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
