package de.welsarex.epostapp.api.di;

import com.google.gson.t;

import dagger.Lazy;

import de.welsarex.epostapp.api.ApiServiceImpl;
import de.welsarex.epostapp.api.internal.GsonTypeAdapterFactory;
import de.welsarex.epostapp.api.internal.converter.AnnotationConverterFactory;
import de.welsarex.epostapp.api.internal.converter.EncryptedConverterFactory;
import de.welsarex.epostapp.api.internal.converter.PlainTextConverterFactory;
import de.welsarex.epostapp.auth.AuthHeaderInterceptor;
import de.welsarex.epostapp.auth.TokenAuthenticator;
import de.welsarex.epostapp.net.auth.DefaultHeadersInterceptor;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.u;
import okhttp3.x;

public class NetworkModule {

    /**
     * The set holds one GsonTypeAdapterFactory. It is returned read-only so callers cannot add to
     * it.
     */
    public static Set<t> gsonTypeAdapters() {
        Set<t> set = new HashSet<>(1);
        set.add(new GsonTypeAdapterFactory());
        return Collections.unmodifiableSet(set);
    }

    /**
     * The interceptor here and the object from cache() are both built on the same token store from
     * the settings.
     */
    public static Set<u> interceptors(ApiServiceImpl.ApiSettings apiSettings) {
        Set<u> set = new HashSet<>(1);
        set.add(new AuthHeaderInterceptor(apiSettings.getTokenStore()));
        return Collections.unmodifiableSet(set);
    }

    /**
     * Returns a new TokenAuthenticator on every call. It never returns null.
     */
    public static okhttp3.b cache(ApiServiceImpl.ApiSettings apiSettings) {
        return new TokenAuthenticator(apiSettings.getTokenStore());
    }

    /**
     * A null or empty adapter set is accepted, and the loop then adds nothing to the builder.
     */
    public static com.google.gson.f gson(final Set<t> adapters) {
        com.google.gson.g builder = new com.google.gson.g();
        if (adapters != null && !adapters.isEmpty()) {
            for (t adapter : adapters) {
                builder.a(adapter);
            }
        }
        builder
                .a();
        return builder.b();
    }

    /**
     * The key stays behind Lazy. Nothing in this method reads it.
     */
    public static Map.Entry<Class<? extends Annotation>, retrofit2.d.a_2> cacheConverterEntry(Lazy<byte[]> keyProvider, File directory) {
        // Each entry pairs an AnnotationConverterFactory marker annotation with a converter
        // factory. retrofit() gathers them into one factory.
        return new AbstractMap.SimpleEntry<>(AnnotationConverterFactory.Encrypted.class, new EncryptedConverterFactory(keyProvider, directory));
    }

    public static Map.Entry<Class<? extends Annotation>, retrofit2.d.a_2> gsonConverterEntry(final com.google.gson.f gson) {
        return new AbstractMap.SimpleEntry<Class<? extends Annotation>, retrofit2.d.a_2>(AnnotationConverterFactory.Authenticated.class, retrofit2.a.a.a_2.a(gson));
    }

    public static Map.Entry<Class<? extends Annotation>, retrofit2.d.a_2> defaultConverterEntry() {
        return new AbstractMap.SimpleEntry<Class<? extends Annotation>, retrofit2.d.a_2>(AnnotationConverterFactory.PlainText.class, new PlainTextConverterFactory());
    }

    public static Map.Entry<Class<? extends Annotation>, retrofit2.d.a_2> scalarConverterEntry() {
        return new AbstractMap.SimpleEntry<Class<? extends Annotation>, retrofit2.d.a_2>(AnnotationConverterFactory.Raw.class, retrofit2.a.b.c.a());
    }

    /**
     * Converters are handed to the builder in a fixed order. The annotation-based factory and
     * SafeCallAdapterFactory come first, then the Authenticated converter if present, then the
     * scalar one last.
     */
    public static retrofit2.l.a_2 retrofit(x client, final Set<Map.Entry<Class<? extends Annotation>, retrofit2.d.a_2>> converters) {
        retrofit2.l.a_2 builder = new retrofit2.l.a_2()
                .a(client);
        AnnotationConverterFactory converterFactory = new AnnotationConverterFactory.Builder()
                .addAll(converters)
                .build();
        builder
                .a(converterFactory)
                .a(new SafeCallAdapterFactory());

        // This is null when the converter set had no Authenticated entry. The extra step is then
        // skipped.
        retrofit2.d.a_2 authenticatedConverter = converterFactory.getConverter(AnnotationConverterFactory.Authenticated.class);
        if (authenticatedConverter != null) {
            builder.a(authenticatedConverter);
        }
        builder.a(retrofit2.a.b.c.a());
        return builder;
    }

    public static DefaultHeadersInterceptor headerInterceptor(final String userAgent) {
        return new DefaultHeadersInterceptor() {
            @Override
            protected Set<Map.Entry<String, String>> headersFor(String method) {
                Map<String, String> headers = new HashMap<>(2);
                // Every method except GET and DELETE gets Content-Encoding. The comparison ignores
                // case, so "get" counts as GET.
                if (!(isGetRequest(method) || isDeleteRequest(method))) {
                    headers.put("Content-Encoding", "utf-8");
                }

                // A null user agent leaves User-Agent unset rather than sending a null value.
                if (userAgent != null) {
                    headers.put("User-Agent", userAgent);
                }

                // A new map is built on each call, so no two requests share header state.
                return Collections.unmodifiableSet(headers.entrySet());
            }

            private boolean isGetRequest(String method) {
                return "GET".equalsIgnoreCase(method);
            }

            private boolean isDeleteRequest(String method) {
                return "DELETE".equalsIgnoreCase(method);
            }
        };
    }
}
