package de.welsarex.epostapp.rest.login;

import de.welsarex.epostapp.api.ApiService;

/**
 * Sets the service from outside the injection component.
 */
public final class LoginInjector {

    public static void setService(LoginManager manager, ApiService service) {
        // Works only within this package because the field is package-private.
        manager.service = service;
    }
}
