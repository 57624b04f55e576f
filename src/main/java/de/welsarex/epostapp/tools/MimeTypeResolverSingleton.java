package de.welsarex.epostapp.tools;

import android.content.Context;

import org.a.a.b.c;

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
            c before = c.a((c) null);
            MimeTypeResolverSingleton.instance = new MimeTypeResolverSingleton(context.getApplicationContext());
            MimeTypeResolverSingleton.instance.init();
            c.a(before);
        }
        return (MimeTypeResolverSingleton) MimeTypeResolverSingleton.instance;
    }

    private void init() {
        this.mimeTypes = MimeTypeProvider.create(this.context);
    }

}
