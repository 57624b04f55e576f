/*
 * A subclass that is itself the UriBuilder; create builds one and stores the given context in the
 * inherited field.
 */
package de.welsarex.rating.builder;

import android.content.Context;

public final class UriBuilderFactory extends UriBuilder
{
    private UriBuilderFactory(final Context context)
    {
        this.context = context;
    }

    public static UriBuilderFactory create(final Context context)
    {
        return new UriBuilderFactory(context);
    }
}
