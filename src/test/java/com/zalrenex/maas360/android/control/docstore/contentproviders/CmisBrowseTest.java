package com.zalrenex.maas360.android.control.docstore.contentproviders;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.galrilio.roverlink.Loopback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivityTest;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

import unnamed.CmisDocsProvider;
import unnamed.CmisLoginActivity;
import unnamed.CmisSessionManager;
import unnamed.ContentRequestManager;
import unnamed.CredentialsDao;
import unnamed.DocViewModelFactory;
import unnamed.DownloadManager;
import unnamed.DownloadState;
import unnamed.ItemType;
import unnamed.RootShareStore;
import unnamed.ShareLinkProvider;

/**
 * Browsing a CMIS share: the admin's CMIS share points at a loopback AtomPub repository, the user
 * signs in (CmisLoginActivity's task, which reads the share's URL), and the docs screen's content
 * request for the share's root lists the repository root into the CMIS provider's tables.
 * The server answers only what the OpenCMIS client asks for here: the service document, the root
 * folder by id, the two base types by id and the root's children feed (CMIS 1.0 AtomPub binding),
 * to alice's password only; a wrong password signs nothing in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class CmisBrowseTest {

    private static final String CMIS = "http://docs.oasis-open.org/ns/cmis/core/200908/";
    private static final String RA = "http://docs.oasis-open.org/ns/cmis/restatom/200908/";
    private static final String NS = "xmlns:app=\"http://www.w3.org/2007/app\" xmlns:atom=\"http://www.w3.org/2005/Atom\""
            + " xmlns:cmis=\"" + CMIS + "\" xmlns:cmisra=\"" + RA + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private HttpServer server;
    /** The document's modification date and content on the server. */
    private volatile String leaseDate = "2024-03-01";
    private volatile byte[] lease = "lease v1".getBytes(StandardCharsets.UTF_8);

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void signedInShareListsTheRepositoryRoot() throws Exception {
        Context app = cmisShare("101");
        assertEquals("signed in", Integer.valueOf(1),
                new CmisLoginActivity().new CmisAuthTask().doInBackground("alice", "secret", "101"));
        // The docs screen opens the share without asking again (3).
        assertEquals(3, DocViewModelFactory.create(DocsConstants.DocsSource.CMIS, (Application) app).getAuthStatus("101", true));

        new ContentRequestManager(app).requestContent("101", ItemType.DIR, "101",
                DocsConstants.DocsSource.CMIS, true, true);
        Uri files = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISFiles");
        Uri dirs = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISDirectories");
        List<String> fileNames = new ArrayList<>();
        List<String> dirNames = new ArrayList<>();
        for (int i = 0; i < 1000 && (fileNames.isEmpty() || dirNames.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            fileNames = names(app, files, "_displayName");
            dirNames = names(app, dirs, "_displayName");
        }
        assertEquals(Collections.singletonList("Lease 2024"), fileNames);
        assertEquals(Collections.singletonList("Archive"), dirNames);
        assertEquals(Collections.singletonList("doc-7"), names(app, files, "_docId"));
    }

    @Test
    public void wrongPasswordSignsNothingIn() throws Exception {
        cmisShare("102");
        // 5: OpenCMIS's CmisUnauthorizedException is a CmisRuntimeException (the generic sign-in failure message).
        assertEquals("authentication failed", Integer.valueOf(5),
                new CmisLoginActivity().new CmisAuthTask().doInBackground("alice", "wrong", "102"));
        assertFalse(CredentialsDao.getInstance().isEntryPresent(DocsConstants.DocsSource.CMIS, "102"));
        assertNull(CmisSessionManager.getSession("102", DocsConstants.DocsSource.CMIS));
    }

    @Test
    public void unknownShareFailsTheSignIn() throws Exception {
        activatedApp.activate();
        // 2: the generic sign-in failure, as for any other failed sign-in.
        assertEquals("authentication failed", Integer.valueOf(2),
                new CmisLoginActivity().new CmisAuthTask().doInBackground("alice", "secret", "104"));
    }

    /**
     * A file opened once changes on the server (a later modification date, new content): a refresh
     * of the share drops the old local copy (gone from disk, its download cancelled), and a tap on
     * the row downloads the new content and hands it to a viewer.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp") // every test's share listed on the sources screen
    public void refreshAfterAServerChangeDropsTheOldCopyAndATapOpensTheNewContent() throws Exception {
        Context app = cmisShare("103");
        new CmisLoginActivity().new CmisAuthTask().doInBackground("alice", "secret", "103");
        Uri files = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISFiles");
        new ContentRequestManager(app).requestContent("103", ItemType.DIR, "103", DocsConstants.DocsSource.CMIS, true, true);
        await("the share not listed", () -> !names(app, files, "_id", "103").isEmpty());
        String fileId = names(app, files, "_id", "103").get(0);
        ((CmisDocsProvider) ShareLinkProvider.getDocumentUpdater(DocsConstants.DocsSource.CMIS, app))
                .downloadDocument(fileId, "103", false, null); // as the download dialog asks
        long first = Long.parseLong(names(app, files, "_downloadMgrID", "103").get(0));
        await("the download did not complete", () -> DownloadManager.getInstance().getDownloadStatus(first) == DownloadState.COMPLETE);
        File oldCopy = new File(DownloadManager.getInstance().getDownload(first).getFilePath());
        assertTrue(oldCopy.exists());

        leaseDate = "2024-04-01";
        lease = "lease v2, signed".getBytes(StandardCharsets.UTF_8);
        new ContentRequestManager(app).requestContent("103", ItemType.DIR, "103", DocsConstants.DocsSource.CMIS, true, true);
        await("the old copy stayed", () -> !oldCopy.exists());
        assertEquals(DownloadState.USER_CANCELLED, DownloadManager.getInstance().getDownloadStatus(first));

        DocsActivity share = DocsActivityTest.openDocsFromLauncher();
        DocsActivityTest.clickable(DocsActivityTest.find(share.getWindow().getDecorView(), "Contracts 103")).performClick();
        await("the file not shown", () -> DocsActivityTest.find(share.getWindow().getDecorView(), "Lease 2024.pdf") != null);
        DocsActivityTest.clickable(DocsActivityTest.find(share.getWindow().getDecorView(), "Lease 2024.pdf")).performClick();
        List<Intent> started = new ArrayList<>(); // after the notification permission's screen
        await("the new content not opened", () -> {
            for (Intent next; (next = shadowOf(share).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return !started.isEmpty() && started.get(started.size() - 1).getType() != null;
        });
        long second = Long.parseLong(names(app, files, "_downloadMgrID", "103").get(0));
        assertEquals(DownloadState.COMPLETE, DownloadManager.getInstance().getDownloadStatus(second));
        assertEquals(lease.length, DownloadManager.getInstance().getDownload(second).getCompletedBytes());
        assertEquals("application/pdf", started.get(started.size() - 1).getType());
    }

    /**
     * The activated app with a CMIS share as the admin's share list delivers it, its URL the
     * loopback repository. (One id a test: the app's database helper is a static singleton, and
     * outlives the test.)
     */
    private Context cmisShare(String shareId) throws Exception {
        Context app = activatedApp.activate();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.zalrenex.maas360.android.control.docstore.cmis.provider";
        Robolectric.buildContentProvider(CMISContentProvider.class).create(info);
        DocsRootShare share = new DocsRootShare();
        share.setRecId(shareId);
        share.setName("Contracts " + shareId); // a name each: the sources screen lists every test's share
        share.setShareType("Other Resources");
        share.setUrl(startRepository() + "/atom");
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));
        return app;
    }

    private static List<String> names(Context app, Uri uri, String column) {
        return names(app, uri, column, "101");
    }

    private static List<String> names(Context app, Uri uri, String column, String shareId) {
        List<String> names = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, null, "_shareId = ?", new String[] {shareId}, null)) {
            while (c != null && c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return names;
    }

    /** Starts the repository on a free loopback port; returns its base URL. */
    private String startRepository() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        final String base = "http://" + Loopback.HOST + ":" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String id = param(exchange, "id");
            String basic = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes(StandardCharsets.UTF_8));
            if (!basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"cmis\"");
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            if (path.equals("/atom")) {
                reply(exchange, "application/atomsvc+xml", serviceDocument(base));
            } else if (path.equals("/obj") && "root".equals(id)) {
                reply(exchange, "application/atom+xml;type=entry", entry(base, folder(base, "root", "", "2024-01-02")));
            } else if (path.equals("/obj") && "doc-7".equals(id)) {
                reply(exchange, "application/atom+xml;type=entry", entry(base, document(base, "doc-7", "Lease 2024.pdf", leaseDate, lease.length)));
            } else if (path.equals("/content") && "doc-7".equals(id)) {
                exchange.getResponseHeaders().set("Content-Type", "application/pdf");
                exchange.sendResponseHeaders(200, lease.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(lease);
                }
            } else if (path.equals("/type") && ("cmis:folder".equals(id) || "cmis:document".equals(id))) {
                reply(exchange, "application/atom+xml;type=entry", typeEntry(id));
            } else if (path.equals("/children") && "root".equals(id)) {
                reply(exchange, "application/atom+xml;type=feed", "<atom:feed " + NS + ">"
                        + "<atom:id>urn:children:root</atom:id><atom:title>children</atom:title>"
                        + "<atom:updated>2024-03-01T10:00:00Z</atom:updated><cmisra:numItems>2</cmisra:numItems>"
                        + folder(base, "folder-3", "Archive", "2024-02-01")
                        + document(base, "doc-7", "Lease 2024.pdf", leaseDate, lease.length)
                        + "</atom:feed>");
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
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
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

    private static String serviceDocument(String base) {
        return "<app:service " + NS + "><app:workspace><atom:title>repo1</atom:title>"
                + "<cmisra:repositoryInfo><cmis:repositoryId>repo1</cmis:repositoryId>"
                + "<cmis:repositoryName>Loopback</cmis:repositoryName><cmis:repositoryDescription>test</cmis:repositoryDescription>"
                + "<cmis:vendorName>test</cmis:vendorName><cmis:productName>test</cmis:productName>"
                + "<cmis:productVersion>1</cmis:productVersion><cmis:rootFolderId>root</cmis:rootFolderId>"
                + "<cmis:cmisVersionSupported>1.0</cmis:cmisVersionSupported></cmisra:repositoryInfo>"
                + "<app:collection href=\"" + base + "/children?id=root\"><atom:title>root</atom:title>"
                + "<cmisra:collectionType>root</cmisra:collectionType></app:collection>"
                + "<app:collection href=\"" + base + "/types\"><atom:title>types</atom:title>"
                + "<cmisra:collectionType>types</cmisra:collectionType></app:collection>"
                + template("objectbyid", base + "/obj?id={id}&amp;filter={filter}&amp;includeAllowableActions={includeAllowableActions}"
                        + "&amp;includeACL={includeACL}&amp;includePolicyIds={includePolicyIds}"
                        + "&amp;includeRelationships={includeRelationships}&amp;renditionFilter={renditionFilter}", "entry")
                + template("typebyid", base + "/type?id={id}", "entry")
                + "</app:workspace></app:service>";
    }

    private static String template(String type, String href, String media) {
        return "<cmisra:uritemplate><cmisra:template>" + href + "</cmisra:template><cmisra:type>" + type
                + "</cmisra:type><cmisra:mediatype>application/atom+xml;type=" + media + "</cmisra:mediatype></cmisra:uritemplate>";
    }

    private static String entry(String base, String inner) {
        return inner.replaceFirst("<atom:entry>", "<atom:entry " + NS + ">");
    }

    private static String folder(String base, String id, String name, String date) {
        return "<atom:entry><atom:id>urn:" + id + "</atom:id><atom:title>" + name + "</atom:title>"
                + "<atom:updated>" + date + "T10:00:00Z</atom:updated>"
                + "<atom:link rel=\"self\" href=\"" + base + "/obj?id=" + id + "\"/>"
                + "<atom:link rel=\"down\" type=\"application/atom+xml;type=feed\" href=\"" + base + "/children?id=" + id + "\"/>"
                + "<cmisra:object><cmis:properties>" + common(id, "cmis:folder", name, date)
                + "</cmis:properties></cmisra:object></atom:entry>";
    }

    private static String document(String base, String id, String name, String date, long length) {
        return "<atom:entry><atom:id>urn:" + id + "</atom:id><atom:title>" + name + "</atom:title>"
                + "<atom:updated>" + date + "T10:00:00Z</atom:updated>"
                + "<atom:link rel=\"self\" href=\"" + base + "/obj?id=" + id + "\"/>"
                + "<atom:content type=\"application/pdf\" src=\"" + base + "/content?id=" + id + "\"/>"
                + "<cmisra:object><cmis:properties>" + common(id, "cmis:document", name, date)
                + "<cmis:propertyInteger propertyDefinitionId=\"cmis:contentStreamLength\"><cmis:value>" + length
                + "</cmis:value></cmis:propertyInteger>"
                + "<cmis:propertyString propertyDefinitionId=\"cmis:contentStreamMimeType\"><cmis:value>application/pdf"
                + "</cmis:value></cmis:propertyString>"
                + "</cmis:properties><cmis:allowableActions><cmis:canGetContentStream>true</cmis:canGetContentStream>"
                + "</cmis:allowableActions></cmisra:object></atom:entry>";
    }

    private static String common(String id, String type, String name, String date) {
        return "<cmis:propertyId propertyDefinitionId=\"cmis:objectId\"><cmis:value>" + id + "</cmis:value></cmis:propertyId>"
                + "<cmis:propertyId propertyDefinitionId=\"cmis:baseTypeId\"><cmis:value>" + type + "</cmis:value></cmis:propertyId>"
                + "<cmis:propertyId propertyDefinitionId=\"cmis:objectTypeId\"><cmis:value>" + type + "</cmis:value></cmis:propertyId>"
                + "<cmis:propertyString propertyDefinitionId=\"cmis:name\"><cmis:value>" + name + "</cmis:value></cmis:propertyString>"
                + "<cmis:propertyDateTime propertyDefinitionId=\"cmis:creationDate\"><cmis:value>" + date
                + "T09:00:00.000Z</cmis:value></cmis:propertyDateTime>"
                + "<cmis:propertyDateTime propertyDefinitionId=\"cmis:lastModificationDate\"><cmis:value>" + date
                + "T10:00:00.000Z</cmis:value></cmis:propertyDateTime>"
                + "<cmis:propertyString propertyDefinitionId=\"cmis:createdBy\"><cmis:value>bob</cmis:value></cmis:propertyString>";
    }

    private static String typeEntry(String typeId) {
        boolean document = "cmis:document".equals(typeId);
        StringBuilder type = new StringBuilder("<cmisra:type xsi:type=\"cmis:")
                .append(document ? "cmisTypeDocumentDefinitionType" : "cmisTypeFolderDefinitionType").append("\">")
                .append("<cmis:id>").append(typeId).append("</cmis:id><cmis:localName>").append(typeId)
                .append("</cmis:localName><cmis:localNamespace>test</cmis:localNamespace><cmis:displayName>")
                .append(typeId).append("</cmis:displayName><cmis:queryName>").append(typeId)
                .append("</cmis:queryName><cmis:description>").append(typeId).append("</cmis:description><cmis:baseId>")
                .append(typeId).append("</cmis:baseId><cmis:creatable>true</cmis:creatable><cmis:fileable>true</cmis:fileable>")
                .append("<cmis:queryable>false</cmis:queryable><cmis:fulltextIndexed>false</cmis:fulltextIndexed>")
                .append("<cmis:includedInSupertypeQuery>true</cmis:includedInSupertypeQuery>")
                .append("<cmis:controllablePolicy>false</cmis:controllablePolicy><cmis:controllableACL>false</cmis:controllableACL>");
        if (document) {
            type.append("<cmis:versionable>false</cmis:versionable><cmis:contentStreamAllowed>allowed</cmis:contentStreamAllowed>");
        }
        type.append(property("Id", "cmis:objectId")).append(property("Id", "cmis:baseTypeId"))
                .append(property("Id", "cmis:objectTypeId")).append(property("String", "cmis:name"))
                .append(property("DateTime", "cmis:creationDate")).append(property("DateTime", "cmis:lastModificationDate"))
                .append(property("String", "cmis:createdBy")).append(property("String", "cmis:lastModifiedBy"))
                .append(property("String", "cmis:changeToken"));
        if (document) {
            type.append(property("Integer", "cmis:contentStreamLength"))
                    .append(property("String", "cmis:contentStreamMimeType"));
        }
        type.append("</cmisra:type>");
        return "<atom:entry " + NS + "><atom:id>urn:type:" + typeId + "</atom:id><atom:title>" + typeId
                + "</atom:title><atom:updated>2024-01-01T00:00:00Z</atom:updated>" + type + "</atom:entry>";
    }

    private static String property(String kind, String id) {
        String element = "cmis:property" + kind + "Definition";
        String propertyType = kind.equals("DateTime") ? "datetime" : kind.toLowerCase();
        return "<" + element + "><cmis:id>" + id + "</cmis:id><cmis:localName>" + id + "</cmis:localName><cmis:displayName>"
                + id + "</cmis:displayName><cmis:queryName>" + id + "</cmis:queryName><cmis:propertyType>" + propertyType
                + "</cmis:propertyType><cmis:cardinality>single</cmis:cardinality><cmis:updatability>readonly</cmis:updatability>"
                + "<cmis:inherited>false</cmis:inherited><cmis:required>false</cmis:required><cmis:queryable>false</cmis:queryable>"
                + "<cmis:orderable>false</cmis:orderable></" + element + ">";
    }
}
