/*
 * Supplies the base URL of each API (login, mailbox, safe, portal, send, www) for four fixed
 * environments and for a configurable mock server. Each fixed constant is an anonymous subclass
 * that returns hard-coded URLs, while mock() derives its URLs from the arguments it is given.
 * RetrofitApiClients reads these getters to build one Retrofit service per API, so every URL here
 * must be a valid Retrofit base URL.
 */
package de.welsarex.epostapp.api.internal;

/**
 * Base class for the known API environments, each identified by a name.
 */
public abstract class NamedEnvironment implements Environment {

    public static final Environment ITU = new NamedEnvironment("Itu") {
        @Override
        public String getLoginUrl() {
            return "https://login.itu-stage.example";
        }

        @Override
        public String getMailboxUrl() { return "https://mailbox.api.itu-stage.example"; }

        @Override
        public String getSafeUrl() {
            return "https://safe.api.itu-stage.example";
        }

        @Override
        public String getPortalUrl() {
            // Retrofit rejects a base URL whose path does not end in '/', so URLs that carry a
            // path such as /kms/ keep the trailing slash.
            return "https://portal.itu-stage.example/kms/";
        }

        @Override
        public String getSendUrl() { return "https://send.api.itu-stage.example";}

        @Override
        public String getWwwUrl() {
            // All four fixed environments and the mock return this same www URL.
            return "https://www.carrier.example/";
        }
    };

    public static final Environment DEFAULT = new NamedEnvironment("Default") {
        @Override
        public String getLoginUrl() {
            return "https://login.mailservice.example";
        }

        @Override
        public String getMailboxUrl() { return "https://mailbox.api.mailservice.example"; }

        @Override
        public String getSafeUrl() {
            return "https://safe.api.mailservice.example";
        }

        @Override
        public String getPortalUrl() {
            return "https://portal.mailservice.example";
        }

        @Override
        public String getSendUrl() { return "https://send.api.mailservice.example";}

        @Override
        public String getWwwUrl() {
            return "https://www.carrier.example/";
        }
    };

    public static final Environment SLOW = new NamedEnvironment("Slow") {
        @Override
        public String getPortalUrl() {
            // With this environment, RetrofitApiClients.getPortalApi fails with this
            // RuntimeException before any service is built.
            throw new RuntimeException("Not implemented!");
        }

        @Override
        public String getLoginUrl() {
            return "https://login.slow-stage.example";
        }

        @Override
        public String getMailboxUrl() { return "https://mailbox.api.slow-stage.example"; }

        @Override
        public String getSafeUrl() {
            return "https://safe.api.slow-stage.example";
        }

        @Override
        public String getSendUrl() { return "https://send.api.slow-stage.example";}

        @Override
        public String getWwwUrl() {
            return "https://www.carrier.example/";
        }
    };

    public static final Environment FAST = new NamedEnvironment("Fast") {
        @Override
        public String getLoginUrl() {
            return "https://login.fast-stage.example";
        }

        @Override
        public String getMailboxUrl() { return "https://mailbox.api.fast-stage.example"; }

        @Override
        public String getSafeUrl() {
            return "https://safe.api.fast-stage.example";
        }

        @Override
        public String getPortalUrl() {
            return "https://portal.fast-stage.example/kms/";
        }

        @Override
        public String getSendUrl() { return "https://send.api.fast-stage.example";}

        @Override
        public String getWwwUrl() {
            return "https://www.carrier.example/";
        }
    };

    /**
     * Creates an environment for a mock server. With {@code usePorts} each API is reached on its own port.
     */
    public static Environment mock(final String baseUrl, final boolean usePorts) {
        return new NamedEnvironment("mock") {
            private final String scheme = "http://";
            private final String url = baseUrl.startsWith("http") ? baseUrl : scheme + baseUrl;

            @Override
            public String getLoginUrl() {
                return usePorts ? url + ":9999" : url;
            }

            @Override
            public String getMailboxUrl() { return usePorts ? url + ":9997" : url;}

            @Override
            public String getSafeUrl() {
                return usePorts ? url + ":9987" : url;
            }

            @Override
            public String getPortalUrl() {
                return usePorts ? url + ":9991" : url;
            }

            @Override
            public String getSendUrl() {
                return usePorts ? url + ":9993" : url;
            }

            @Override
            public String getWwwUrl() {
                // Ignores both baseUrl and usePorts.
                return "https://www.carrier.example/";
            }
        };
    }

    private final String name;

    /**
     * The constructor is package-private, so code outside this package cannot subclass
     * NamedEnvironment and gets environments only from these constants or mock().
     */
    NamedEnvironment(String name) {
        this.name = name;
    }
}
