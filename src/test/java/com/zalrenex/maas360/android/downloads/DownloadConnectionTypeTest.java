package com.zalrenex.maas360.android.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import unnamed.DownloadConfig;
import unnamed.DownloadConnection;
import unnamed.FirstModel;

/**
 * A download row keeps only its connection type and parameters; when the row runs, the container's
 * type registry rebuilds the connection, which fetches the file from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadConnectionTypeTest {

    private static final byte[] BODY = "quarterly report\n".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/doc.txt", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void storedTypeRebuildsAConnectionThatFetchesTheFile() throws Exception {
        DownloadConfig registry = new DownloadConfig();
        FirstModel queued = new FirstModel();
        int type = registry.getTypeId(queued.getClass());
        assertEquals(1, type);

        DownloadConnection connection = registry.createConnection(type);
        connection.initWithParams(url("/doc.txt"), queued.getParams());
        connection.connect();
        try {
            assertEquals(200, connection.getResponseCode());
            assertArrayEqualsBody(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void missingFileAnswersNotFound() throws Exception {
        DownloadConnection connection = new DownloadConfig().createConnection(1);
        connection.initWithParams(url("/gone.txt"), new String[0]);
        connection.connect();
        try {
            assertEquals(404, connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void relativeRedirectIsFollowedToTheFile() throws Exception {
        server.createContext("/old.txt", exchange -> {
            exchange.getResponseHeaders().add("Location", "/doc.txt");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        DownloadConnection connection = new DownloadConfig().createConnection(1);
        connection.initWithParams(url("/old.txt"), new String[0]);
        connection.connect();
        try {
            assertEquals(200, connection.getResponseCode());
            assertArrayEqualsBody(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void unknownTypesAreRefused() {
        DownloadConfig registry = new DownloadConfig();
        assertNull(registry.createConnection(99));
        assertEquals(-1, registry.getTypeId(UnregisteredConnection.class));
    }

    private String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    private static void assertArrayEqualsBody(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        assertTrue(java.util.Arrays.equals(BODY, out.toByteArray()));
    }

    /** A connection class no registry knows. */
    private abstract static class UnregisteredConnection implements DownloadConnection {
    }
}
