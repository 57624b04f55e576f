/*
 * Provides one process-wide MimeTypeResolver whose mimeTypes table comes from MimeTypeProvider
 * with the application context. Only instances obtained here have that table set.
 */
package de.welsarex.epostapp.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MimeTypeResolverSingleton
        extends MimeTypeResolver {

    private Context context;

    private static MimeTypeResolverSingleton instance;

    private MimeTypeResolverSingleton(Context context) {
        super();
        this.context = context;
    }

    public static MimeTypeResolverSingleton getInstance(Context context) {
        if (MimeTypeResolverSingleton.instance == null) {
            OnViewChangedNotifier before = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            MimeTypeResolverSingleton.instance = new MimeTypeResolverSingleton(context.getApplicationContext());
            // init must run before the instance is returned, because resolveMimeType and
            // getMimeType look up through mimeTypes.
            MimeTypeResolverSingleton.instance.init();
            OnViewChangedNotifier.replaceNotifier(before);
        }
        return (MimeTypeResolverSingleton) MimeTypeResolverSingleton.instance;
    }

    private void init() {
        this.mimeTypes = MimeTypeProvider.create(this.context);
    }

}
