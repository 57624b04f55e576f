package de.welsarex.epostapp.api.query;

import de.welsarex.epostapp.api.ApiResponse;
import de.welsarex.epostapp.api.error.PriceInfo;

import java.io.IOException;
import java.util.Map;

/**
 * api for fetching the price.
 * It results in a {@link PriceInfo}.
 */
public interface PriceFetcher {

    /**
     * Resolves to a PriceInfo. Transport failures surface as the declared IOException.
     */
    ApiResponse<PriceInfo> fetch(String url, Map<String, String> requestParameters) throws IOException;

}
