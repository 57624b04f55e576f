/*
 * Creates a StorageHolder whose storage field is filled in the constructor. Each create call
 * returns a new holder.
 */
package de.welsarex.epostapp.shared.business.letter;

import android.content.Context;

import de.welsarex.epostapp.storage.attachment.ContextStorageBase;

public final class StorageHolderImpl extends StorageHolder {
    private Context context;

    private StorageHolderImpl(Context context) {
        this.context = context;
        initStorage();
    }

    public static StorageHolderImpl create(Context context) {
        return new StorageHolderImpl(context);
    }

    private void initStorage() {
        // The context is used as given, with no conversion to the application context here.
        storage = ContextStorageBase.getInstance_(context);
    }
}
