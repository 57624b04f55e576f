/*
 * An ErrorMessage whose text comes from a lazily evaluated EmptyErrorProvider rather than from a
 * context or a response; ErrorStateFactory uses it for the bad-request case.
 */
package de.welsarex.epostapp.features.letterdetails;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class DefaultErrorMessage extends ErrorMessage {
    private final Lazy errorLazy;
    static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1((PropertyReference1Impl)(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DefaultErrorMessage.class), "error", "getError()Ljava/lang/String;")))};

    public DefaultErrorMessage() {
        // Passes null as the marker, which is the only way to reach ErrorMessage's private
        // constructor.
        super( null);
        this.errorLazy = LazyKt.lazy( (Function0) EmptyErrorProvider.INSTANCE);
    }

    /**
     * Evaluates EmptyErrorProvider once and returns the cached value on later calls.
     */
    public final String getError() {
        Lazy lazy = this.errorLazy;
        KProperty property = $$delegatedProperties[0];
        return (String)lazy.getValue();
    }

    @Override
    public String getMessage() {
        return this.getError();
    }
}
