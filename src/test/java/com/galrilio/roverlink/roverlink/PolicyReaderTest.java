package com.galrilio.roverlink.roverlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;

import com.galrilio.roverlink.Loopback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The policy reader, through the started microproxy, against a loopback server playing the gateway:
 * it opens the encrypted tunnel request with the key of the certificate its site info names, and
 * answers through the tunnel.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServerSocket gateway;
    private PrivateKey gatewayKey;

    @Before
    public void setUp() throws Exception {
        DeviceProperties.createInstance(RuntimeEnvironment.getApplication());
        KeyStore ks = Loopback.load(Loopback.keyStore(tmp.getRoot()));
        gatewayKey = (PrivateKey) ks.getKey("rover", Loopback.PASSWORD);
        X509Certificate cert = (X509Certificate) ks.getCertificate("rover");
        gateway = Loopback.listen();

        String siteInfo = "<siteinfo><title>Corp Gateway</title><url>http://" + Loopback.HOST + ":"
                + gateway.getLocalPort() + "/</url><certificate id=\"gw-cert-1\">"
                + Base64.getEncoder().encodeToString(cert.getEncoded()) + "</certificate></siteinfo>";
        RoverLinkGatewayInterface gw = new RoverLinkGatewayInterface();
        gw.setSiteinfo(new SiteInfo(new ByteArrayInputStream(siteInfo.getBytes(StandardCharsets.UTF_8))));
        gw.setGatewayLocator("CORP1");
        gw.setGatewayCredentials(new UsernamePasswordCredentials("alice", "s3cret"));
        RoverLink.getInstance().setGatewayList(Collections.singletonList(gw));
        RoverLink.startRoverLink("RoverTest", Loopback.freePort(), "http://" + Loopback.HOST + ":1/");
        Loopback.awaitProxyListening();
    }

    @After
    public void tearDown() throws Exception {
        Method stop = RoverLink.class.getDeclaredMethod("stopRlProxyEngine");
        stop.setAccessible(true);
        stop.invoke(RoverLink.getInstance());
        gateway.close();
        RoverLink.getInstance().setGatewayList(new ArrayList<RoverLinkGatewayInterface>());
    }

    /** Serves one tunnel request: returns the decrypted inner request and answers with the given inner response. */
    private FutureTask<String> gatewayAnswers(final String innerHead, final String innerBody) {
        return Loopback.serveOnce(gateway, s -> {
            String outer = Loopback.readText(s.getInputStream());
            byte[] inner = outer.substring(outer.indexOf("\r\n\r\n") + 4).getBytes(StandardCharsets.ISO_8859_1);
            assertTrue(outer, outer.startsWith("POST /tunnel HTTP/1.1\r\n"));
            int split = new String(inner, StandardCharsets.ISO_8859_1).indexOf("\n\n");
            String keyLine = new String(inner, 0, split, StandardCharsets.ISO_8859_1);
            assertTrue(keyLine, keyLine.startsWith("1 "));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, gatewayKey);
            SecretKeySpec key = new SecretKeySpec(rsa.doFinal(Base64.getDecoder().decode(keyLine.substring(2))), "AES");
            String request = new String(aes(Cipher.DECRYPT_MODE, key, inner, split + 2), StandardCharsets.ISO_8859_1);

            byte[] body = innerBody.getBytes(StandardCharsets.UTF_8);
            byte[] head = (innerHead + "Content-Length: " + body.length + "\r\nConnection: close\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream tunnel = new ByteArrayOutputStream();
            tunnel.write(Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, key, head, 0)));
            tunnel.write("\n\n".getBytes(StandardCharsets.ISO_8859_1));
            tunnel.write(aes(Cipher.ENCRYPT_MODE, key, body, 0));
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.galrilio.tunnel\r\nContent-Length: "
                    + tunnel.size() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            tunnel.writeTo(out);
            out.flush();
            return request;
        });
    }

    private static byte[] aes(int mode, SecretKeySpec key, byte[] data, int offset) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(mode, key, new IvParameterSpec(new byte[16]));
        return aes.doFinal(data, offset, data.length - offset);
    }

    private PolicyResult readPolicies() throws Exception {
        return new PolicyReader().execute("http://" + Loopback.HOST + ":" + gateway.getLocalPort() + "/",
                "alice", "s3cret").get(30, TimeUnit.SECONDS);
    }

    @Test
    public void policiesAreReadThroughTheEncryptedGatewayTunnel() throws Exception {
        FutureTask<String> seen = gatewayAnswers(
                "HTTP/1.1 200 OK\r\nContent-Type: application/vnd.galrilio.policy+xml\r\n",
                "<policies><policy name=\"com.galrilio.config.site_title\" value=\"Corp Docs\"/>"
                        + "<policy name=\"com.galrilio.proxy.proxy_list\" value=\"*.corp.example\"/></policies>");

        PolicyResult result = readPolicies();

        assertNull(String.valueOf(result.getError()), result.getError());
        assertEquals("Corp Docs", result.getPolicies().getPolicy("com.galrilio.config.site_title"));
        assertTrue(result.getPolicies().shouldProxyToUri(URI.create("https://files.corp.example/")));
        String request = seen.get(15, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("GET /policies HTTP/1.1\r\n"));
        assertTrue(request, request.contains("Authorization: Basic "
                + Base64.getEncoder().encodeToString("alice:s3cret".getBytes(StandardCharsets.UTF_8)) + "\r\n"));
        assertTrue(request, request.contains("X-GalriLio-Client-Certificate-Id: gw-cert-1\r\n"));
        assertTrue(request, request.contains("X-GalriLio-DeviceID: and-"));
    }

    @Test
    public void gatewayDroppingTheTunnelGivesAnErrorResult() throws Exception {
        // The client retries a dropped GET three times; each attempt reaches the gateway
        // (which accept takes which attempt is up to the threads, so any of them may see the first one)
        java.util.List<FutureTask<String>> seen = new java.util.ArrayList<>();
        for (int attempt = 0; attempt < 4; attempt++) {
            seen.add(Loopback.serveOnce(gateway, s -> Loopback.readText(s.getInputStream())));
        }

        PolicyResult result = readPolicies();

        String first = null;
        for (long end = System.currentTimeMillis() + 15000; first == null && System.currentTimeMillis() < end; ) {
            for (FutureTask<String> attempt : seen) {
                if (attempt.isDone() && attempt.get().startsWith("POST /tunnel ")) {
                    first = attempt.get();
                }
            }
            Thread.sleep(10);
        }
        assertNotNull("no tunnel request reached the gateway", first);
        assertNull(result.getPolicies());
        assertNotNull(result.getError());
    }
}
