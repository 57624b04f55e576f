/*
 * Gives Retrofit a SafeCallAdapter for every return type, taking the first type argument as the
 * response type. The return type must be parameterized: for example, Call<Foo> yields Foo, and a
 * non-parameterized type fails the cast.
 */
package de.welsarex.epostapp.api.di;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class SafeCallAdapterFactory extends retrofit2.CallAdapter.Factory {

    @Override
    public retrofit2.CallAdapter<?, ?> get(Type type, Annotation[] annotations, retrofit2.Retrofit retrofit) {
        Type responseType = getParameterUpperBound(0, (ParameterizedType) type);
        return new SafeCallAdapter(responseType);
    }

}
