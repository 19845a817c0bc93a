package com.zalrenex.maas360.android.rover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.galrilio.roverlink.Loopback;
import com.galrilio.roverlink.roverlink.DeviceProperties;
import com.galrilio.roverlink.roverlink.RoverLink;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;
import com.galrilio.roverlink.roverlink.SiteInfo;
import com.zalrenex.maas360.android.rover.services.RoverCredentials;
import com.zalrenex.maas360.android.rover.services.RoverListener;
import com.zalrenex.maas360.android.rover.services.RoverListener.RoverState;
import com.zalrenex.maas360.android.rover.services.impl.RoverServiceImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
 * The rover service as the sign-in screens use it: it starts the microproxy on a free loopback
 * port, signs in to a gateway (a loopback server) and reports states under the access code the
 * caller gave.
 */
@RunWith(RobolectricTestRunner.class)
public class RoverServiceImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final RoverListener listener = (code, state) -> heard.add(code + " " + state);
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        RoverServiceImpl.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Loopback.awaitProxyListening();
        RoverServiceImpl.getInstance().addRoverStateListener(listener);
        server = Loopback.listen();
    }

    @After
    public void tearDown() throws Exception {
        RoverServiceImpl.getInstance().removeRoverStateListener(listener);
        RoverServiceImpl.getInstance().cleanUp();
        Method stop = RoverLink.class.getDeclaredMethod("stopRlProxyEngine");
        stop.setAccessible(true);
        stop.invoke(RoverLink.getInstance());
        RoverLink.getInstance().setGatewayList(new ArrayList<RoverLinkGatewayInterface>());
        server.close();
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void refusedSignInIsReportedUnderTheAccessCodeTheCallerGave() throws Exception {
        FutureTask<String> seen = Loopback.serveOnce(server, s -> {
            String request = Loopback.readText(s.getInputStream());
            s.getOutputStream().write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            return request;
        });
        String code = "CORP-4711";

        RoverServiceImpl.getInstance().register(new RoverCredentials(code, "CORP", "alice", "wrong",
                "http://" + Loopback.HOST + ":" + server.getLocalPort()));
        idleUntil(() -> heard.size() >= 2);

        assertTrue(seen.get(15, TimeUnit.SECONDS).startsWith("GET /siteinfo/ HTTP/1.1\r\n"));
        assertEquals(Arrays.asList(code + " " + RoverState.STATE_CONNECTING,
                code + " " + RoverState.STATE_FAILED_AUTH), heard);
        // A refused sign-in can be tried again: the code is no longer held as connecting
        assertEquals(RoverState.STATE_FAILED_AUTH, RoverServiceImpl.getInstance().getRoverState(code));
    }

    @Test
    public void signInReadsThePoliciesAndKeepsThePasswordExpiry() throws Exception {
        KeyStore ks = Loopback.load(Loopback.keyStore(tmp.getRoot()));
        PrivateKey gatewayKey = (PrivateKey) ks.getKey("rover", Loopback.PASSWORD);
        X509Certificate cert = (X509Certificate) ks.getCertificate("rover");
        String gateway = "http://" + Loopback.HOST + ":" + server.getLocalPort();
        String siteInfo = "<siteinfo><title>Corp Gateway</title><url>" + gateway + "/</url><certificate id=\"gw-cert-1\">"
                + Base64.getEncoder().encodeToString(cert.getEncoded()) + "</certificate></siteinfo>";
        // One handler for both connections, whichever accept takes them: the site info, then the policies
        // through the encrypted tunnel (the request key is sealed with the gateway's certificate)
        Loopback.Handler gatewayAnswer = s -> {
            String outer = Loopback.readText(s.getInputStream());
            OutputStream out = s.getOutputStream();
            if (outer.startsWith("GET /siteinfo/ ")) {
                byte[] body = siteInfo.getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + SiteInfo.classMimeType + "\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
                return outer;
            }
            byte[] inner = outer.substring(outer.indexOf("\r\n\r\n") + 4).getBytes(StandardCharsets.ISO_8859_1);
            int split = new String(inner, StandardCharsets.ISO_8859_1).indexOf("\n\n");
            String keyLine = new String(inner, 0, split, StandardCharsets.ISO_8859_1);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, gatewayKey);
            SecretKeySpec key = new SecretKeySpec(rsa.doFinal(Base64.getDecoder().decode(keyLine.substring(2))), "AES");
            String request = new String(aes(Cipher.DECRYPT_MODE, key, inner, split + 2), StandardCharsets.ISO_8859_1);
            byte[] body = ("<policies><policy name=\"com.galrilio.stock.password_expires\" value=\"30\"/>"
                    + "<policy name=\"com.galrilio.proxy.proxy_list\" value=\"*.corp.example\"/></policies>")
                    .getBytes(StandardCharsets.UTF_8);
            byte[] head = ("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.galrilio.policy+xml\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream tunnel = new ByteArrayOutputStream();
            tunnel.write(Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, key, head, 0)));
            tunnel.write("\n\n".getBytes(StandardCharsets.ISO_8859_1));
            tunnel.write(aes(Cipher.ENCRYPT_MODE, key, body, 0));
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.galrilio.tunnel\r\nContent-Length: "
                    + tunnel.size() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            tunnel.writeTo(out);
            out.flush();
            return request;
        };
        FutureTask<String> first = Loopback.serveOnce(server, gatewayAnswer);
        FutureTask<String> second = Loopback.serveOnce(server, gatewayAnswer);
        String code = "CORP-7";

        RoverServiceImpl.getInstance().register(new RoverCredentials(code, "CORP", "alice", "s3cret", gateway));
        idleUntil(() -> heard.size() >= 2);

        List<String> seen = Arrays.asList(first.get(15, TimeUnit.SECONDS), second.get(15, TimeUnit.SECONDS));
        assertTrue(String.valueOf(seen), seen.stream().anyMatch(r -> r.startsWith("GET /siteinfo/ HTTP/1.1\r\n")));
        assertTrue(String.valueOf(seen), seen.stream().anyMatch(r -> r.startsWith("GET /policies HTTP/1.1\r\n")));
        assertEquals(Arrays.asList(code + " " + RoverState.STATE_CONNECTING, code + " " + RoverState.STATE_CONNECTED), heard);
        assertEquals(RoverState.STATE_CONNECTED, RoverServiceImpl.getInstance().getRoverState(code));
        // password_expires is in minutes: 30 minutes; the sign-in itself counts as activity
        assertEquals(30L * 60 * 1000, RoverServiceImpl.getInstance().getCredExpiryTimePeriod(code));
        assertTrue(RoverServiceImpl.getInstance().isDeviceApproved(code));
        assertFalse(RoverServiceImpl.getInstance().shouldPromptForCreds(code));
    }

    @Test
    public void deviceIdIsNotTheMacPlaceholderThatCurrentPlatformsGiveEveryDevice() {
        // setUp gave the service its application, which set up the id that goes to the gateways
        assertNotEquals("and-02-00-00-00-00-00", DeviceProperties.getInstance().getDeviceId());
    }

    private static byte[] aes(int mode, SecretKeySpec key, byte[] data, int offset) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(mode, key, new IvParameterSpec(new byte[16]));
        return aes.doFinal(data, offset, data.length - offset);
    }

    @Test
    public void requestOfAConnectedGatewayGoesThroughTheProxyOnALoopbackPort() throws Exception {
        String siteInfo = "<siteinfo><title>Elsewhere</title><url>https://gateway.invalid/</url></siteinfo>";
        RoverLinkGatewayInterface gw = new RoverLinkGatewayInterface();
        gw.setSiteinfo(new SiteInfo(new ByteArrayInputStream(siteInfo.getBytes(StandardCharsets.UTF_8))));
        gw.setGatewayLocator("CORP1");
        RoverLink.getInstance().setGatewayList(Collections.singletonList(gw));
        RoverServiceImpl.getInstance().setRoverState("CORP1", RoverState.STATE_CONNECTED);
        FutureTask<String> seen = Loopback.serveOnce(server, s -> {
            String request = Loopback.readText(s.getInputStream());
            s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello"
                    .getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            return request;
        });
        String target = Loopback.HOST + ":" + server.getLocalPort();
        HttpGet get = new HttpGet("http://" + target + "/docs/a.txt");

        RoverServiceImpl.getInstance().setupHttpGetRequestProxy(get, "CORP1");
        HttpResponse response = new DefaultHttpClient().execute(get);

        assertNotEquals(0, RoverLink.getProxyPort());
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertEquals("hello", EntityUtils.toString(response.getEntity()));
        String request = seen.get(15, TimeUnit.SECONDS);
        // The origin gets the request from the proxy, in origin form; the client wrote Proxy-Connection
        // because it sent the request to the proxy
        assertTrue(request, request.startsWith("GET /docs/a.txt HTTP/1.1\r\n"));
        assertTrue(request, request.contains("\r\nProxy-Connection: "));
    }
}
