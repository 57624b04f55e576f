/*
 * Builds a UriFileCopier bound to a Context: create runs the private constructor, which fills the
 * inherited storage field from DefaultFileStorage so that copying can open source streams.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.storage.attachment.DefaultFileStorage;

public final class ContextUriFileCopier extends UriFileCopier {
    private Context context;

    private ContextUriFileCopier(Context context) {
        this.context = context;
        initStorage();
    }

    public static ContextUriFileCopier create(Context context) {
        return new ContextUriFileCopier(context);
    }

    private void initStorage() {
        this.storage = DefaultFileStorage.getInstance_(context);
    }
}
