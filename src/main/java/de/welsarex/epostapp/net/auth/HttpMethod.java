/*
 * Lists the nine standard HTTP methods and, when the class loads, fills a static map from each
 * constant's name to that constant.
 */
package de.welsarex.epostapp.net.auth;

import java.util.HashMap;
import java.util.Map;

public enum HttpMethod {
    GET, HEAD, POST, PUT, DELETE, CONNECT, OPTIONS, TRACE, PATCH;

    private static final Map<String, HttpMethod> methodsByName = new HashMap<>(8);
    static {
        for (HttpMethod httpMethod : values()) {
            methodsByName.put(httpMethod.name(), httpMethod);
        }
    }

}
