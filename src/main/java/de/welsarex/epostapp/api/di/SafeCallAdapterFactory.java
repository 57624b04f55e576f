package de.welsarex.epostapp.api.di;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class SafeCallAdapterFactory extends retrofit2.c.a_2 {

    @Override
    public retrofit2.c<?, ?> a(Type type, Annotation[] annotations, retrofit2.l retrofit) {
        // The declared return type must be parameterized, or this cast throws ClassCastException.
        Type responseType = a(0, (ParameterizedType) type);
        return new SafeCallAdapter(responseType);
    }

}
