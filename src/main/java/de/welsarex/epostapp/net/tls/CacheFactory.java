/*
 * Dagger factory that supplies the okhttp3 Cache. Each get() takes a File from the provider and
 * hands it to HttpClientFactory.createCache, which as shown returns null, so createClient then
 * installs no cache.
 */
package de.welsarex.epostapp.net.tls;

import java.io.File;

public final class CacheFactory implements dagger.internal.Factory {
    private final javax.inject.Provider<File> fileProvider;

    public CacheFactory(javax.inject.Provider<File> fileProvider) {
        this.fileProvider = fileProvider;
    }

    @Override
    public Object get() {
        return getCache();
    }

    public okhttp3.Cache getCache() {
        return provideCache(fileProvider.get());
    }

    public static CacheFactory create(javax.inject.Provider<File> fileProvider) {
        return new CacheFactory(fileProvider);
    }

    public static okhttp3.Cache provideCache(File file) {
        return HttpClientFactory.createCache(file);
    }
}
