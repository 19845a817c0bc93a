package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.galrilio.roverlink.Loopback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.contentproviders.CMISContentProvider;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.control.docstore.contentproviders.IBMConnContentProvider;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.utilities.PBKDF2Util;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The jobs on a signed-in CMIS or IBM Connections share, each started as the UI starts it (the
 * share's document updater from ShareLinkProvider, or the share's view model for a rename) and run
 * by the sync, download and upload managers, against a loopback AtomPub repository (CMIS 1.0
 * binding) that keeps its objects in memory and records the changes it is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class CmisOperationsTest {

    private static final String AUTHORITY = "com.zalrenex.maas360.android.control.docstore.cmis.provider";
    private static final String IBM_AUTHORITY = "com.zalrenex.maas360.android.control.docstore.ibmconn.provider";
    private static final String NS = "xmlns:app=\"http://www.w3.org/2007/app\" xmlns:atom=\"http://www.w3.org/2005/Atom\""
            + " xmlns:cmis=\"http://docs.oasis-open.org/ns/cmis/core/200908/\""
            + " xmlns:cmisra=\"http://docs.oasis-open.org/ns/cmis/restatom/200908/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
    private static final String ENTRY = "application/atom+xml;type=entry";
    private static final String FEED = "application/atom+xml;type=feed";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private HttpServer server;
    private String base;
    private String shareId;
    /** The repository: object id -> {base type, name, parent id, content}. */
    private final Map<String, String[]> objects = new ConcurrentHashMap<>();
    private final List<String> changes = Collections.synchronizedList(new ArrayList<>());

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void renameMoveAndDeleteReachTheRepository() throws Exception {
        Context app = signedInShare("7301");
        objects.put("doc-8", new String[] {"cmis:document", "Minutes.txt", "root", "minutes"});
        objects.put("doc-9", new String[] {"cmis:document", "Old.txt", "root", "old"});
        CmisDocsProvider cmis = (CmisDocsProvider) ShareLinkProvider.getDocumentUpdater(DocsSource.CMIS, app);
        cmis.fetchContent("0", ItemType.DIR, "7301", true);

        Bundle rename = rename(rowId(app, "CMISFiles", "doc-7"), DocsSource.CMIS, "7301");
        DocViewModelFactory.forSource(DocsSource.CMIS, (MaaS360DocsApplication) app).renameItem(rename);
        Loopback.await(() -> changes.contains("PUT doc-7 Lease 2025.pdf"));

        assertTrue(cmis.moveDocument(Long.valueOf(rowId(app, "CMISFiles", "doc-8")), ItemType.FILE,
                Long.valueOf(rowId(app, "CMISDirectories", "folder-3")), null, "7301", null, ItemType.DIR));
        Loopback.await(() -> changes.contains("MOVE doc-8 root -> folder-3"));

        assertTrue(cmis.deleteDocument(Long.valueOf(rowId(app, "CMISFiles", "doc-9")), ItemType.FILE, "0", "7301", null));
        Loopback.await(() -> changes.contains("DELETE doc-9"));
        Loopback.await(() -> rowId(app, "CMISFiles", "doc-9") == null);
        assertEquals("Lease 2025.pdf", objects.get("doc-7")[1]);
        assertEquals("folder-3", objects.get("doc-8")[2]);
    }

    @Test
    public void downloadFetchesTheDocumentContent() throws Exception {
        Context app = signedInShare("7302");
        CmisDocsProvider cmis = (CmisDocsProvider) ShareLinkProvider.getDocumentUpdater(DocsSource.CMIS, app);
        cmis.fetchContent("0", ItemType.DIR, "7302", true);

        // As the download dialog asks for a document of the share.
        cmis.downloadDocument(rowId(app, "CMISFiles", "doc-7"), "7302", false, null);

        DownloadManager downloads = DownloadManager.getInstance();
        long id = Long.parseLong(column(app, "CMISFiles", "doc-7", "_downloadMgrID"));
        Loopback.await(() -> downloads.getDownloadStatus(id) == DownloadState.COMPLETE
                || downloads.getDownloadStatus(id) == DownloadState.FAILED);
        assertEquals(DownloadState.COMPLETE, downloads.getDownloadStatus(id));

        // The document opens as the viewer opens it: through the docs file provider, decrypted.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.zalrenex.maas360.android.docstore.contentproviders.docsfileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(DocsFileProvider.class).create(info);
        Uri document = DocsFileProvider.buildDocumentUri(new CmisDataSource(app, DocsSource.CMIS).findItem(
                Long.parseLong(rowId(app, "CMISFiles", "doc-7")), ItemType.FILE, "7302"));
        try (InputStream in = app.getContentResolver().openInputStream(document)) {
            // Robolectric's pipe doesn't block its reader: wait, bounded, for the provider's copier.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof DocsFileProvider.AsyncStreamCopier) {
                    t.join(10000);
                }
            }
            assertEquals("lease text", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void newFolderAndNewFileAreCreatedInTheRepository() throws Exception {
        Context app = signedInShare("7303");
        CmisDocsProvider cmis = (CmisDocsProvider) ShareLinkProvider.getDocumentUpdater(DocsSource.CMIS, app);
        cmis.fetchContent("0", ItemType.DIR, "7303", true);

        // As the new-folder dialog hands it to the share's updater.
        Bundle folder = new Bundle();
        folder.putString("FOLDER_NAME", "Drafts");
        folder.putString("PARENT_ID", "7303");
        folder.putString("ROOT_PARENT_ID", "7303");
        cmis.addNewFolder(folder);
        Loopback.await(() -> changes.contains("CREATE cmis:folder Drafts root null"));
        Loopback.await(() -> rowId(app, "CMISDirectories", "new-3") != null);

        assertTrue(cmis.addNewFile(savedFile(app, "7303")) > 0);
        Loopback.await(() -> changes.contains("CREATE cmis:document Notes.txt root meeting notes"));
        Loopback.await(() -> rowId(app, "CMISFiles", "new-4") != null);
    }

    @Test
    public void ibmConnectionsJobsReachTheRepository() throws Exception {
        MaaS360DocsApplication app = signedInIbmShare("304");
        objects.put("doc-8", new String[] {"cmis:document", "Minutes.txt", "root", "minutes"});
        objects.put("doc-9", new String[] {"cmis:document", "Old.txt", "root", "old"});
        IbmConnectionsDocsProvider ibm = (IbmConnectionsDocsProvider) ShareLinkProvider.getDocumentUpdater(
                DocsSource.IBM_CONNECTIONS, app);
        ibm.fetchContent("304", ItemType.ROOT_SITE, "304", true);
        String folder = rowId(app, "IBMConnDirectories", "folder-3");

        ibm.downloadDocument(rowId(app, "IBMConnFiles", "doc-7"), "304", false, null);
        DownloadManager downloads = DownloadManager.getInstance();
        long download = Long.parseLong(column(app, "IBMConnFiles", "doc-7", "_downloadMgrID"));
        Loopback.await(() -> downloads.getDownloadStatus(download) == DownloadState.COMPLETE);

        Bundle rename = rename(rowId(app, "IBMConnFiles", "doc-7"), DocsSource.IBM_CONNECTIONS, "304");
        DocViewModelFactory.forSource(DocsSource.IBM_CONNECTIONS, app).renameItem(rename);
        Loopback.await(() -> changes.contains("PUT doc-7 Lease 2025.pdf"));

        assertTrue(ibm.moveDocument(Long.valueOf(rowId(app, "IBMConnFiles", "doc-8")), ItemType.FILE, Long.valueOf(folder),
                null, "304", null, ItemType.DIR));
        Loopback.await(() -> changes.contains("MOVE doc-8 root -> folder-3"));

        assertTrue(ibm.deleteDocument(Long.valueOf(rowId(app, "IBMConnFiles", "doc-9")), ItemType.FILE, "0", "304", null));
        Loopback.await(() -> changes.contains("DELETE doc-9"));

        // Add to folder, as the folder picker's answer reaches the share's updater, then remove the copy again.
        Bundle add = new Bundle();
        add.putString("ROOT_PARENT_ID", "304");
        add.putInt("SOURCE", DocsSource.IBM_CONNECTIONS.ordinal());
        add.putInt("LAST_MODIFIED_SOURCE", DocsSource.IBM_CONNECTIONS.ordinal());
        add.putString("LAST_MODIFIED_ITEM", folder);
        add.putParcelableArrayList("UI_ITEM_LIST", new ArrayList<>(Collections.singletonList(new UiItem(
                rowId(app, "IBMConnFiles", "doc-7"), ItemType.FILE, DocsSource.IBM_CONNECTIONS, "Lease 2025", 0, 0))));
        ibm.addToFolder(add);
        Loopback.await(() -> changes.contains("ADD doc-7 to folder-3"));
        String copy;
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://" + IBM_AUTHORITY + "/IBMConnFiles"), null,
                "_docId = ? AND parentFolderId = ?", new String[] {"doc-7", folder}, null)) {
            assertTrue(c.moveToNext());
            copy = c.getString(c.getColumnIndexOrThrow("_id"));
        }
        assertTrue(ibm.removeFromFolder(Long.valueOf(copy), ItemType.FILE, folder, "304", null));
        Loopback.await(() -> changes.contains("REMOVE doc-7 from folder-3"));
    }

    @Test
    public void ibmConnectionsNewFolderAndNewFileAreCreated() throws Exception {
        MaaS360DocsApplication app = signedInIbmShare("305");
        IbmConnectionsDocsProvider ibm = (IbmConnectionsDocsProvider) ShareLinkProvider.getDocumentUpdater(
                DocsSource.IBM_CONNECTIONS, app);
        ibm.fetchContent("305", ItemType.ROOT_SITE, "305", true);

        Bundle folder = new Bundle();
        folder.putString("FOLDER_NAME", "Drafts");
        folder.putString("PARENT_ID", "305");
        folder.putString("ROOT_PARENT_ID", "305");
        ibm.addNewFolder(folder);
        Loopback.await(() -> changes.contains("CREATE cmis:folder Drafts root null"));

        assertTrue(ibm.addNewFile(savedFile(app, "305")) > 0);
        Loopback.await(() -> changes.contains("CREATE cmis:document Notes.txt root meeting notes"));
        Loopback.await(() -> rowId(app, "IBMConnFiles", "new-4") != null);
    }

    /** Renaming doc-7 "Lease 2024" to "Lease 2025", as the rename dialog hands it to the share's view model. */
    private static Bundle rename(String itemId, DocsSource source, String shareId) {
        Bundle rename = new Bundle();
        rename.putString("ITEM_ID", itemId);
        rename.putInt("SOURCE", source.ordinal());
        rename.putInt("ITEM_TYPE", ItemType.FILE.ordinal());
        rename.putString("OLD_FILE_ITEM_NAME", "Lease 2024");
        rename.putString("NEW_FILE_ITEM_NAME", "Lease 2025");
        rename.putString("FILE_EXT", "pdf");
        rename.putString("PARENT_ID", "0");
        rename.putString("ROOT_PARENT_ID", shareId);
        return rename;
    }

    /** The activated app, an IBM Connections share on the loopback server, and alice signed in to it. */
    private MaaS360DocsApplication signedInIbmShare(String shareId) throws Exception {
        this.shareId = shareId;
        MaaS360DocsApplication app = activatedApp.activate();
        ProviderInfo info = new ProviderInfo();
        info.authority = IBM_AUTHORITY;
        Robolectric.buildContentProvider(IBMConnContentProvider.class).create(info);
        startRepository();
        DocsRootShare share = new DocsRootShare();
        share.setRecId(shareId);
        share.setName("Team Files " + shareId);
        share.setShareType("IBM Connection");
        share.setUrl(base);
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));
        // The source's login dialog, with the arguments its restoreState hands it.
        Bundle args = new ConnectionsDocsSource(app).getRootLevelBundle(shareId);
        args.putBoolean("IS_IBM_CONNECTION", true);
        CmisLoginActivity login = new CmisLoginActivity();
        login.updateArguments(args);
        assertEquals("signed in", Integer.valueOf(1), login.new CmisAuthTask().doInBackground("alice", "secret", shareId));
        return app;
    }

    /**
     * A file saved into the share's root, kept encrypted in the container as the app keeps it, as
     * the save screen hands it on.
     */
    private static Bundle savedFile(Context app, String shareId) throws Exception {
        File file = new File(app.getFilesDir(), "notes-" + shareId + ".txt");
        EncryptionInfo key = new EncryptionInfo(android.util.Base64.encodeToString(PBKDF2Util.generate256BitKey(),
                android.util.Base64.DEFAULT), 0, EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7,
                android.util.Base64.encodeToString(new byte[16], android.util.Base64.DEFAULT));
        try (OutputStream out = new EncryptedOutputStream(new FileOutputStream(file), key)) {
            out.write("meeting notes".getBytes(StandardCharsets.UTF_8));
        }
        ((MaaS360DocsApplication) app).getKeyStoreService().insertEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER,
                file.getAbsolutePath(), key);
        Bundle save = new Bundle();
        save.putString("MAAS_FILE_PATH", file.getAbsolutePath());
        save.putString("FILE_NAME", "Notes.txt");
        save.putString("PARENT_ID", shareId);
        save.putString("ROOT_PARENT_ID", shareId);
        save.putLong("FILE_SIZE", "meeting notes".length());
        return save;
    }

    /** The activated app, a CMIS share on the loopback repository, and alice signed in to it. */
    private Context signedInShare(String shareId) throws Exception {
        this.shareId = shareId;
        Context app = activatedApp.activate();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        Robolectric.buildContentProvider(CMISContentProvider.class).create(info);
        startRepository();
        DocsRootShare share = new DocsRootShare();
        share.setRecId(shareId);
        share.setName("Contracts " + shareId);
        share.setShareType("Other Resources");
        share.setUrl(base + "/atom");
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));
        assertEquals("signed in", Integer.valueOf(1),
                new CmisLoginActivity().new CmisAuthTask().doInBackground("alice", "secret", shareId));
        return app;
    }

    /** The local row id of the item with the given server id in this test's share, or null. */
    private String rowId(Context app, String table, String serverId) {
        return column(app, table, serverId, "_id");
    }

    /**
     * A column of the row of the item with the given server id in this test's share, or null. (The
     * app's database outlives a test: other tests' shares may hold the same server ids.)
     */
    private String column(Context app, String table, String serverId, String column) {
        String authority = table.startsWith("IBM") ? IBM_AUTHORITY : AUTHORITY;
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://" + authority + "/" + table), null,
                (table.endsWith("Files") ? "_docId" : "_folderId") + " = ? AND _shareId = ?",
                new String[] {serverId, shareId}, null)) {
            return c != null && c.moveToNext() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    private void startRepository() throws IOException {
        objects.put("root", new String[] {"cmis:folder", "", null, null});
        objects.put("folder-3", new String[] {"cmis:folder", "Archive", "root", null});
        objects.put("doc-7", new String[] {"cmis:document", "Lease 2024.pdf", "root", "lease text"});
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        base = "http://" + Loopback.HOST + ":" + server.getAddress().getPort();
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String id = param(exchange, "id");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String basic = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes(StandardCharsets.UTF_8));
        String[] object = id == null ? null : objects.get(id);
        if (!basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"cmis\"");
            reply(exchange, 401, null, null);
        } else if (path.equals("/atom") || path.endsWith("/servicedoc")) {
            reply(exchange, 200, "application/atomsvc+xml", serviceDocument());
        } else if (path.equals("/type")) {
            reply(exchange, 200, ENTRY, typeEntry(id));
        } else if (path.equals("/unfiled")) {
            String removed = property(body, "cmis:objectId");
            changes.add("REMOVE " + removed + " from " + param(exchange, "removeFrom"));
            reply(exchange, 201, ENTRY, entry(removed, true));
        } else if (object == null) {
            reply(exchange, 404, null, null);
        } else if (path.equals("/content")) {
            reply(exchange, 200, "application/octet-stream", object[3]);
        } else if (path.equals("/obj") && method.equals("GET")) {
            reply(exchange, 200, ENTRY, entry(id, true));
        } else if (path.equals("/obj") && method.equals("PUT")) {
            object[1] = property(body, "cmis:name");
            changes.add("PUT " + id + " " + object[1]);
            reply(exchange, 200, ENTRY, entry(id, true));
        } else if (path.equals("/obj") && method.equals("DELETE")) {
            objects.remove(id);
            changes.add("DELETE " + id);
            reply(exchange, 204, null, null);
        } else if (path.equals("/children") && method.equals("GET")) {
            StringBuilder feed = new StringBuilder("<atom:feed " + NS + "><atom:id>urn:children</atom:id>"
                    + "<atom:title>children</atom:title><atom:updated>2024-03-01T10:00:00Z</atom:updated>");
            for (String child : objects.keySet()) {
                if (id.equals(objects.get(child)[2])) {
                    feed.append(entry(child, false));
                }
            }
            reply(exchange, 200, FEED, feed.append("</atom:feed>").toString());
        } else if (path.equals("/children") && param(exchange, "sourceFolderId") != null) {
            String moved = property(body, "cmis:objectId");
            changes.add("MOVE " + moved + " " + objects.get(moved)[2] + " -> " + id);
            objects.get(moved)[2] = id;
            reply(exchange, 201, ENTRY, entry(moved, true));
        } else if (path.equals("/children") && objects.containsKey(String.valueOf(property(body, "cmis:objectId")))) {
            changes.add("ADD " + property(body, "cmis:objectId") + " to " + id);
            reply(exchange, 201, ENTRY, entry(property(body, "cmis:objectId"), true));
        } else if (path.equals("/children")) {
            Matcher content = Pattern.compile("<cmisra:base64>([^<]*)</cmisra:base64>").matcher(body);
            String created = "new-" + objects.size();
            objects.put(created, new String[] {"cmis:document".equals(property(body, "cmis:objectTypeId")) ? "cmis:document"
                    : "cmis:folder", property(body, "cmis:name"), id,
                    content.find() ? new String(Base64.getMimeDecoder().decode(content.group(1)), StandardCharsets.UTF_8) : null});
            changes.add("CREATE " + String.join(" ", objects.get(created)));
            exchange.getResponseHeaders().set("Location", base + "/obj?id=" + created);
            reply(exchange, 201, ENTRY, entry(created, true));
        } else {
            reply(exchange, 405, null, null);
        }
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

    /** The value of a property in a posted entry. */
    private static String property(String entry, String id) {
        Matcher m = Pattern.compile("propertyDefinitionId=\"" + id + "\"[^>]*>\\s*<[^>]*value>([^<]*)<").matcher(entry);
        return m.find() ? m.group(1) : null;
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] body = text == null ? new byte[0] : (type.startsWith("application/atom")
                ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + text : text).getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String serviceDocument() {
        return "<app:service " + NS + "><app:workspace><atom:title>repo1</atom:title><cmisra:repositoryInfo>"
                + "<cmis:repositoryId>repo1</cmis:repositoryId><cmis:repositoryName>Loopback</cmis:repositoryName>"
                + "<cmis:repositoryDescription>test</cmis:repositoryDescription><cmis:vendorName>test</cmis:vendorName>"
                + "<cmis:productName>test</cmis:productName><cmis:productVersion>1</cmis:productVersion>"
                + "<cmis:rootFolderId>root</cmis:rootFolderId><cmis:cmisVersionSupported>1.0</cmis:cmisVersionSupported>"
                + "</cmisra:repositoryInfo><app:collection href=\"" + base + "/children?id=root\"><atom:title>root</atom:title>"
                + "<cmisra:collectionType>root</cmisra:collectionType></app:collection>"
                + "<app:collection href=\"" + base + "/unfiled\"><atom:title>unfiled</atom:title>"
                + "<cmisra:collectionType>unfiled</cmisra:collectionType></app:collection>"
                + template("objectbyid", base + "/obj?id={id}&amp;filter={filter}&amp;includeAllowableActions="
                        + "{includeAllowableActions}&amp;includeACL={includeACL}&amp;includePolicyIds={includePolicyIds}"
                        + "&amp;includeRelationships={includeRelationships}&amp;renditionFilter={renditionFilter}")
                + template("typebyid", base + "/type?id={id}") + "</app:workspace></app:service>";
    }

    private static String template(String type, String href) {
        return "<cmisra:uritemplate><cmisra:template>" + href + "</cmisra:template><cmisra:type>" + type
                + "</cmisra:type><cmisra:mediatype>" + ENTRY + "</cmisra:mediatype></cmisra:uritemplate>";
    }

    /** An object's entry, with the links OpenCMIS looks up for its operations. */
    private String entry(String id, boolean standalone) {
        String[] o = objects.get(id);
        boolean folder = o[0].equals("cmis:folder");
        return "<atom:entry" + (standalone ? " " + NS : "") + "><atom:id>urn:" + id + "</atom:id><atom:title>" + o[1]
                + "</atom:title><atom:updated>2024-03-01T10:00:00Z</atom:updated>"
                + "<atom:link rel=\"self\" type=\"" + ENTRY + "\" href=\"" + base + "/obj?id=" + id + "\"/>"
                + (folder ? "<atom:link rel=\"down\" type=\"" + FEED + "\" href=\"" + base + "/children?id=" + id + "\"/>"
                        : "<atom:content src=\"" + base + "/content?id=" + id + "\"/>")
                + "<cmisra:object><cmis:properties>" + value("Id", "cmis:objectId", id) + value("Id", "cmis:baseTypeId", o[0])
                + value("Id", "cmis:objectTypeId", o[0]) + value("String", "cmis:name", o[1])
                + value("DateTime", "cmis:creationDate", "2024-03-01T09:00:00.000Z")
                + value("DateTime", "cmis:lastModificationDate", "2024-03-01T10:00:00.000Z")
                + value("String", "cmis:createdBy", "bob")
                + (folder ? "" : value("Integer", "cmis:contentStreamLength", Integer.toString(o[3] == null ? 0 : o[3].length()))
                        + value("String", "cmis:contentStreamMimeType", "application/pdf"))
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
        for (String tag : new String[] {"id", "localName", "localNamespace", "displayName", "queryName", "description"}) {
            type.append("<cmis:").append(tag).append(">").append(typeId).append("</cmis:").append(tag).append(">");
        }
        // Any type but the document type is a folder type (IBM Connections makes its folders as snx:collection).
        type.append("<cmis:baseId>").append(document ? "cmis:document" : "cmis:folder").append("</cmis:baseId>")
                .append("<cmis:creatable>true</cmis:creatable><cmis:fileable>true</cmis:fileable><cmis:queryable>false")
                .append("</cmis:queryable><cmis:fulltextIndexed>false</cmis:fulltextIndexed><cmis:includedInSupertypeQuery>")
                .append("true</cmis:includedInSupertypeQuery><cmis:controllablePolicy>false</cmis:controllablePolicy>")
                .append("<cmis:controllableACL>false</cmis:controllableACL>")
                .append(document ? "<cmis:versionable>false</cmis:versionable><cmis:contentStreamAllowed>allowed"
                        + "</cmis:contentStreamAllowed>" : "");
        String properties = "Id cmis:objectId readonly,Id cmis:baseTypeId readonly,Id cmis:objectTypeId oncreate,"
                + "String cmis:name readwrite,DateTime cmis:creationDate readonly,DateTime cmis:lastModificationDate readonly,"
                + "String cmis:createdBy readonly,String cmis:lastModifiedBy readonly,String cmis:changeToken readonly"
                + (document ? ",Integer cmis:contentStreamLength readonly,String cmis:contentStreamMimeType readonly" : "");
        for (String p : properties.split(",")) {
            String[] kindIdUpdatability = p.split(" ");
            String element = "cmis:property" + kindIdUpdatability[0] + "Definition";
            type.append("<").append(element).append(">");
            for (String tag : new String[] {"id", "localName", "displayName", "queryName"}) {
                type.append("<cmis:").append(tag).append(">").append(kindIdUpdatability[1]).append("</cmis:").append(tag).append(">");
            }
            type.append("<cmis:propertyType>").append(kindIdUpdatability[0].toLowerCase()).append("</cmis:propertyType>")
                    .append("<cmis:cardinality>single</cmis:cardinality><cmis:updatability>").append(kindIdUpdatability[2])
                    .append("</cmis:updatability><cmis:inherited>false</cmis:inherited><cmis:required>false</cmis:required>")
                    .append("<cmis:queryable>false</cmis:queryable><cmis:orderable>false</cmis:orderable></").append(element).append(">");
        }
        return "<atom:entry " + NS + "><atom:id>urn:type:" + typeId + "</atom:id><atom:title>" + typeId
                + "</atom:title><atom:updated>2024-01-01T00:00:00Z</atom:updated>" + type + "</cmisra:type></atom:entry>";
    }
}
