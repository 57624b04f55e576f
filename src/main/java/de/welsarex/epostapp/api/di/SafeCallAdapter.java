package de.welsarex.epostapp.api.di;

import java.lang.reflect.Type;

import retrofit2.Call;

/**
 * CallAdapter that wraps every call in a {@link SafeCall}, which turns an
 * {@link IllegalStateException} or a JsonSyntaxException into an empty JSON response
 * with status code 500.
 *
 * @param <T> target object
 */
public class SafeCallAdapter<T> implements retrofit2.CallAdapter<T, SafeCall> {
    /**
     * Set once in the constructor and returned unchanged from responseType(). The adapter never inspects it.
     */
    private final Type responseType;

    public SafeCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return this.responseType;
    }

    @Override
    public SafeCall adapt(Call<T> call) {
        return wrapCall(call);
    }

    /**
     * Every call is wrapped, whatever T is.
     */
    public SafeCall wrapCall(Call<T> call) {
        return new SafeCall(call);
    }
}
