/*
 * Lets code outside the injection component set the package-private api field that every
 * SafeFolderService fetch uses.
 */
package de.welsarex.epostapp.rest.safe;

import de.welsarex.epostapp.api.ApiService;

public final class SafeFolderServiceBinder {
    public static void setApi(SafeFolderService safeFolderService, ApiService apiService) {
        safeFolderService.api = apiService;
    }
}
