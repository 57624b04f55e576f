/*
 * Adapts DispatchService to the PriceFetcher interface, so a dispatch POST comes back as an
 * ApiResponse holding PriceInfo.
 */
package de.welsarex.epostapp.api.internal.dispatch;

import de.welsarex.epostapp.api.ApiResponse;
import de.welsarex.epostapp.api.error.PriceInfo;
import de.welsarex.epostapp.api.query.PriceFetcher;

import java.io.IOException;
import java.util.Map;

public class DispatchClient implements PriceFetcher {
    private final DispatchService service;



    public DispatchClient(final DispatchService service) {
        this.service = service;
    }

    @Override
    public ApiResponse<PriceInfo> fetch(String dispatchUrl, Map<String, String> headers) throws IOException {
        // execute() runs the call synchronously on the caller's thread, and transport failures
        // propagate as IOException.
        return new ApiResponse<>(this.service.postDispatch(dispatchUrl, headers).execute());
    }
}
