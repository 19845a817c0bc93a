package unnamed;

import com.galrilio.roverlink.Loopback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360FirstPartyAppContext;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test support: the management server on a loopback port. It answers the device authentication
 * (signed with the agent key, as HmacAuthHelper checks it) with a token, and every other request
 * that carries the token from the route a test added for its method and path (the longest
 * "GET /doc-apis/..." prefix); a request without the token gets 401, one without a route 404. handOver() gives the app
 * what the agent hands with activation: the server's URL and key, and the account context (billing
 * id of ActivatedApp's user, the device's CSN).
 */
public final class ManagementServer implements AutoCloseable {

    public static final String BILLING = "1001";
    public static final String KEY = "agent-key";
    public static final String TOKEN = "device-token";

    public interface Route {
        /** Answers one request; body is the request body, byte for byte (ISO-8859-1). */
        void answer(HttpExchange exchange, String body) throws IOException;
    }

    /** Requests after the authentication, as "METHOD path?query". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Route> routes = Collections.synchronizedMap(new LinkedHashMap<String, Route>());
    private final Map<String, Route> openRoutes = Collections.synchronizedMap(new LinkedHashMap<String, Route>());
    private final HttpServer server;

    public ManagementServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(Loopback.HOST, 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + Loopback.HOST + ":" + server.getAddress().getPort();
    }

    public ManagementServer route(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
        return this;
    }

    /** A route served without the token (e.g. a file URL the server hands out). */
    public ManagementServer open(String methodAndPath, Route route) {
        openRoutes.put(methodAndPath, route);
        return this;
    }

    /** Hands the app, as the agent does with activation, the server's URL and key and the account context. */
    public void handOver() throws IOException {
        unnamed.SdkManager.firstPartyAppContext = new MaaS360FirstPartyAppContext(url(), KEY);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBoolean(false);
        for (String value : new String[] {BILLING, "tester", "tester@example.com", "example.com", "csn-1", null}) {
            IMaaS360Parcelable.Data.writeString(out, value);
        }
        out.writeBoolean(false);
        MaaS360Context context = new MaaS360Context();
        context.readFromString(bytes.toByteArray(), 1);
        SdkManager.activationContext = context;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String path = ex.getRequestURI().getPath();
            String authPath = "/auth/1.0/authenticate/" + BILLING + "/";
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/auth-apis" + authPath)) {
                String answer = "<authResponse><authToken>" + TOKEN + "</authToken><tokenExpiry>3600</tokenExpiry>"
                        + "</authResponse>";
                String canonical = "POST\napplication/xml\napplication/xml\n" + ex.getRequestHeaders().getFirst("x-fbl-date")
                        + "\n" + authPath + "\n" + BILLING + "\n\n" + sha256(answer) + "\n";
                ex.getResponseHeaders().add("x-fbl-server-authorization", sign(canonical));
                reply(ex, 200, answer);
                return;
            }
            String request = ex.getRequestMethod() + " " + ex.getRequestURI();
            requests.add(request);
            Route open = find(openRoutes, request);
            if (open != null) {
                open.answer(ex, body);
                return;
            }
            if (!TOKEN.equals(ex.getRequestHeaders().getFirst("X-AUTH-TOKEN-ID"))) {
                reply(ex, 401, "");
                return;
            }
            Route route = find(routes, request);
            if (route == null) {
                reply(ex, 404, "");
            } else {
                route.answer(ex, body);
            }
        } catch (Exception e) {
            reply(ex, 500, e.toString());
        }
    }

    /** The route with the longest key the request starts with, or null. */
    private static Route find(Map<String, Route> routes, String request) {
        String best = null;
        synchronized (routes) {
            for (String key : routes.keySet()) {
                if (request.startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            return best == null ? null : routes.get(best);
        }
    }

    public static void reply(HttpExchange ex, int code, String body) {
        reply(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int code, byte[] out) {
        try {
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                ex.getResponseBody().write(out);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static String sha256(String text) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                .digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sign(String canonical) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8)));
    }
}
