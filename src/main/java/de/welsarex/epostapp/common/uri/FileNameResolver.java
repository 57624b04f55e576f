package de.welsarex.epostapp.common.uri;

import android.content.Context;

import de.welsarex.epostapp.tools.MimeTypeResolverSingleton;

/**
 * Sets uriHelper from the context on construction, because resolveExtension needs it for content
 * URIs.
 */
public final class FileNameResolver extends UriNameResolver {
    private Context context;

    private FileNameResolver(Context context) {
        this.context = context;

        initUriHelper();
    }

    public static FileNameResolver create(Context context) {
        return new FileNameResolver(context);
    }

    private void initUriHelper() {
        this.uriHelper = MimeTypeResolverSingleton.getInstance(this.context);
    }
}
