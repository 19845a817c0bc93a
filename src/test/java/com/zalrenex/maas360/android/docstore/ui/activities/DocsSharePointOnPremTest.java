package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.galrilio.roverlink.Loopback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CredentialsDao;
import unnamed.DocsAuthDialogFragment;
import unnamed.RootShareStore;
import unnamed.ViewIds;

/**
 * An on-premises SharePoint share, stored as the share sync stores it (type "SharePoint"), opened
 * from the browser: its view model asks for name, password and domain, the sign-in (NTLM, against a
 * loopback server the share's URL points at, as SharePointJobsTest's) succeeds and the browser then
 * lists the share's sub-sites and lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class, qualifiers = "w360dp-h2000dp")
public class DocsSharePointOnPremTest {

    private static final String SOAP_NS = "http://schemas.microsoft.com/sharepoint/soap/";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private volatile String user;
    private String site;

    @Test
    public void shareAsksForCredentialsThenListsItsContent() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        site = "http://" + Loopback.HOST + ":" + server.getAddress().getPort() + "/sites/team";
        DocsRootShare share = new DocsRootShare();
        share.setRecId("6301");
        share.setName("Team site");
        share.setShareType("SharePoint");
        share.setUrl(site);
        share.setFolder("");
        RootShareStore shares = new RootShareStore(app);
        shares.insertRootShares(Collections.singletonList(share));
        try {
            DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
            DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), "Team site")).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            DocsAuthDialogFragment signIn = (DocsAuthDialogFragment) docs.getSupportFragmentManager()
                    .findFragmentByTag("SHAREPOINT_AUTH_FRAGMENT_KEY");
            assertNotNull("no sign-in asked", signIn);
            ((EditText) signIn.layoutView.findViewById(ViewIds.docs_auth_corporate_username)).setText("alice");
            ((EditText) signIn.layoutView.findViewById(ViewIds.docs_auth_txt_password)).setText("s3cret");
            signIn.domainField.setText("CORP");
            ((AlertDialog) signIn.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            await("sign-in did not open the share", docs::isFinishing);
            Intent opened = DocsActivityTest.startedDocsScreen(docs);
            DocsActivity shareScreen = Robolectric.buildActivity(DocsActivity.class, opened).setup().get();
            await("the share's content not listed", () -> DocsActivityTest.texts(shareScreen).contains("Finance")
                    && DocsActivityTest.texts(shareScreen).contains("Documents"));
            assertEquals("CORP\\alice", user);
        } finally { // the database outlives the test
            shares.deleteRootShare(6301L, "SharePoint");
            CredentialsDao.getInstance().deleteEntry(DocsSource.SHARE_POINT, "6301");
            server.stop(0);
        }
    }

    /** NTLM on GET (the transport's probe), then the site's sub-sites and lists over SOAP. */
    private void handle(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        ex.getRequestBody().readAllBytes();
        String answer = "";
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] ntlm = auth == null ? null : Base64.getDecoder().decode(auth.substring("NTLM ".length()));
            if (ntlm != null && ntlm[8] == 3) {
                user = field(ntlm, 28) + "\\" + field(ntlm, 36); // the type 3 message's domain and user
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.getResponseHeaders().add("WWW-Authenticate", ntlm == null ? "NTLM" : "NTLM " + TYPE2);
                ex.sendResponseHeaders(401, -1);
            }
            ex.close();
            return;
        }
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction"));
        if (action.endsWith("GetWebCollection")) {
            answer = "<GetWebCollectionResponse xmlns=\"" + SOAP_NS + "\"><GetWebCollectionResult><Webs>"
                    + "<Web Title=\"Finance\" Url=\"" + site + "/finance\"/></Webs></GetWebCollectionResult></GetWebCollectionResponse>";
        } else if (action.endsWith("GetListCollection")) {
            answer = "<GetListCollectionResponse xmlns=\"" + SOAP_NS + "\"><GetListCollectionResult><Lists>"
                    + "<List ID=\"{6F1B}\" Title=\"Documents\" ServerTemplate=\"101\" WebFullUrl=\"/sites/team\""
                    + " DefaultViewUrl=\"/sites/team/Documents/Forms/AllItems.aspx\" Created=\"20240301 09:00:00\""
                    + " Modified=\"20240301 10:00:00\"/></Lists></GetListCollectionResult></GetListCollectionResponse>";
        }
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, xml.length);
        ex.getResponseBody().write(xml);
        ex.close();
    }

    /** A UTF-16LE security buffer of an NTLM message (length at at, offset at at + 4). */
    private static String field(byte[] msg, int at) {
        int len = (msg[at] & 0xff) | (msg[at + 1] & 0xff) << 8, off = (msg[at + 4] & 0xff) | (msg[at + 5] & 0xff) << 8;
        return new String(msg, off, len, StandardCharsets.UTF_16LE);
    }

    /** An NTLM challenge (type 2): unicode, NTLM, a fixed server challenge, no target info. */
    private static final String TYPE2;

    static {
        byte[] m = new byte[48];
        System.arraycopy("NTLMSSP\0".getBytes(StandardCharsets.US_ASCII), 0, m, 0, 8);
        m[8] = 2;
        m[16] = 48;
        m[20] = 0x01;
        m[21] = 0x02;
        for (int i = 0; i < 8; i++) {
            m[24 + i] = (byte) (i + 1);
        }
        m[44] = 48;
        TYPE2 = Base64.getEncoder().encodeToString(m);
    }
}
