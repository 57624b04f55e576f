/*
 * Builds a DocumentsSyncer from a RemoteFetcherImpl and a DocumentSyncHelperImpl created for the
 * same context. Instances come only from create, and each call also builds a new fetcher and
 * helper.
 */
package de.welsarex.epostapp.sync;

import android.content.Context;

public final class DocumentsSyncerImpl extends DocumentsSyncer {

    private Context appContext;

    private DocumentsSyncerImpl(Context appContext) {
        this.appContext = appContext;
        this.initialize();
    }

    public static DocumentsSyncerImpl create(Context context) {
        return new DocumentsSyncerImpl(context);
    }

    private void initialize() {
        this.fetcher = RemoteFetcherImpl.create(this.appContext);
        this.syncHelper = DocumentSyncHelperImpl.create(this.appContext);
    }

}
