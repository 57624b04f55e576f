/*
 * Returns the given ApiServiceImpl unchanged, typed as its ApiService interface.
 */
package de.welsarex.epostapp.api.di;

import de.welsarex.epostapp.api.ApiService;
import de.welsarex.epostapp.api.ApiServiceImpl;

public class ApiHelper {
    public static ApiService asApi(final ApiServiceImpl api) {
        return api;
    }
}
