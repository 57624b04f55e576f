/*
 * Builds the networking pieces that the provider factories in this package hand out: a Gson with
 * the package's type adapter factory, an auth-header interceptor and a TokenAuthenticator that
 * each read the token store from ApiSettings, a default-headers interceptor, and converter entries
 * keyed by annotation. The retrofit method merges the converter entries into one
 * AnnotationConverterFactory and registers it ahead of the Gson converter stored under
 * Authenticated and a scalars converter, so Retrofit consults them in that order. Every method is
 * static and keeps no state.
 */
package de.welsarex.epostapp.api.di;

import com.google.gson.TypeAdapterFactory;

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

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class NetworkModule {

    /**
     * The set is unmodifiable, so nothing can add factories to the set Gson is later built from.
     */
    public static Set<TypeAdapterFactory> gsonTypeAdapters() {
        Set<TypeAdapterFactory> set = new HashSet<>(1);
        set.add(new GsonTypeAdapterFactory());
        return Collections.unmodifiableSet(set);
    }

    /**
     * Only the auth-header interceptor goes in this set; the default-headers interceptor is
     * supplied separately by headerInterceptor.
     */
    public static Set<Interceptor> interceptors(ApiServiceImpl.ApiSettings apiSettings) {
        Set<Interceptor> set = new HashSet<>(1);
        set.add(new AuthHeaderInterceptor(apiSettings.getTokenStore()));
        return Collections.unmodifiableSet(set);
    }

    /**
     * Returns an OkHttp Authenticator, which OkHttp calls when a response asks for authentication.
     * It is built on the token store read from the settings.
     */
    public static okhttp3.Authenticator cache(ApiServiceImpl.ApiSettings apiSettings) {
        return new TokenAuthenticator(apiSettings.getTokenStore());
    }

    /**
     * A null or empty set is accepted and yields a Gson with only its built-in adapters.
     */
    public static com.google.gson.Gson gson(final Set<TypeAdapterFactory> adapters) {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        if (adapters != null && !adapters.isEmpty()) {
            for (TypeAdapterFactory adapter : adapters) {
                builder.registerTypeAdapterFactory(adapter);
            }
        }
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        builder
                .setLenient();
        return builder.create();
    }

    /**
     * The key stays behind the Lazy, so building this entry does not read it.
     */
    public static Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> cacheConverterEntry(Lazy<byte[]> keyProvider, File directory) {
        return new AbstractMap.SimpleEntry<>(AnnotationConverterFactory.Encrypted.class, new EncryptedConverterFactory(keyProvider, directory));
    }

    /**
     * retrofit later looks this factory up by the Authenticated key and also registers it as a
     * converter of its own.
     */
    public static Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> gsonConverterEntry(final com.google.gson.Gson gson) {
        return new AbstractMap.SimpleEntry<Class<? extends Annotation>, retrofit2.Converter.Factory>(AnnotationConverterFactory.Authenticated.class, retrofit2.converter.gson.GsonConverterFactory.create(gson));
    }

    public static Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> defaultConverterEntry() {
        return new AbstractMap.SimpleEntry<Class<? extends Annotation>, retrofit2.Converter.Factory>(AnnotationConverterFactory.PlainText.class, new PlainTextConverterFactory());
    }

    public static Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory> scalarConverterEntry() {
        return new AbstractMap.SimpleEntry<Class<? extends Annotation>, retrofit2.Converter.Factory>(AnnotationConverterFactory.Raw.class, retrofit2.converter.scalars.ScalarsConverterFactory.create());
    }

    public static retrofit2.Retrofit.Builder retrofit(OkHttpClient client, final Set<Map.Entry<Class<? extends Annotation>, retrofit2.Converter.Factory>> converters) {
        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder()
                .client(client);
        // All entries are collected into one factory keyed by annotation class.
        AnnotationConverterFactory converterFactory = new AnnotationConverterFactory.Builder()
                .addAll(converters)
                .build();
        // Retrofit tries converter factories in the order they are added, so the annotation-keyed
        // factory comes ahead of the fallbacks below. SafeCallAdapterFactory wraps each call in a
        // SafeCall.
        builder
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(new SafeCallAdapterFactory());

        retrofit2.Converter.Factory authenticatedConverter = converterFactory.getConverter(AnnotationConverterFactory.Authenticated.class);
        // When no converter is found for Authenticated, no Gson fallback is added, and only the
        // scalars converter follows.
        if (authenticatedConverter != null) {
            builder.addConverterFactory(authenticatedConverter);
        }
        // Added last, so it serves only the types the earlier factories decline, such as String
        // and boxed primitives.
        builder.addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create());
        return builder;
    }

    /**
     * userAgent may be null; in that case no User-Agent header is sent.
     */
    public static DefaultHeadersInterceptor headerInterceptor(final String userAgent) {
        return new DefaultHeadersInterceptor() {
            @Override
            protected Set<Map.Entry<String, String>> headersFor(String method) {
                Map<String, String> headers = new HashMap<>(2);
                // The method is compared ignoring case. For example, POST or put gets
                // Content-Encoding, while get and DELETE do not.
                if (!(isGetRequest(method) || isDeleteRequest(method))) {
                    headers.put("Content-Encoding", "utf-8");
                }

                if (userAgent != null) {
                    headers.put("User-Agent", userAgent);
                }

                // A fresh map is built on each call, so the headers depend only on this request's
                // method.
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
