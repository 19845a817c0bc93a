package com.zalrenex.maas360.android.control.sharepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists.ListsSoapServiceImpl;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.webs.WebsSoapServiceImpl;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.downloads.SharepointDownloadConnection;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpList;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpListItem;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SharePoint SOAP services (lists.asmx, webs.asmx) through the app's NTLM transport against a
 * loopback server that speaks NTLM and answers as SharePoint does.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePointSoapTest {

    private static final String SOAP_NS = "http://schemas.microsoft.com/sharepoint/soap/";
    private static final String FILE = "quarterly numbers";

    private HttpServer server;
    private String site;
    /** Every request the server saw: method, path, SOAPAction, Authorization. */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private volatile String type3User;
    private volatile String postedBody;
    private volatile String cookie;

    /** How the server answers the NTLM type 3 message and the SOAP POST. */
    private volatile boolean acceptLogin = true;
    private volatile int postStatus = 200;
    private volatile String postAnswer;

    @Before
    public void setUp() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", this::handle);
        server.start();
        site = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/sites/team";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (ex.getRequestHeaders().containsKey("Cookie")) {
            cookie = ex.getRequestHeaders().getFirst("Cookie");
        }
        seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
                + ex.getRequestHeaders().getFirst("SOAPAction") + " " + (auth == null ? "-" : auth.split(" ")[0]));
        byte[] body = readAll(ex.getRequestBody());
        if ("GET".equals(ex.getRequestMethod())) {
            // The transport's NTLM probe: challenge, then accept (or refuse) the type 3 message.
            if (auth == null) {
                ex.getResponseHeaders().add("WWW-Authenticate", "NTLM");
                ex.sendResponseHeaders(401, -1);
            } else {
                byte[] msg = Base64.getDecoder().decode(auth.substring("NTLM ".length()));
                if (msg[8] == 1) {
                    ex.getResponseHeaders().add("WWW-Authenticate", "NTLM " + Base64.getEncoder().encodeToString(type2()));
                    ex.sendResponseHeaders(401, -1);
                } else {
                    type3User = securityBuffer(msg, 36);
                    if (acceptLogin && ex.getRequestURI().getPath().endsWith(".docx")) {
                        byte[] file = FILE.getBytes(StandardCharsets.UTF_8);
                        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
                        ex.sendResponseHeaders(200, file.length);
                        ex.getResponseBody().write(file);
                    } else if (acceptLogin) {
                        ex.sendResponseHeaders(200, -1);
                    } else {
                        ex.getResponseHeaders().add("WWW-Authenticate", "NTLM");
                        ex.sendResponseHeaders(401, -1);
                    }
                }
            }
        } else {
            postedBody = new String(body, StandardCharsets.UTF_8);
            byte[] answer = postAnswer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(postStatus, answer.length);
            ex.getResponseBody().write(answer);
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** An NTLM challenge (type 2): unicode, NTLM, a fixed server challenge, no target info. */
    private static byte[] type2() {
        byte[] m = new byte[48];
        System.arraycopy("NTLMSSP\0".getBytes(StandardCharsets.US_ASCII), 0, m, 0, 8);
        m[8] = 2;
        m[16] = 48; // target name buffer offset
        m[20] = 0x01; // NEGOTIATE_UNICODE
        m[21] = 0x02; // NEGOTIATE_NTLM
        for (int i = 0; i < 8; i++) {
            m[24 + i] = (byte) (i + 1);
        }
        m[44] = 48; // target info buffer offset
        return m;
    }

    /** The UTF-16LE string of the security buffer at the given offset of an NTLM message. */
    private static String securityBuffer(byte[] msg, int at) {
        int len = (msg[at] & 0xff) | (msg[at + 1] & 0xff) << 8;
        int off = (msg[at + 4] & 0xff) | (msg[at + 5] & 0xff) << 8;
        return new String(msg, off, len, StandardCharsets.UTF_16LE);
    }

    private static SPCredentials ntlmCredentials(String password) {
        return new SPCredentials("alice", password, "CORP", "PHONE", 7L, 0L, -1L, 0, "Team", false);
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    @Test
    public void listItemsAfterNtlmSignIn() throws Exception {
        postAnswer = envelope("<GetListItemsResponse xmlns=\"" + SOAP_NS + "\"><GetListItemsResult>"
                + "<listitems xmlns:s=\"uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882\""
                + " xmlns:rs=\"urn:schemas-microsoft-com:rowset\" xmlns:z=\"#RowsetSchema\">\n"
                + "<rs:data ItemCount=\"2\">\n"
                + "<z:row ows_ID=\"1\" ows_LinkFilename=\"Plans\" ows_FileLeafRef=\"1;#Plans\""
                + " ows_FileRef=\"1;#sites/team/Shared Documents/Plans\" ows_FSObjType=\"1;#1\""
                + " ows_Modified=\"2024-03-01 10:00:00\" ows_Created=\"2024-03-01 09:00:00\" ows_UniqueId=\"1;#{A1}\"/>\n"
                + "<z:row ows_ID=\"2\" ows_LinkFilename=\"Budget.xlsx\" ows_FileLeafRef=\"2;#Budget.xlsx\""
                + " ows_FileRef=\"2;#sites/team/Shared Documents/Budget.xlsx\" ows_FSObjType=\"2;#0\""
                + " ows_Modified=\"2024-03-02 11:30:00\" ows_Created=\"2024-03-02 11:00:00\" ows_UniqueId=\"2;#{B2}\""
                + " ows_FileSizeDisplay=\"2048\"/>\n"
                + "</rs:data></listitems></GetListItemsResult></GetListItemsResponse>");

        ListsSoapServiceImpl lists = new ListsSoapServiceImpl();
        lists.setSite(site);
        lists.setSoapVersion(110);
        lists.setUserCredentials(ntlmCredentials("s3cret"));

        List<SpListItem> items = lists.getListItems("Shared Documents");

        assertEquals("alice", type3User);
        assertTrue(seen.toString(), seen.contains("POST /sites/team/_vti_bin/lists.asmx " + SOAP_NS + "GetListItems -")
                || seen.contains("POST /sites/team/_vti_bin/lists.asmx " + SOAP_NS + "GetListItems NTLM"));
        assertTrue(postedBody, postedBody.contains("Shared Documents") && postedBody.contains("FileLeafRef"));
        assertEquals(2, items.size());
        assertEquals("Plans", items.get(0).getOws_LinkFilename());
        assertTrue(items.get(0).isFolder());
        assertEquals("Budget.xlsx", items.get(1).getOws_LinkFilename());
        assertFalse(items.get(1).isFolder());
    }

    @Test
    public void subSitesOfASite() throws Exception {
        postAnswer = envelope("<GetWebCollectionResponse xmlns=\"" + SOAP_NS + "\"><GetWebCollectionResult><Webs>"
                + "<Web Title=\"Finance\" Url=\"" + site + "/finance\"/>"
                + "<Web Title=\"Legal\" Url=\"" + site + "/legal\"/>"
                + "</Webs></GetWebCollectionResult></GetWebCollectionResponse>");

        WebsSoapServiceImpl webs = new WebsSoapServiceImpl();
        webs.setSite(site);
        webs.setSoapVersion(110);
        webs.setUserCredentials(ntlmCredentials("s3cret"));

        List<SpSite> sites = webs.getWebCollection();

        assertEquals(2, sites.size());
        assertEquals("Finance", sites.get(0).getTitle());
        assertEquals(site + "/legal", sites.get(1).getUrl());
    }

    @Test
    public void listsOfAnOffice365SiteWithTheSignInCookies() throws Exception {
        postAnswer = envelope("<GetListCollectionResponse xmlns=\"" + SOAP_NS + "\"><GetListCollectionResult><Lists>"
                + "<List ID=\"{6F1B}\" Title=\"Documents\" ServerTemplate=\"101\" DefaultViewUrl=\"/sites/team/Shared Documents/Forms/AllItems.aspx\"/>"
                + "<List ID=\"{77AC}\" Title=\"Tasks\" ServerTemplate=\"107\" DefaultViewUrl=\"/sites/team/Lists/Tasks/AllItems.aspx\"/>"
                + "</Lists></GetListCollectionResult></GetListCollectionResponse>");

        ListsSoapServiceImpl lists = new ListsSoapServiceImpl();
        lists.setSite(site);
        lists.setSoapVersion(110);
        // What the O365 sign-in stores: the user, the rtFa and FedAuth cookies and the share id.
        lists.setUserCredentials(new SPCredentials("alice@contoso.com", "rtFa=abc;FedAuth=def", "7", ""));

        List<SpList> result = lists.getListCollection();

        assertEquals("rtFa=abc;FedAuth=def", cookie);
        assertNull(type3User);
        assertEquals(2, result.size());
        assertEquals("Documents", result.get(0).getTitle());
        assertEquals("107", result.get(1).getServerTemplate());
    }

    @Test
    public void downloadAFileAfterNtlmSignIn() throws Exception {
        SharepointDownloadConnection download = new SharepointDownloadConnection();
        download.initWithParams(site + "/Shared Documents/Budget.docx", new String[] {"alice", "s3cret", "CORP", "PHONE"});
        download.connect();

        assertEquals(200, download.getResponseCode());
        assertEquals("alice", type3User);
        assertTrue(seen.toString(), seen.contains("GET /sites/team/Shared Documents/Budget.docx null NTLM"));
        assertEquals(FILE, new String(readAll(download.getInputStream()), StandardCharsets.UTF_8));
        download.disconnect();
    }

    @Test
    public void downloadWithAWrongPasswordFailsToConnect() throws Exception {
        acceptLogin = false;
        SharepointDownloadConnection download = new SharepointDownloadConnection();
        download.initWithParams(site + "/Shared Documents/Budget.docx", new String[] {"alice", "wrong", "CORP", "PHONE"});
        try {
            download.connect();
            fail("expected IOException");
        } catch (IOException expected) {
            // the refused sign-in is reported, not left as a missing response
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        acceptLogin = false;
        WebsSoapServiceImpl webs = new WebsSoapServiceImpl();
        webs.setSite(site);
        webs.setSoapVersion(110);
        webs.setUserCredentials(ntlmCredentials("wrong"));
        try {
            webs.getWebCollection();
            fail("expected AuthorizationException");
        } catch (AuthorizationException expected) {
            // the SOAP call is never sent
        }
        assertNull(postedBody);
    }

    @Test
    public void soapFaultIsANetworkError() throws Exception {
        postStatus = 500;
        postAnswer = envelope("<soap:Fault><faultcode>soap:Server</faultcode>"
                + "<faultstring>Exception of type 'Microsoft.SharePoint.SoapServer.SoapServerException' was thrown.</faultstring>"
                + "<detail><errorstring xmlns=\"" + SOAP_NS + "\">List does not exist.</errorstring></detail>"
                + "</soap:Fault>");

        WebsSoapServiceImpl webs = new WebsSoapServiceImpl();
        webs.setSite(site);
        webs.setSoapVersion(110);
        webs.setUserCredentials(ntlmCredentials("s3cret"));

        try {
            webs.getWebCollection();
            fail("expected NetworkCommunicationException");
        } catch (NetworkCommunicationException expected) {
            assertEquals(500, expected.getStatusCode());
        }
    }
}
