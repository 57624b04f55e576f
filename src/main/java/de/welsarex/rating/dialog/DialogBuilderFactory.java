/*
 * A subclass that is itself the DialogBuilder; create builds one and stores the given context in
 * the inherited field.
 */
package de.welsarex.rating.dialog;

import android.content.Context;

public final class DialogBuilderFactory extends DialogBuilder
{
    private DialogBuilderFactory(final Context context)
    {
        this.context = context;
    }

    public static DialogBuilderFactory create(final Context context)
    {
        return new DialogBuilderFactory(context);
    }
}
