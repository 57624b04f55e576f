/*
 * Retrofit interface for a POST to a URL supplied by the caller that returns PriceInfo parsed from
 * JSON; the two fixed headers are sent alongside whatever headers the caller passes.
 */
package de.welsarex.epostapp.api.internal.dispatch;

import de.welsarex.epostapp.api.error.PriceInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DispatchService {

    /**
     * encoded = true inserts url without escaping, so any slashes in it remain path separators.
     */
    @Headers(value = {
            "Accept: application/json",
            "Content-Type: application/vnd.epost-dispatch-options+json"
    })
    @POST(value = "{url}")
    Call<PriceInfo> postDispatch(@Path(value = "url", encoded = true) String url, @HeaderMap Map<String, String> rawHeaders);
}
