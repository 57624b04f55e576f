/*
 * Sets the package-private api field that ImprintLoader.getImprint calls.
 */
package de.welsarex.epostapp.shared.imprint;

import de.welsarex.epostapp.api.ApiServiceImpl;

public final class ImprintLoaderBinder {
    public static void setApi(ImprintLoader loader, ApiServiceImpl api) {
        loader.api = api;
    }
}
