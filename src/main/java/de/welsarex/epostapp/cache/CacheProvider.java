/*
 * Hands out file URIs for rendered document pages through one LRU file cache rooted in the given
 * directory. The cache is built lazily on the first call that goes through getCache2, so
 * constructing a CacheProvider builds no cache. Entries are keyed by a document's URI string plus
 * a page number, converting between Android Uri and java.net.URI through their string forms. Cache
 * misses, and IOException failures while storing, come back as Uri.EMPTY rather than null, so
 * callers compare results against Uri.EMPTY.
 */
package de.welsarex.epostapp.cache;

import android.net.Uri;

import de.welsarex.filecache.implementations.lrufilecache.LruFileCache;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class CacheProvider {

    // Creates the 20 MiB cache lazily on first access
    private final class LruCacheInitializer extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return createCache();
        }

        public final LruFileCache createCache() {
            return new LruFileCache(getDirectory(), (long) 20971520);
        }

        LruCacheInitializer() {
            // The 0 passed to Lambda is the function's arity, matching invoke's zero parameters.
            super(0);
        }
    }

    private final File directory;
    /**
     * Holds the LruFileCache until its first read, which only happens in getCache2.
     */
    private final Lazy cacheLazy;

    public CacheProvider(File directory) {
        Intrinsics.checkParameterIsNotNull(directory, "directory");
        this.directory = directory;
        this.cacheLazy = LazyKt.lazy((Function0) new LruCacheInitializer());
    }


    public final File getDirectory() {
        return this.directory;
    }


    /**
     * Looks up the file cached for the document's URI and page. Example: a page stored earlier
     * through storeBitmap returns that stored URI parsed as an Android Uri, while a page never
     * stored returns Uri.EMPTY.
     */
    public final Uri cachedUriFor(InlineDocument document) {
        Uri result;
        Intrinsics.checkParameterIsNotNull(document, "document");
        LruFileCache cache = this.getCache2();
        // URI.create throws IllegalArgumentException for a string that is not a valid
        // java.net.URI, and this method does not catch it.
        URI fileUri = URI.create(document.getFileUri().toString());
        Intrinsics.checkExpressionValueIsNotNull(fileUri, "URI.create(document.fileUri.toString())");
        URI cachedUri = cache.get(fileUri, document.getPage());
        if (cachedUri != null) {
            result = Uri.parse(cachedUri.toString());
            Intrinsics.checkExpressionValueIsNotNull(result, "Uri.parse(cachedUri.toString())");
        } else {
            result = Uri.EMPTY;
            Intrinsics.checkExpressionValueIsNotNull(result, "Uri.EMPTY");
        }

        return result;
    }

    /**
     * Registers file under fileUri and page, and returns the URI the cache reports for it, or
     * Uri.EMPTY if put throws IOException. Other exceptions, such as IllegalArgumentException from
     * URI.create on a malformed string, propagate to the caller.
     */
    public final Uri storeBitmap(String fileUri, int page, File file) {
        Uri result;
        Intrinsics.checkParameterIsNotNull(fileUri, "fileUri");
        Intrinsics.checkParameterIsNotNull(file, "file");

        try {
            // put() may throw an IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            LruFileCache cache = this.getCache2();
            URI uri = URI.create(fileUri);
            Intrinsics.checkExpressionValueIsNotNull(uri, "URI.create(fileUri)");
            result = Uri.parse(cache.put(uri, page, file).toString());
            Intrinsics.checkExpressionValueIsNotNull(result, "Uri.parse(storedUri.toString())");
        } catch (IOException ex) {
            result = Uri.EMPTY;
            Intrinsics.checkExpressionValueIsNotNull(result, "Uri.EMPTY");
        }

        return result;
    }

    /**
     * Forces creation of the cache first if it has not been built yet, then empties it.
     */
    public final void clearCache() {
        LruFileCache cache = this.getCache2();
        cache.clear();
    }

    /**
     * Every public method reaches the cache through here, and the first call creates it.
     */
    public final LruFileCache getCache2() {
        Lazy lazy = this.cacheLazy;
        KProperty property = cacheProperties[0];
        return (LruFileCache) lazy.getValue();
    }

    /**
     * Reflective descriptor of the Kotlin property named cache, looked up in getCache2.
     */
    static final KProperty[] cacheProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CacheProvider.class), "cache", "getCache()Lde/welsarex/filecache/implementations/lrufilecache/LruFileCache;"))};
}
