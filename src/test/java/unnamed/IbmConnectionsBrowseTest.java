package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.galrilio.roverlink.Loopback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.IBMConnContentProvider;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Browsing an IBM Connections share: the admin's share (type "IBM Connection") holds the server's
 * address; the user signs in through the login dialog the source opens (its CMIS task turns the
 * address into the server's Files CMIS service document), and the docs screen's content request
 * for the share's root lists the Files root into the IBM Connections provider's tables, beside
 * the two "shared with me" folders the provider adds. The loopback server answers, to alice's
 * password only, what OpenCMIS asks for here (CMIS 1.0 AtomPub binding).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class IbmConnectionsBrowseTest {

    private static final String SHARE_ID = "201";
    private static final String AUTHORITY = "com.zalrenex.maas360.android.control.docstore.ibmconn.provider";
    private static final String NS = "xmlns:app=\"http://www.w3.org/2007/app\" xmlns:atom=\"http://www.w3.org/2005/Atom\""
            + " xmlns:cmis=\"http://docs.oasis-open.org/ns/cmis/core/200908/\""
            + " xmlns:cmisra=\"http://docs.oasis-open.org/ns/cmis/restatom/200908/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void signedInShareListsTheFilesRoot() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        Robolectric.buildContentProvider(IBMConnContentProvider.class).create(info);
        DocsRootShare share = new DocsRootShare();
        share.setRecId(SHARE_ID);
        share.setName("Team Files");
        share.setShareType("IBM Connection");
        share.setUrl(startServer());
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));

        // The source's login dialog, with the arguments its restoreState hands it.
        Bundle args = new ConnectionsDocsSource(app).getRootLevelBundle(SHARE_ID);
        args.putBoolean("IS_IBM_CONNECTION", true);
        CmisLoginActivity login = new CmisLoginActivity();
        login.updateArguments(args);
        assertEquals("signed in", Integer.valueOf(1), login.new CmisAuthTask().doInBackground("alice", "secret", SHARE_ID));
        // The docs screen opens the share without asking again (3).
        assertEquals(3, DocViewModelFactory.create(DocsConstants.DocsSource.IBM_CONNECTIONS, app).getAuthStatus(SHARE_ID, true));

        new ContentRequestManager(app).requestContent(SHARE_ID, ItemType.ROOT_SITE, SHARE_ID,
                DocsConstants.DocsSource.IBM_CONNECTIONS, true, true);
        Uri files = Uri.parse("content://" + AUTHORITY + "/IBMConnFiles");
        Uri dirs = Uri.parse("content://" + AUTHORITY + "/IBMConnDirectories");
        List<String> fileNames = new ArrayList<>();
        List<String> dirNames = new ArrayList<>();
        for (int i = 0; i < 1000 && (fileNames.isEmpty() || dirNames.size() < 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            fileNames = names(app, files);
            dirNames = names(app, dirs);
        }
        assertEquals(Collections.singletonList("Lease 2024"), fileNames);
        Collections.sort(dirNames);
        assertEquals(Arrays.asList("Archive", app.getString(StringResourceIds.files_shared_with_me),
                app.getString(StringResourceIds.folders_shared_with_me)), dirNames);
    }

    private static List<String> names(Context app, Uri uri) {
        List<String> names = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, null, "_shareId = ?", new String[] {SHARE_ID}, null)) {
            while (c != null && c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("_displayName")));
            }
        }
        return names;
    }

    /** Starts the server on a free loopback port; returns its address, as the admin enters it. */
    private String startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        final String base = "http://" + Loopback.HOST + ":" + server.getAddress().getPort();
        final String cmis = base + "/files/basic/cmis/my";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String id = param(exchange, "id");
            String basic = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes(StandardCharsets.UTF_8));
            if (!basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"connections\"");
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
            } else if (path.equals("/files/basic/cmis/my/servicedoc")) {
                reply(exchange, "application/atomsvc+xml", serviceDocument(cmis));
            } else if (path.equals("/files/basic/cmis/my/obj") && "root".equals(id)) {
                reply(exchange, "application/atom+xml;type=entry",
                        item(cmis, "root", "cmis:folder", "").replaceFirst("<atom:entry>", "<atom:entry " + NS + ">"));
            } else if (path.equals("/files/basic/cmis/my/type") && id != null && id.startsWith("cmis:")) {
                reply(exchange, "application/atom+xml;type=entry", typeEntry(id));
            } else if (path.equals("/files/basic/cmis/my/children") && "root".equals(id)) {
                reply(exchange, "application/atom+xml;type=feed", "<atom:feed " + NS + "><atom:id>urn:children</atom:id>"
                        + "<atom:title>children</atom:title><atom:updated>2024-03-01T10:00:00Z</atom:updated>"
                        + "<cmisra:numItems>2</cmisra:numItems>" + item(cmis, "folder-3", "cmis:folder", "Archive")
                        + item(cmis, "doc-7", "cmis:document", "Lease 2024.pdf") + "</atom:feed>");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return base;
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, String type, String xml) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String serviceDocument(String cmis) {
        return "<app:service " + NS + "><app:workspace><atom:title>my</atom:title><cmisra:repositoryInfo>"
                + "<cmis:repositoryId>my</cmis:repositoryId><cmis:repositoryName>My Files</cmis:repositoryName>"
                + "<cmis:repositoryDescription>test</cmis:repositoryDescription><cmis:vendorName>test</cmis:vendorName>"
                + "<cmis:productName>test</cmis:productName><cmis:productVersion>1</cmis:productVersion>"
                + "<cmis:rootFolderId>root</cmis:rootFolderId><cmis:cmisVersionSupported>1.0</cmis:cmisVersionSupported>"
                + "</cmisra:repositoryInfo><app:collection href=\"" + cmis + "/children?id=root\"><atom:title>root</atom:title>"
                + "<cmisra:collectionType>root</cmisra:collectionType></app:collection>"
                + template("objectbyid", cmis + "/obj?id={id}&amp;filter={filter}&amp;includeAllowableActions="
                        + "{includeAllowableActions}&amp;includeACL={includeACL}&amp;includePolicyIds={includePolicyIds}"
                        + "&amp;includeRelationships={includeRelationships}&amp;renditionFilter={renditionFilter}")
                + template("typebyid", cmis + "/type?id={id}") + "</app:workspace></app:service>";
    }

    private static String template(String type, String href) {
        return "<cmisra:uritemplate><cmisra:template>" + href + "</cmisra:template><cmisra:type>" + type
                + "</cmisra:type><cmisra:mediatype>application/atom+xml;type=entry</cmisra:mediatype></cmisra:uritemplate>";
    }

    /** An entry of a folder or a document (version 1, 1234 bytes) modified on 2024-03-01. */
    private static String item(String cmis, String id, String type, String name) {
        boolean folder = type.equals("cmis:folder");
        return "<atom:entry><atom:id>urn:" + id + "</atom:id><atom:title>" + name + "</atom:title>"
                + "<atom:updated>2024-03-01T10:00:00Z</atom:updated><atom:link rel=\"self\" href=\"" + cmis + "/obj?id=" + id + "\"/>"
                + (folder ? "<atom:link rel=\"down\" type=\"application/atom+xml;type=feed\" href=\"" + cmis
                        + "/children?id=" + id + "\"/>" : "")
                + "<cmisra:object><cmis:properties>" + value("Id", "cmis:objectId", id) + value("Id", "cmis:baseTypeId", type)
                + value("Id", "cmis:objectTypeId", type) + value("String", "cmis:name", name)
                + value("DateTime", "cmis:creationDate", "2024-03-01T09:00:00.000Z")
                + value("DateTime", "cmis:lastModificationDate", "2024-03-01T10:00:00.000Z")
                + value("String", "cmis:createdBy", "bob")
                + (folder ? "" : value("Integer", "cmis:contentStreamLength", "1234")
                        + value("String", "cmis:contentStreamMimeType", "application/pdf") + value("String", "cmis:versionLabel", "1"))
                + "</cmis:properties></cmisra:object></atom:entry>";
    }

    private static String value(String kind, String id, String value) {
        return "<cmis:property" + kind + " propertyDefinitionId=\"" + id + "\"><cmis:value>" + value
                + "</cmis:value></cmis:property" + kind + ">";
    }

    private static String typeEntry(String typeId) {
        boolean document = "cmis:document".equals(typeId);
        StringBuilder type = new StringBuilder("<cmisra:type xsi:type=\"cmis:")
                .append(document ? "cmisTypeDocumentDefinitionType" : "cmisTypeFolderDefinitionType").append("\">");
        for (String tag : new String[] {"id", "localName", "localNamespace", "displayName", "queryName", "description", "baseId"}) {
            type.append("<cmis:").append(tag).append(">").append(typeId).append("</cmis:").append(tag).append(">");
        }
        type.append("<cmis:creatable>true</cmis:creatable>")
                .append("<cmis:fileable>true</cmis:fileable><cmis:queryable>false</cmis:queryable>")
                .append("<cmis:fulltextIndexed>false</cmis:fulltextIndexed><cmis:includedInSupertypeQuery>true</cmis:includedInSupertypeQuery>")
                .append("<cmis:controllablePolicy>false</cmis:controllablePolicy><cmis:controllableACL>false</cmis:controllableACL>");
        if (document) {
            type.append("<cmis:versionable>false</cmis:versionable><cmis:contentStreamAllowed>allowed</cmis:contentStreamAllowed>");
        }
        String[] properties = document
                ? new String[] {"Integer cmis:contentStreamLength", "String cmis:contentStreamMimeType", "String cmis:versionLabel"}
                : new String[0];
        for (String p : concat(new String[] {"Id cmis:objectId", "Id cmis:baseTypeId", "Id cmis:objectTypeId",
                "String cmis:name", "DateTime cmis:creationDate", "DateTime cmis:lastModificationDate",
                "String cmis:createdBy", "String cmis:lastModifiedBy", "String cmis:changeToken"}, properties)) {
            String kind = p.split(" ")[0];
            String id = p.split(" ")[1];
            String element = "cmis:property" + kind + "Definition";
            type.append("<").append(element).append(">");
            for (String tag : new String[] {"id", "localName", "displayName", "queryName"}) {
                type.append("<cmis:").append(tag).append(">").append(id).append("</cmis:").append(tag).append(">");
            }
            type.append("<cmis:propertyType>").append(kind.equals("DateTime") ? "datetime" : kind.toLowerCase())
                    .append("</cmis:propertyType><cmis:cardinality>single</cmis:cardinality><cmis:updatability>readonly")
                    .append("</cmis:updatability><cmis:inherited>false</cmis:inherited><cmis:required>false</cmis:required>")
                    .append("<cmis:queryable>false</cmis:queryable><cmis:orderable>false</cmis:orderable></").append(element).append(">");
        }
        return "<atom:entry " + NS + "><atom:id>urn:type:" + typeId + "</atom:id><atom:title>" + typeId
                + "</atom:title><atom:updated>2024-01-01T00:00:00Z</atom:updated>" + type + "</cmisra:type></atom:entry>";
    }

    private static String[] concat(String[] a, String[] b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
