package de.welsarex.epostapp.api.internal.dispatch;

import de.welsarex.epostapp.api.error.PriceInfo;

import java.util.Map;

import retrofit2.b.j;
import retrofit2.b.k;
import retrofit2.b.o;
import retrofit2.b.s;
import retrofit2.b_2;

public interface DispatchService {

    @k(a = {
            "Accept: application/json",
            "Content-Type: application/vnd.epost-dispatch-options+json"
    })
    @o(a = "{url}")
    b_2<PriceInfo> postDispatch(@s(a = "url", b = true) String url, @j Map<String, String> rawHeaders);
}
