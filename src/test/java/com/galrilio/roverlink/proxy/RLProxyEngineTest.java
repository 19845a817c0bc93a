package com.galrilio.roverlink.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;

import com.galrilio.roverlink.Loopback;
import com.galrilio.roverlink.roverlink.DeviceProperties;
import com.galrilio.roverlink.roverlink.GatewayRoute;
import com.galrilio.roverlink.roverlink.PolicyContent;
import com.galrilio.roverlink.roverlink.RoverLink;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;
import com.galrilio.roverlink.roverlink.SiteInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The microproxy on a loopback port, with the one registered gateway elsewhere, so that requests
 * to 127.0.0.1 are routed direct.
 */
@RunWith(RobolectricTestRunner.class)
public class RLProxyEngineTest {
    private static final String OK_HELLO = "HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello";
    private static final String KEEP_ALIVE_HELLO = "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello";
    private static final String[] SSL_PROPS = {"javax.net.ssl.keyStore", "javax.net.ssl.keyStorePassword",
            "javax.net.ssl.keyStoreType", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Map<String, String> savedProps = new HashMap<>();
    private RLProxyEngine engine;
    private Thread engineThread;
    private int proxyPort;
    private ServerSocket origin;

    @Before
    public void setUp() throws Exception {
        String siteInfo = "<siteinfo><title>Elsewhere</title><url>https://gateway.invalid/</url></siteinfo>";
        RoverLinkGatewayInterface gw = new RoverLinkGatewayInterface();
        gw.setSiteinfo(new SiteInfo(new ByteArrayInputStream(siteInfo.getBytes(StandardCharsets.UTF_8))));
        RoverLink.getInstance().setGatewayList(Collections.singletonList(gw));
        for (String p : SSL_PROPS) savedProps.put(p, System.getProperty(p));
    }

    @After
    public void tearDown() throws Exception {
        if (engine != null) {
            engine.shutdown();
            engineThread.join(5000);
        }
        if (origin != null) origin.close();
        RoverLink.getInstance().setGatewayList(new ArrayList<RoverLinkGatewayInterface>());
        for (String p : SSL_PROPS) {
            if (savedProps.get(p) == null) System.clearProperty(p);
            else System.setProperty(p, savedProps.get(p));
        }
    }

    private Socket startEngineAndConnect() throws Exception {
        proxyPort = Loopback.freePort();
        engine = new RLProxyEngine(Loopback.HOST, proxyPort, 0);
        engineThread = new Thread(engine, "test microproxy");
        engineThread.start();
        return Loopback.connect(proxyPort);
    }

    private static Loopback.Handler answer(final String response) {
        return s -> {
            String request = Loopback.readText(s.getInputStream());
            s.getOutputStream().write(response.getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            return request;
        };
    }

    @Test
    public void plainGetIsForwardedToTheTargetWithAPathOnlyRequestLine() throws Exception {
        origin = Loopback.listen();
        FutureTask<String> seen = Loopback.serveOnce(origin, answer(OK_HELLO));
        String target = Loopback.HOST + ":" + origin.getLocalPort();
        try (Socket client = startEngineAndConnect()) {
            client.getOutputStream().write(("GET http://" + target + "/docs/a.txt?v=2 HTTP/1.1\r\nHost: " + target
                    + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            assertEquals(OK_HELLO, Loopback.readText(client.getInputStream()));
        }
        String request = seen.get(15, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("GET /docs/a.txt?v=2 HTTP/1.1\r\nHost: " + target + "\r\n"));
    }

    @Test
    public void connectIsTunnelledToATlsServerThroughTheProxysOwnTlsEnd() throws Exception {
        File ks = Loopback.keyStore(tmp.getRoot());
        // The proxy ends the app's TLS with the key store's key and trusts the origin by the trust store
        System.setProperty("javax.net.ssl.keyStore", ks.getPath());
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        System.setProperty("javax.net.ssl.keyStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext tls = Loopback.tls(ks);
        origin = tls.getServerSocketFactory().createServerSocket(0, 50, java.net.InetAddress.getByName(Loopback.HOST));
        origin.setSoTimeout(15000);
        // A keep-alive origin: it answers, then waits for the app to hang up
        FutureTask<String> seen = Loopback.serveOnce(origin, s -> {
            String request = answer(KEEP_ALIVE_HELLO).handle(s);
            while (s.getInputStream().read() != -1) {
                // until the app closes
            }
            return request;
        });
        String target = Loopback.HOST + ":" + origin.getLocalPort();

        try (Socket client = startEngineAndConnect()) {
            client.getOutputStream().write(("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            String connected = Loopback.readText(client.getInputStream());
            assertTrue(connected, connected.startsWith("HTTP/1.1 200 OK\r\n"));

            SSLSocket app = (SSLSocket) tls.getSocketFactory().createSocket(client, Loopback.HOST,
                    origin.getLocalPort(), false);
            app.startHandshake();
            OutputStream out = app.getOutputStream();
            out.write(("GET /secret HTTP/1.1\r\nHost: " + target + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            assertEquals(KEEP_ALIVE_HELLO, Loopback.readText(app.getInputStream()));
        }
        String request = seen.get(15, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("GET /secret HTTP/1.1\r\n"));
    }

    @Test
    public void connectWhoseHeadersArriveInTwoPartsIsAnswered200() throws Exception {
        origin = Loopback.listen();
        String target = Loopback.HOST + ":" + origin.getLocalPort();
        try (Socket client = startEngineAndConnect()) {
            OutputStream out = client.getOutputStream();
            out.write(("CONNECT " + target + " HTTP/1.1\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread.sleep(300);
            out.write(("Host: " + target + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            String connected = Loopback.readText(client.getInputStream());
            assertTrue(connected, connected.startsWith("HTTP/1.1 200 OK\r\n"));
        }
    }

    @Test
    public void unreachableTargetIsAnswered504() throws Exception {
        int closedPort = Loopback.freePort();
        try (Socket client = startEngineAndConnect()) {
            client.getOutputStream().write(("GET http://" + Loopback.HOST + ":" + closedPort + "/ HTTP/1.1\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            String head = Loopback.readText(client.getInputStream());
            assertTrue(head, head.startsWith("HTTP/1.1 504 Gateway Timeout\r\n"));
            assertEquals("the error answer ends the connection", -1, client.getInputStream().read());
        }
    }

    @Test
    public void requestWithoutAMethodIsAnswered501() throws Exception {
        try (Socket client = startEngineAndConnect()) {
            client.getOutputStream().write("hello proxy\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            String head = Loopback.readText(client.getInputStream());
            assertTrue(head, head.startsWith("HTTP/1.1 501 Not Implemented\r\n"));
        }
    }

    @Test
    public void tunnelAnswerWhoseOuterHeadersArriveInTwoReadsIsDecrypted() throws Exception {
        File ks = Loopback.keyStore(tmp.getRoot());
        Key privateKey = Loopback.load(ks).getKey("rover", Loopback.PASSWORD);
        String cert = Base64.getEncoder().encodeToString(Loopback.load(ks).getCertificate("rover").getEncoded());
        origin = Loopback.listen();
        RoverLinkGatewayInterface gw = new RoverLinkGatewayInterface();
        gw.setSiteinfo(new SiteInfo(new ByteArrayInputStream(("<siteinfo><title>Corp</title><url>http://"
                + Loopback.HOST + ":" + origin.getLocalPort() + "/</url><certificate id=\"key-1\">" + cert
                + "</certificate></siteinfo>").getBytes(StandardCharsets.UTF_8))));
        gw.setPolicy(new PolicyContent(new ByteArrayInputStream(("<policies><policy name="
                + "\"com.galrilio.proxy.proxy_list\" value=\"files.corp.example\"/></policies>")
                .getBytes(StandardCharsets.UTF_8))));
        gw.setGatewayCredentials(new UsernamePasswordCredentials("alice", "secret"));
        RoverLink.getInstance().setGatewayList(Collections.singletonList(gw));
        DeviceProperties.createInstance(RuntimeEnvironment.getApplication());
        // The gateway takes the session key from the tunnel request and answers under it, its outer head in two parts
        Loopback.serveOnce(origin, s -> {
            String request = Loopback.readText(s.getInputStream());
            int start = request.indexOf("\r\n\r\n1 ") + 6;
            String keyText = request.substring(start, request.indexOf("\n\n", start));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rsa.doFinal(Base64.getDecoder().decode(keyText)), "AES"),
                    new IvParameterSpec(new byte[16]));
            String head = Base64.getEncoder().encodeToString(aes.doFinal(
                    "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n".getBytes(StandardCharsets.US_ASCII))) + "\n\n";
            byte[] body = aes.doFinal("hello".getBytes(StandardCharsets.US_ASCII));
            OutputStream out = s.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.galrilio.tunnel\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread.sleep(300);
            out.write(("Content-Length: " + (head.length() + body.length) + "\r\n\r\n" + head)
                    .getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
            return request;
        });
        try (Socket client = startEngineAndConnect()) {
            client.getOutputStream().write(("GET http://files.corp.example/a.txt HTTP/1.1\r\n"
                    + "Host: files.corp.example\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            assertEquals("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello",
                    Loopback.readText(client.getInputStream()));
        }
    }

    @Test
    public void tunnelAnswerAfterAPlainGatewayAnswerOnTheSameConnectionIsDecrypted() throws Exception {
        SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");
        GatewayRoute route = new GatewayRoute();
        route.strategy = RoverLinkGatewayInterface.RequestStrategy.GATEWAY;
        ProxyResponseDataFilter filter = new ProxyResponseDataFilter(key, null, route, "http", "files.corp.example", 80);
        filter.connectionOpened();
        byte[] plain = "HTTP/1.1 403 Forbidden\r\nContent-Length: 6\r\n\r\ndenied".getBytes(StandardCharsets.US_ASCII);
        assertEquals(new String(plain, StandardCharsets.ISO_8859_1),
                new String(filter.handle(plain, plain.length), StandardCharsets.ISO_8859_1));
        // The next answer on the kept-alive connection is a tunnel answer under the connection's key
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));
        String head = Base64.getEncoder().encodeToString(aes.doFinal(
                "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n".getBytes(StandardCharsets.US_ASCII))) + "\n\n";
        byte[] body = aes.doFinal("hello".getBytes(StandardCharsets.US_ASCII));
        byte[] tunnel = ArrayUtils.addAll(("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.galrilio.tunnel\r\n"
                + "Content-Length: " + (head.length() + body.length) + "\r\n\r\n" + head)
                .getBytes(StandardCharsets.US_ASCII), body);
        byte[] answer = filter.handle(tunnel, tunnel.length);
        // As the stream thread does, a null answer sends the read on unchanged
        assertEquals("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello",
                new String(answer != null ? answer : tunnel, StandardCharsets.ISO_8859_1));
    }
}
