/*
 * Wraps a Retrofit call so that synchronous execution swaps certain parsing failures for a status
 * 500 response carrying an empty JSON object body. Every method other than execute passes straight
 * to the wrapped call, so cancellation, state queries and the request all reflect the delegate.
 */
package de.welsarex.epostapp.api.di;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Wraps another call. Only the two exception types caught in execute() become a response.
 */
public class SafeCall implements Call<Object> {
    /**
     * The delegate comes from SafeCallAdapter.adapt; its element type is erased to Object.
     */
    private final Call<Object> delegate;

    /**
     * Takes a raw Call, so a call of any element type is accepted and stored as Call<Object>.
     */
    public SafeCall(Call delegate) {
        this.delegate = delegate;
    }

    @Override
    public retrofit2.Response execute() throws IOException {
        try {
            // An IOException from the delegate is not caught and still reaches the caller.
            return this.delegate.execute();
        } catch (IllegalStateException | JsonSyntaxException e) {
            // parsing failures become an empty JSON body with status 500
            return retrofit2.Response.error(500, ResponseBody.create(MediaType.parse("application/json"), "{}"));
        }
    }

    @Override
    public Call<Object> clone() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void enqueue(Callback<Object> callback) {
        // The callback receives the delegate's results directly, so parsing failures on this path
        // are not turned into a 500 response.
        this.delegate.enqueue(callback);
    }

    @Override
    public boolean isExecuted() {
        return this.delegate.isExecuted();
    }

    @Override
    public void cancel() {
        this.delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return this.delegate.isCanceled();
    }

    @Override
    public Request request() {
        return this.delegate.request();
    }
}
