package com.zalrenex.maas360.android.webservices;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import unnamed.DefaultRetryContext;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.JsonEntity;
import unnamed.PostRequest;

/**
 * The app's own HTTP client (over the relocated HTTP library) posts a body and reads the answer.
 */
public class AppHttpClientTest {
    @Test
    public void postAndRead() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final AtomicReference<String> seen = new AtomicReference<>();
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            seen.set(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8) + " " + ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] out = "{\"id\":\"7\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.getResponseHeaders().add("X-Test", "a");
            ex.sendResponseHeaders(201, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            HttpClient client = new HttpClient();
            client.getParams().setIntParameter("http.socket.timeout", 5000);
            PostRequest post = new PostRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/drive/items");
            post.setEntity(new JsonEntity("{\"name\":\"a\"}", StandardCharsets.UTF_8));
            HttpResponse response = client.execute(post, new DefaultRetryContext());
            assertEquals(201, response.getStatusLine().getStatusCode());
            assertEquals(201, response.getStatusLine().getVersion());
            assertEquals("a", response.getFirstHeader("X-Test").getValue());
            InputStream in = response.getEntity().getContent();
            assertEquals("{\"id\":\"7\"}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("POST /drive/items {\"name\":\"a\"} application/json; charset=UTF-8", seen.get());
            client.getConnectionManager().shutdown();
        } finally {
            server.stop(0);
        }
    }
}
