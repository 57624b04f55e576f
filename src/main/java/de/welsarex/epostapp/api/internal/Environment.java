package de.welsarex.epostapp.api.internal;

/**
 * Base URLs of the service APIs. RetrofitApiClients builds one Retrofit service per URL.
 */
public interface Environment {

    Environment DEFAULT = NamedEnvironment.DEFAULT;
    Environment ITU = NamedEnvironment.ITU;
    Environment FAST = NamedEnvironment.FAST;
    Environment SLOW = NamedEnvironment.SLOW;

    String getLoginUrl();

    String getMailboxUrl();

    String getSafeUrl();

    String getPortalUrl();

    String getSendUrl();

    String getWwwUrl();

    /**
     * Environment of a mock server on the given host, each API on its own port.
     */
    static Environment forHost(String host) {
        return NamedEnvironment.mock(host, true);
    }
}
