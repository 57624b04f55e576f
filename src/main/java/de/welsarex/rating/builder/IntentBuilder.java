/*
 * Fluent builder for an Intent. withAction and withData store their values and return this for
 * chaining, and build passes both to the Intent constructor.
 */
package de.welsarex.rating.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentBuilder
{
    /**
     * Package-visible so the factory subclass in the same package can set it.
     */
    Context context;
    private String action;
    private Uri data;

    public IntentBuilder withAction(String action)
    {
        this.action = action;
        return this;
    }

    public IntentBuilder withData(Uri data)
    {
        this.data = data;
        return this;
    }

    public Intent build()
    {
        return new Intent(action, data);
    }
}
