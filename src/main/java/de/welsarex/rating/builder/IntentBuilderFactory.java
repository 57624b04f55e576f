/*
 * A subclass that is itself the IntentBuilder; create is the only way to construct one, and it
 * stores the given context in the inherited field.
 */
package de.welsarex.rating.builder;

import android.content.Context;

public final class IntentBuilderFactory extends IntentBuilder
{
    private IntentBuilderFactory(final Context context)
    {
        this.context = context;
    }

    public static IntentBuilderFactory create(final Context context)
    {
        return new IntentBuilderFactory(context);
    }
}
