/*
 * Builds a StorageBase whose context is the given one; each getInstance_ call returns a new
 * object, so callers share no instance.
 */
package de.welsarex.epostapp.storage.attachment;

import android.content.Context;

public final class ContextStorageBase extends StorageBase {

    private Context rootContext;

    private ContextStorageBase(Context rootContext) {
        this.rootContext = rootContext;
        initDependencies();
    }

    public static ContextStorageBase getInstance_(Context context) {
        return new ContextStorageBase(context);
    }

    private void initDependencies() {
        this.context = rootContext;
    }

}
