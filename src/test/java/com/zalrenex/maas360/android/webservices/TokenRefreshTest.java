package com.zalrenex.maas360.android.webservices;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.webservices.impls.AuthTokenImpl;
import com.zalrenex.maas360.android.webservices.resources.v10.auth.DeviceAuth;
import com.zalrenex.maas360.android.webservices.resources.v10.auth.refresh.RefreshDeviceAuth;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.PreSignedUrlDetails;
import com.zalrenex.maas360.android.webservices.sync.SynchronousMaaS360WebService;
import com.zalrenex.maas360.android.webservices.v10.MaaS360V10WebServiceBuilder;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A request refused for its expired token gets a new one through the device token refresh (signed
 * both ways with the agent key) and is sent again with it.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    static final String KEY = "agent-key";

    static String sign(String canonical) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8)));
    }

    static class Store implements AuthDataStorageManager {
        AuthToken device;
        String refresh;
        public void storeDeviceAuthToken(AuthToken t) { device = t; }
        public void storeDeviceAuthRefreshToken(String r) { refresh = r; }
        public AuthToken retrieveDeviceAuthToken() { return device; }
        public void storeMaaS360UserAuthToken(AuthToken t) { }
        public void storeMaasUserAuthRefreshToken(String r) { }
        public void storeADUserAuthToken(AuthToken t) { }
        public void storeADUserAuthRefreshToken(String r) { }
        public void storeEntitlements(List<Entitlement> e) { }
        public void storeGroups(Set<String> g) { }
        public void storeUserGroupBits(String b) { }
    }

    @Test
    public void expiredTokenIsRefreshedAndRequestRetried() throws Exception {
        final List<String> log = new ArrayList<>();
        HttpServer server = startServer(log);
        try {
            MaaS360V10WebServiceBuilder b = new MaaS360V10WebServiceBuilder();
            b.setRootUrl("http://127.0.0.1:" + server.getAddress().getPort());
            b.setBillingId("1234");
            SynchronousMaaS360WebService ws = new SynchronousMaaS360WebService(b.build());

            Store store = new Store();
            PreSignedUrlDetails response = ws.get(expiredTokenRequest(store));

            assertTrue(response.isRequestSuccessful());
            assertEquals("https://files.example/f1", response.getPreSignedUrl());
            assertEquals("new-token", store.device.getToken());
            assertEquals("r2", store.refresh);
            assertEquals(3, log.size());
            assertTrue(log.get(0).endsWith(" old-token"));
            assertTrue(log.get(1).startsWith("POST /auth-apis/auth/2.0/refreshToken/customer/1234/"));
            assertTrue(log.get(2).endsWith(" new-token"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tokenThatExpiresAgainIsRefreshedAgainOnTheSharedClient() throws Exception {
        HttpServer server = startServer(new ArrayList<>());
        try {
            MaaS360V10WebServiceBuilder b = new MaaS360V10WebServiceBuilder();
            b.setRootUrl("http://127.0.0.1:" + server.getAddress().getPort());
            b.setBillingId("1234");
            MaaS360WebService ws = b.build();
            Store store = new Store();
            // The token expires three times; each refused request must free its connection.
            for (int i = 0; i < 3; i++) {
                PreSignedUrlDetails response = ws.get(expiredTokenRequest(store), null);

                assertTrue(response.isRequestSuccessful());
                assertEquals("https://files.example/f1", response.getPreSignedUrl());
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * A started server that refuses every token but "new-token" (401), hands out "new-token" on a
     * signed device token refresh, and logs each request's method, path and token.
     */
    static HttpServer startServer(List<String> log) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String token = ex.getRequestHeaders().getFirst("X-AUTH-TOKEN-ID");
            synchronized (log) { log.add(ex.getRequestMethod() + " " + path + " " + token); }
            try {
                if (path.startsWith("/auth-apis/auth/2.0/refreshToken/customer/1234/")) {
                    ex.getRequestBody().readAllBytes();
                    String body = "<authResponse><authToken>new-token</authToken><tokenExpiry>3600</tokenExpiry>"
                            + "<refreshToken>r2</refreshToken></authResponse>";
                    String hash = Base64.getEncoder().encodeToString(
                            MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8)));
                    String canonical = "POST\napplication/xml\napplication/xml\n" + ex.getRequestHeaders().getFirst("x-fbl-date")
                            + "\n/auth/2.0/refreshToken/customer/1234/\n1234\n\n" + hash + "\n";
                    ex.getResponseHeaders().add("x-fbl-server-authorization", sign(canonical));
                    send(ex, 200, body);
                } else if ("new-token".equals(token)) {
                    send(ex, 200, "{\"preSignedUrl\":\"https://files.example/f1\"}");
                } else {
                    send(ex, 401, "");
                }
            } catch (Exception e) {
                send(ex, 500, e.toString());
            }
        });
        server.start();
        return server;
    }

    /** A pre-signed URL request whose stored device token is expired, with the refresh that renews it. */
    static PreSignedUrlDetails expiredTokenRequest(Store store) {
        AuthTokenImpl old = new AuthTokenImpl();
        old.setToken("old-token");
        store.device = old;
        DeviceAuth auth = new DeviceAuth();
        auth.setBillingId("1234");
        auth.setCsn("csn1");
        auth.setAgentSecKey(KEY);
        RefreshDeviceAuth refresh = new RefreshDeviceAuth();
        refresh.setBillingId("1234");
        refresh.setCsn("csn1");
        refresh.setAgentSecKey(KEY);
        refresh.setRefreshToken("r1");
        refresh.setAuthDataStorageManager(store);
        auth.setRefreshAuthResource(refresh);
        PreSignedUrlDetails request = new PreSignedUrlDetails("1234", "u1", "f1", "GET");
        request.setAuthDataStorageManager(store);
        request.setAuthResource(auth);
        return request;
    }

    static void send(HttpExchange ex, int code, String body) {
        try {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            if (out.length > 0) ex.getResponseBody().write(out);
        } catch (Exception e) {
            // the client went away
        } finally {
            ex.close();
        }
    }
}
