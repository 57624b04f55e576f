/*
 * Supplies RemoteFetcher with the folder service from SafeFolderServiceImpl.getInstance for the
 * given context. The private constructor runs initialize, so restClient is set before create
 * returns.
 */
package de.welsarex.epostapp.sync;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeFolderServiceImpl;

public final class RemoteFetcherImpl extends RemoteFetcher {
    private Context appContext;

    private RemoteFetcherImpl(Context appContext) {
        this.appContext = appContext;
        this.initialize();
    }

    public static RemoteFetcherImpl create(Context context) {
        return new RemoteFetcherImpl(context);
    }

    private void initialize() {
        this.restClient = SafeFolderServiceImpl.getInstance(this.appContext);
    }
}
