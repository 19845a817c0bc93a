package com.zalrenex.maas360.android.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.webservices.impls.AuthTokenImpl;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.CommitFile;
import com.zalrenex.maas360.android.webservices.sync.SynchronousMaaS360WebService;
import com.zalrenex.maas360.android.webservices.v10.MaaS360V10WebServiceBuilder;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A docs request goes through the web service's HTTP client to the server and its answer comes
 * back into the resource.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceRoundTripTest {

    @Test
    public void commitIsPutWithTokenAndBillingHeaders() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final AtomicReference<String> seen = new AtomicReference<String>();
        server.createContext("/", exchange -> {
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-AUTH-TOKEN-ID") + " "
                    + exchange.getRequestHeaders().getFirst("BILLID") + " "
                    + exchange.getRequestHeaders().getFirst("RQTP"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            MaaS360V10WebServiceBuilder builder = new MaaS360V10WebServiceBuilder();
            builder.setRootUrl("http://127.0.0.1:" + server.getAddress().getPort());
            builder.setBillingId("1234");
            CommitFile commit = new CommitFile() {
                @Override
                public AuthToken getAuthToken() {
                    AuthTokenImpl token = new AuthTokenImpl();
                    token.setToken("tok");
                    return token;
                }
            };
            commit.setBillingId("1234");
            commit.setUserId("u1");
            commit.setFileId("f1");
            commit.setState(true);

            CommitFile answer = new SynchronousMaaS360WebService(builder.build()).put(commit);

            assertEquals("PUT /doc-apis/docs/1.0/customers/1234/users/u1/files/f1/commit/true tok 1234 COMFIL",
                    seen.get());
            assertTrue(answer.isRequestSuccessful());
            assertEquals(200, answer.getHttpStatusCode());
        } finally {
            server.stop(0);
        }
    }
}
