/*
 * Wraps an identity level and answers whether it is the basic level; it also holds a change date
 * that is computed lazily.
 */
package de.welsarex.epostapp.features.base;

import de.welsarex.epostapp.rest.login.json.IdLevel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class IdLevelInfo {
    /**
     * Reflection metadata for the changeDate property, indexed in delegate order.
     */
    static final KProperty[] propertyDelegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(IdLevelInfo.class), "changeDate", "getChangeDate()Ljava/util/Date;"))};
    /**
     * ChangeDateFactory parses the date only on the first read of this Lazy, and later reads
     * return the cached Date.
     */
    private final Lazy changeDate$delegate = LazyKt.lazy(ChangeDateFactory.INSTANCE);
    private final IdLevel idLevel;

    public IdLevelInfo(IdLevel idLevel) {
        Intrinsics.checkParameterIsNotNull(idLevel, "idLevel");
        this.idLevel = idLevel;
    }

    public boolean isBasic() {
        return this.idLevel == IdLevel.basic;
    }
}
