package de.welsarex.epostapp.net.tls;

import java.io.File;

public final class CacheFactory implements dagger.a.c {
    private final javax.a.a_2<File> fileProvider;

    public CacheFactory(javax.a.a_2<File> fileProvider) {
        this.fileProvider = fileProvider;
    }

    @Override
    public Object get() {
        return getCache();
    }

    public okhttp3.c getCache() {
        return provideCache(fileProvider.get());
    }

    public static CacheFactory create(javax.a.a_2<File> fileProvider) {
        return new CacheFactory(fileProvider);
    }

    /**
     * createCache returns null for any file, so this provider always yields null.
     */
    public static okhttp3.c provideCache(File file) {
        return HttpClientFactory.createCache(file);
    }
}
