/*
 * Builds an ImageFileResizer bound to a Context: create runs the private constructor, which fills
 * the inherited storage field from DefaultFileStorage so that resizing can open source streams.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;

import de.welsarex.epostapp.storage.attachment.DefaultFileStorage;

public final class ContextImageFileResizer extends ImageFileResizer {
    private Context context;

    private ContextImageFileResizer(Context context) {
        this.context = context;
        initStorage();
    }

    public static ContextImageFileResizer create(Context context) {
        return new ContextImageFileResizer(context);
    }

    private void initStorage() {
        this.storage = DefaultFileStorage.getInstance_(context);
    }
}
