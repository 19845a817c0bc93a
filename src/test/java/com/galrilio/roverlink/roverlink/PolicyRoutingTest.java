package com.galrilio.roverlink.roverlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which hosts the gateway policies send through a gateway, and how RoverLink picks the route.
 * Host names here are only matched, never looked up.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyRoutingTest {

    static PolicyContent policies(String... namesAndValues) {
        StringBuilder xml = new StringBuilder("<policies>");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            xml.append("<policy name=\"").append(namesAndValues[i]).append("\" value=\"")
                    .append(namesAndValues[i + 1]).append("\"/>");
        }
        xml.append("</policies>");
        return new PolicyContent(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static RoverLinkGatewayInterface gateway(String url, PolicyContent policy) throws Exception {
        String xml = "<siteinfo><title>" + url + "</title><url>" + url + "</url></siteinfo>";
        RoverLinkGatewayInterface gw = new RoverLinkGatewayInterface();
        gw.setSiteinfo(new SiteInfo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        gw.setPolicy(policy);
        return gw;
    }

    @After
    public void tearDown() {
        RoverLink.getInstance().setGatewayList(new ArrayList<RoverLinkGatewayInterface>());
    }

    @Test
    public void proxyListMatchesWildcardsPortsAndSubnets() {
        PolicyContent p = policies("com.galrilio.proxy.proxy_list",
                "*.corp.example:443, wiki?.intra, 10.20.0.0/16, *:8443");
        assertTrue(p.shouldProxyToUri(URI.create("https://www.Corp.Example/docs")));
        assertFalse("http defaults to port 80", p.shouldProxyToUri(URI.create("http://www.corp.example/docs")));
        assertFalse("*. needs a subdomain", p.shouldProxyToUri(URI.create("https://corp.example/")));
        assertTrue("no port in the spec means any", p.shouldProxyToUri(URI.create("http://wiki7.intra:8080/")));
        assertFalse("? is one character", p.shouldProxyToUri(URI.create("http://wiki12.intra/")));
        assertTrue(p.shouldProxyToUri(URI.create("http://10.20.255.1/share")));
        assertFalse(p.shouldProxyToUri(URI.create("http://10.21.0.1/share")));
        assertTrue(p.shouldProxyToUri(URI.create("https://any.example:8443/")));
        assertFalse("a scheme with no default port", p.shouldProxyToUri(URI.create("ftp://wiki7.intra/")));
    }

    @Test
    public void policiesWithoutAProxyListSendNothingThroughTheGateway() {
        assertFalse(policies("com.galrilio.config.site_title", "Corp Docs")
                .shouldProxyToUri(URI.create("https://files.corp.example/")));
    }

    @Test
    public void routeIsTheGatewayItselfThenAProxyingGatewayElseDirectViaTheFirst() throws Exception {
        RoverLinkGatewayInterface a = gateway("https://gw-a.example/", null);
        RoverLinkGatewayInterface b = gateway("https://gw-b.example:8443/",
                policies("com.galrilio.proxy.proxy_list", "*.corp.example"));
        RoverLink.getInstance().setGatewayList(Arrays.asList(a, b));

        GatewayRoute route = RoverLink.getInstance().gatewayRouteForURI(URI.create("https://gw-b.example:8443/policies"));
        assertEquals(RoverLinkGatewayInterface.RequestStrategy.GATEWAY, route.strategy);
        assertSame(b, route.rlgi);
        route = RoverLink.getInstance().gatewayRouteForURI(URI.create("https://gw-a.example:443/x"));
        assertEquals(RoverLinkGatewayInterface.RequestStrategy.GATEWAY, route.strategy);
        assertSame(a, route.rlgi);
        route = RoverLink.getInstance().gatewayRouteForURI(URI.create("http://files.corp.example/x"));
        assertEquals(RoverLinkGatewayInterface.RequestStrategy.PROXY, route.strategy);
        assertSame(b, route.rlgi);
        route = RoverLink.getInstance().gatewayRouteForURI(URI.create("https://gw-a.example:8443/"));
        assertEquals(RoverLinkGatewayInterface.RequestStrategy.UNKNOWN, route.strategy);
        assertSame(a, route.rlgi);
    }

    @Test
    public void passwordExpiryPolicyFallsBackOnMissingOrMalformedValues() {
        assertEquals(Long.valueOf(30), policies("com.galrilio.proxy.proxy_list", "",
                "com.galrilio.stock.password_expires", "30").getIntPolicy("com.galrilio.stock.password_expires", -1L));
        assertEquals(Long.valueOf(-1), policies("com.galrilio.proxy.proxy_list", "",
                "com.galrilio.stock.password_expires", "30m").getIntPolicy("com.galrilio.stock.password_expires", -1L));
        assertEquals(Long.valueOf(-1), policies("com.galrilio.proxy.proxy_list", "")
                .getIntPolicy("com.galrilio.stock.password_expires", -1L));
    }
}
