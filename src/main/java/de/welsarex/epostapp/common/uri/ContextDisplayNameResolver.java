/*
 * Subclass of DisplayNameResolver that sets both inherited fields from one Context on
 * construction: the context used for content queries, and a FileNameResolver as the extension
 * fallback.
 */
package de.welsarex.epostapp.common.uri;

import android.content.Context;

public final class ContextDisplayNameResolver extends DisplayNameResolver {
    private Context context3;

    private ContextDisplayNameResolver(Context context) {
        this.context3 = context;

        initResolvers();
    }

    public static ContextDisplayNameResolver create(Context context) {
        return new ContextDisplayNameResolver(context);
    }

    private void initResolvers() {
        this.extensionResolver = FileNameResolver.create(this.context3);
        this.context = this.context3;
    }
}
