/*
 * Fluent builder that keeps a URI string and turns it into an android.net.Uri with Uri.parse when
 * build is called.
 */
package de.welsarex.rating.builder;

import android.content.Context;
import android.net.Uri;

public class UriBuilder
{
    Context context;
    private String uriString;

    public UriBuilder withUriString(String uriString)
    {
        this.uriString = uriString;
        return this;
    }

    public Uri build()
    {
        // The string starts out null, so withUriString must be called before this.
        return Uri.parse(uriString);
    }
}
