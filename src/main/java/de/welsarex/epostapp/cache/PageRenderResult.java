/*
 * Immutable outcome of rendering one page: whether it succeeded or was canceled, the source
 * document Uri, the page number (held as offset) and the Uri of the cached image. Failed and
 * canceled results carry Uri.EMPTY as cacheUri, and the constructor rejects null for either Uri.
 * equals and hashCode cover all five fields.
 */
package de.welsarex.epostapp.cache;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class PageRenderResult {
    private final boolean success;
    /**
     * No getter exposes this flag; it only takes part in equals, hashCode and toString.
     */
    private final boolean canceled;

    private final Uri origUri;
    /**
     * PageRenderTask and PageRenderFuture fill this with the page index being rendered.
     */
    private final int offset;

    private final Uri cacheUri;

    public final boolean isSuccess() {
        return this.success;
    }

    public final Uri getOrigUri() {
        return this.origUri;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final Uri getCacheUri() {
        return this.cacheUri;
    }

    public PageRenderResult(boolean success, boolean canceled, Uri origUri, int offset, Uri cacheUri) {
        Intrinsics.checkParameterIsNotNull(origUri, "origUri");
        Intrinsics.checkParameterIsNotNull(cacheUri, "cacheUri");
        this.success = success;
        this.canceled = canceled;
        this.origUri = origUri;
        this.offset = offset;
        this.cacheUri = cacheUri;
    }

    @Override
    public String toString() {
        return "PageRenderResult(success=" + this.success + ", canceled=" + this.canceled + ", origUri=" + this.origUri + ", offset=" + this.offset + ", cacheUri=" + this.cacheUri + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, counting booleans as 1 or 0.
        // Example: success true, canceled false, origUri hash a, offset 2 and cacheUri hash b give
        // ((961 + a) * 31 + 2) * 31 + b.
        int successHash = this.success ? 1 : 0;
        int hash = successHash * 31;
        int canceledHash = this.canceled ? 1 : 0;
        hash = (hash + canceledHash) * 31;
        Uri origUri = this.origUri;
        hash = ((hash + (origUri != null ? origUri.hashCode() : 0)) * 31 + this.offset) * 31;
        Uri cacheUri = this.cacheUri;
        return hash + (cacheUri != null ? cacheUri.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PageRenderResult) {
                PageRenderResult result = (PageRenderResult) other;
                if (this.success == result.success && this.canceled == result.canceled && Intrinsics.areEqual(this.origUri, result.origUri) && this.offset == result.offset && Intrinsics.areEqual(this.cacheUri, result.cacheUri)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
