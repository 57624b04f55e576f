package de.welsarex.epostapp.api.di;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.ad;
import okhttp3.v;

import retrofit2.b_2;

/**
 * Wraps another call. Only the two exception types caught in a() become a response.
 */
public class SafeCall implements b_2<Object> {
    private final b_2<Object> delegate;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return b();
    }

    public SafeCall(b_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public retrofit2.k a() throws IOException {
        try {
            // An IOException from the delegate is not caught here and reaches the caller.
            return this.delegate.a();
        } catch (IllegalStateException | JsonSyntaxException e) {
            // parsing failures become an empty JSON body with status 500
            return retrofit2.k.a(500, ad.a(v.a("application/json"), "{}"));
        }
    }

    @Override
    public b_2<Object> b() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }
}
