// Stand-in (test scope): starts in-process replacements for the servers the app talks to, which cannot be
// had here: login (OAuth tokens, a sign-in service: plain stand-in) :9999, mailbox :9997, safe :9987,
// portal key server (/kms) :9991, send :9993 and the www imprint page :9995 (IMPRINT_URL). Plain http on
// localhost, as the app's mock environment (NamedEnvironment.mock) expects. This file holds the entry point,
// the HTTP plumbing, the token service and the imprint page; state lives in Store, seeded from seed.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServers implements AutoCloseable {

    public static final int LOGIN_PORT = 9999, MAILBOX_PORT = 9997, SAFE_PORT = 9987, PORTAL_PORT = 9991, SEND_PORT = 9993, WWW_PORT = 9995;
    public static final String IMPRINT_URL = "http://localhost:" + WWW_PORT + "/imprint";
    static final Gson GSON = new Gson();
    /** Holds the running instance JVM-wide, so a start from another class loader (a new Robolectric sandbox) replaces it. */
    private static final String RUNNING = "stubs.server.running";
    private static StandInServers running;

    public final Store store;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });

    /** Starts all stand-ins on their ports, once; later calls return the running instance. */
    public static synchronized StandInServers start() {
        if (running != null) return running;
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof AutoCloseable) {
            try {
                ((AutoCloseable) other).close();
            } catch (Exception ignored) {
                // the other instance is gone either way
            }
        }
        File seed = new File(System.getProperty("basedir", "."), "stubs/servers/seed.json");
        try {
            running = new StandInServers(new Store(seed));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
        System.getProperties().put(RUNNING, running);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.close();
    }

    private StandInServers(Store store) throws IOException {
        this.store = store;
        try {
            serve(LOGIN_PORT, route("POST", "/oauth2/tokens", this::tokens), route("POST", "/oauth2/tokens/logout", this::logout));
            new MailboxStandIn(this);
            new PortalStandIn(this);
            new SafeStandIn(this);
            serve(WWW_PORT, route("GET", "/imprint", req -> imprint()));
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    @Override
    public void close() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
        pool.shutdownNow();
        synchronized (StandInServers.class) {
            if (running == this) running = null;
        }
        System.getProperties().remove(RUNNING, this);
    }

    // ---- what tests read and change ----

    public Store.Account account(String user) {
        return store.accounts.get(user.toLowerCase(Locale.ROOT));
    }

    /** Delivers a new unread letter into the account's folder and returns its id. */
    public String addLetter(String user, String folderId, String messageType, String sender, String subject, String coverLetter) {
        synchronized (store) {
            JsonObject envelope = new JsonObject();
            JsonObject from = new JsonObject();
            from.addProperty("displayName", sender);
            envelope.add("sender", from);
            JsonObject type = new JsonObject();
            type.addProperty("messageType", messageType);
            type.addProperty("senderType", "private");
            envelope.add("letterType", type);
            envelope.addProperty("subject", subject);
            envelope.addProperty("read", false);
            if ("FAX".equals(messageType)) envelope.addProperty("deliveryState", "success");
            Store.Letter letter = store.newLetter(account(user), folderId, envelope);
            letter.coverLetter = coverLetter;
            return letter.id;
        }
    }

    /** Lets every access token run out, so the next call gets 401 and the app has to refresh. */
    public void expireTokens() {
        synchronized (store) {
            for (Store.Token token : store.tokens.values()) token.expiresAt = 0;
        }
    }

    // ---- login: the token service ----

    private Res tokens(Req req) {
        checkClient(req);
        Map<String, String> form = req.form();
        String grant = form.getOrDefault("grant_type", "");
        Store.Account account;
        List<String> scopes;
        if ("password".equals(grant)) {
            account = store.accounts.get(form.getOrDefault("username", "").toLowerCase(Locale.ROOT));
            if (account == null || !account.password.equals(form.get("password"))) {
                throw new Fail(400, "invalid_grant", "user name or password is wrong");
            }
            scopes = new ArrayList<>(account.scopes);
            String requested = form.getOrDefault("scope", "").trim();
            if (!requested.isEmpty()) {
                scopes.retainAll(Arrays.asList(requested.split("\\s+")));
                if (scopes.isEmpty()) throw new Fail(400, "invalid_scope", "no requested scope is granted to this account");
            }
        } else if ("refresh_token".equals(grant)) {
            Store.Token old = store.refreshTokens.get(form.getOrDefault("refresh_token", ""));
            if (old == null || old.revoked) throw new Fail(400, "invalid_grant", "unknown refresh token");
            account = old.account;
            scopes = old.scopes;
        } else {
            throw new Fail(400, "unsupported_grant_type", "grant_type " + grant);
        }
        int lifetime = store.seed.get("tokenLifetimeSeconds").getAsInt();
        Store.Token token = new Store.Token();
        // the app reads the account out of the access token (SessionStore.decodeToken: base64 JSON, content, identity)
        JsonObject content = new JsonObject();
        content.addProperty("identity", account.user);
        JsonObject payload = new JsonObject();
        payload.addProperty("content", content.toString());
        payload.addProperty("nonce", randomValue());
        token.value = Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        String refresh = randomValue();
        store.refreshTokens.put(refresh, token);
        token.account = account;
        token.scopes = scopes;
        token.expiresAt = System.currentTimeMillis() + lifetime * 1000L;
        store.tokens.put(token.value, token);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token.value);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", lifetime);
        body.addProperty("id_level", account.idLevel);
        body.add("scope", Store.strings(scopes));
        body.addProperty("refresh_token", refresh);
        return Res.json(200, body);
    }

    private static String randomValue() {
        byte[] bytes = new byte[32];
        Store.RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private Res logout(Req req) {
        checkClient(req);
        Store.Token token = store.tokens.get(req.form().getOrDefault("access_token", ""));
        if (token != null) token.revoked = true;
        return Res.empty();
    }

    /** The app's client credentials: Basic base64("devId,appId:" + urlencoded appLicense), as BasicCredentials.of makes it. */
    private void checkClient(Req req) {
        JsonObject client = store.seed.getAsJsonObject("client");
        String pair = client.get("devId").getAsString() + "," + client.get("appId").getAsString() + ":"
                + URLEncoder.encode(client.get("appLicense").getAsString(), StandardCharsets.UTF_8);
        String expected = "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(req.header("Authorization"))) throw new Fail(401, "invalid_client", "unknown client credentials");
    }

    /** The account behind the request's access token (x-epost-access-token or Authorization: Bearer). */
    Store.Token token(Req req) {
        String value = req.header("x-epost-access-token");
        if (value == null) value = req.header("Authorization");
        if (value != null && value.regionMatches(true, 0, "Bearer ", 0, 7)) value = value.substring(7).trim();
        Store.Token token = value == null ? null : store.tokens.get(value);
        if (token == null || token.revoked || token.expiresAt < System.currentTimeMillis()) {
            throw new Fail(401, "invalid_token", "unknown or expired access token");
        }
        return token;
    }

    // ---- www: the imprint page, with the article block the app cuts out ----

    private Res imprint() {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Impressum</title></head><body>\n"
                + "<div class=\"dp-table native-swipeable cl section article\"><div class=\"textblock\">"
                + store.seed.get("imprint").getAsString() + "</div></div>\n</body></html>\n";
        return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP plumbing ----

    interface Handler {
        Res handle(Req req) throws Exception;
    }

    static Object[] route(String method, String pathRegex, Handler handler) {
        return new Object[]{method, Pattern.compile(pathRegex), handler};
    }

    void serve(int port, Object[]... routes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> dispatch(exchange, routes));
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    private void dispatch(HttpExchange exchange, Object[][] routes) throws IOException {
        Res res = null;
        try {
            Req req = new Req(exchange);
            boolean pathKnown = false;
            for (Object[] route : routes) {
                Matcher matcher = ((Pattern) route[1]).matcher(req.path);
                if (!matcher.matches()) continue;
                pathKnown = true;
                if (!route[0].equals(req.method)) continue;
                req.matcher = matcher;
                synchronized (store) {
                    res = ((Handler) route[2]).handle(req);
                }
                break;
            }
            if (res == null) throw new Fail(pathKnown ? 405 : 404, "not_found", req.method + " " + req.path);
        } catch (Fail f) {
            res = Res.error(f.status, f.error, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.error(500, "server_error", String.valueOf(e));
        }
        res.send(exchange);
    }

    static final class Fail extends RuntimeException {
        final int status;
        final String error;

        Fail(int status, String error, String description) {
            super(description);
            this.status = status;
            this.error = error;
        }
    }

    static final class Req {
        final HttpExchange exchange;
        final String method, path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        Matcher matcher;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            query.putAll(decodeForm(exchange.getRequestURI().getRawQuery()));
            body = exchange.getRequestBody().readAllBytes();
        }

        String param(int group) {
            return URLDecoder.decode(matcher.group(group), StandardCharsets.UTF_8);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            try {
                JsonElement element = new JsonParser().parse(text());
                if (element.isJsonObject()) return element.getAsJsonObject();
            } catch (JsonSyntaxException ignored) {
                // answered below
            }
            throw new Fail(400, "invalid_request", "the body is not a JSON object");
        }

        Map<String, String> form() {
            return decodeForm(text());
        }

        private static Map<String, String> decodeForm(String raw) {
            Map<String, String> values = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return values;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            return values;
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, JsonElement body) {
            return new Res(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Res empty() {
            return new Res(204, null, null);
        }

        static Res error(int status, String error, String description) {
            JsonObject body = new JsonObject();
            body.addProperty("error", error);
            body.addProperty("error_description", description);
            return json(status, body);
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void send(HttpExchange exchange) throws IOException {
            if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
            headers.forEach(exchange.getResponseHeaders()::set);
            boolean noBody = body == null || body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(status, noBody ? -1 : body.length);
            if (!noBody) exchange.getResponseBody().write(body);
            exchange.close();
        }
    }
}
