/*
 * Assigns a KmsClient's ApiService directly, instead of going through the component injection.
 */
package de.welsarex.epostapp.rest.kms;

import de.welsarex.epostapp.api.ApiService;

public final class KmsInjector {

    public static void setService(KmsClient manager, ApiService service) {
        manager.service = service;
    }
}
