/*
 * Builds a UriFileResolver whose three inherited collaborators are filled from one Context at
 * construction: the MIME-type and storage-path singletons and a ContextDisplayNameResolver. This
 * means resolve can run as soon as create returns.
 */
package de.welsarex.epostapp.common.uri;

import android.content.Context;

import de.welsarex.epostapp.tools.MimeTypeResolverSingleton;
import de.welsarex.epostapp.tools.StoragePathsSingleton;

public final class AppUriResolver extends UriFileResolver {
    private Context context;

    private AppUriResolver(Context context) {
        this.context = context;

        initResolvers();
    }

    public static AppUriResolver create(Context context) {
        return new AppUriResolver(context);
    }

    private void initResolvers() {
        this.uriHelper = MimeTypeResolverSingleton.getInstance(this.context);
        this.storageDir = StoragePathsSingleton.getInstance(this.context);
        this.displayNameResolver = ContextDisplayNameResolver.create(this.context);
    }
}
