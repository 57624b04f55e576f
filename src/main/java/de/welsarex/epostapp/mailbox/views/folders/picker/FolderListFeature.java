/*
 * A factory-built FolderList that keeps the given Context but has no collaborators to inject, so
 * it behaves exactly like FolderList.
 */
package de.welsarex.epostapp.mailbox.views.folders.picker;

import android.content.Context;

public final class FolderListFeature extends FolderList {
    private Context context;

    private FolderListFeature(Context context) {
        this.context = context;
        injectDependencies();
    }

    public static FolderListFeature create(Context context) {
        return new FolderListFeature(context);
    }

    private void injectDependencies() {
    }
}
