package com.zalrenex.maas360.android.webservices;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.webservices.async.AsyncMaaS360WebService;
import com.zalrenex.maas360.android.webservices.async.TicketResultDatastore;
import com.zalrenex.maas360.android.webservices.async.WebservicesBus;
import com.zalrenex.maas360.android.webservices.annotations.SubscribeForTicketEvents;
import com.zalrenex.maas360.android.webservices.impls.AuthTokenImpl;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DeleteFileItem;
import com.zalrenex.maas360.android.webservices.sync.SynchronousMaaS360WebService;
import com.zalrenex.maas360.android.webservices.v10.MaaS360V10WebServiceBuilder;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ComponentRegistry;
import unnamed.RequestExecutor;
import unnamed.ServiceTicket;
import unnamed.TicketEventBus;
import unnamed.TicketResult;
import unnamed.TicketResultRegistry;
import unnamed.TicketStatus;
import unnamed.WebServiceExecutor;

/**
 * A request handed to the dispatcher is sent in the background with the HTTP method of its kind;
 * its result is kept under the ticket and the subscriber hears FINISHED.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketDispatchTest {
    @Test
    public void deleteRunsInBackgroundAndSubscriberHearsFinished() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final AtomicReference<String> seen = new AtomicReference<>();
        server.createContext("/", ex -> {
            seen.set(ex.getRequestMethod() + " " + ex.getRequestURI());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            MaaS360V10WebServiceBuilder b = new MaaS360V10WebServiceBuilder();
            b.setRootUrl("http://127.0.0.1:" + server.getAddress().getPort());
            b.setBillingId("1234");
            final SynchronousMaaS360WebService sync = new SynchronousMaaS360WebService(b.build());
            IWebservicesManager mgr = new IWebservicesManager() {
                public AsyncMaaS360WebService getAsyncWebService() { return null; }
                public SynchronousMaaS360WebService getSynchronousWebService() { return sync; }
                public AuthDataStorageManager getAuthDataStorageManager() { return null; }
                public TicketResultDatastore getTicketResultDatastore() { return null; }
                public IWebservicesResourceManager<WebserviceResource> getWebServicesResourceManager() { return null; }
                public WebservicesBus getWebserviceBus() { return null; }
                public void reset() { }
            };
            WebServiceExecutor executor = new WebServiceExecutor(mgr);
            ComponentRegistry registry = new TicketResultRegistry();
            TicketEventBus bus = new TicketEventBus();
            RequestExecutor dispatcher = new RequestExecutor(executor, bus, registry);
            DeleteFileItem item = new DeleteFileItem("f9", "FILE") {
                @Override public AuthToken getAuthToken() { AuthTokenImpl t = new AuthTokenImpl(); t.setToken("tok"); return t; }
            };
            item.setBillingId("1234"); item.setUserId("u1");
            final CountDownLatch done = new CountDownLatch(1);
            ServiceTicket ticket = dispatcher.submit(item);
            bus.subscribe(ticket, new Object() {
                @SubscribeForTicketEvents
                public void onEvent(ServiceTicket t, TicketStatus s) { if (s == TicketStatus.FINISHED) done.countDown(); }
            });
            assertTrue(done.await(20, TimeUnit.SECONDS));
            TicketResult r = registry.getResult(ticket);
            assertNotNull(r);
            assertTrue(((DeleteFileItem) r.getResource()).isRequestSuccessful());
            assertEquals("DELETE /doc-apis/docs/1.0/customers/1234/users/u1/files/f9", seen.get());
        } finally {
            server.stop(0);
        }
    }
}
