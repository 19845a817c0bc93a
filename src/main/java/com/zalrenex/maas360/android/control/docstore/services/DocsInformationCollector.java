/*
 * Gathers the document-store state that gets reported: a "FileUsage" XML report of the items
 * DocStoreCommonUtils selects since a given upload time, flags for which document sources hold
 * content, and names of configured SharePoint root sites and root shares, split by whether
 * credentials are set. The public static methods each delegate to private helpers. Those helpers
 * query databases or a content provider through one application Context that is read when the
 * class loads. Nothing is cached between calls, so each call reflects the current database
 * contents. The report writes placeholder tokens instead of real values for its upload and event
 * timestamps.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.SpDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CorporateDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.SharePointDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.models.DocReportingInfo;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsEnabledServices;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsRootShareConfig;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocsInformationCollector {
    private static final String LOG_TAG = DocsInformationCollector.class.getSimpleName();
    /**
     * Read once during class initialization, so MaaS360DocsApplication.getApplication() must
     * already return the application before this class is first touched. Every DB helper and the
     * SharePoint content-resolver query below use this value.
     */
    private static final Context context = MaaS360DocsApplication.getApplication();

    /**
     * Returns the serialized XML report, or an empty string when there is nothing to report or
     * building fails. It never returns null.
     */
    public static String collectUsageInfo(final String lastUploadedTime) {
        return collectFileUsage(lastUploadedTime);
    }

    /**
     * Each flag comes from a fresh database check. The argument order must match the constructor's
     * boolean parameters (corp docs, public cloud, SharePoint, WFS, CMIS, IBM Connections),
     * because swapping two booleans would still compile but misreport.
     */
    public static MaaS360DocsEnabledServices getDocsEnabledServices() {
        return new MaaS360DocsEnabledServices(areCorpDocsAvailableForUI(), arePublicCloudSharesAvailable(),
                areSharePointSitesAvailable(), areWFSSharesAvailable(), areCMISSharesAvailable(),
                areIBMConnAvailable());
    }

    /**
     * Passes SharePoint sites with credentials, then without, then root shares with credentials,
     * then without. Each pair shares a type, so the order alone keeps them from being swapped.
     */
    public static MaaS360DocsRootShareConfig getRootShareConfigStatus() {
        return new MaaS360DocsRootShareConfig(collectSPConfiguredSites(true), collectSPConfiguredSites(false),
                collectConfiguredRootShares(true), collectConfiguredRootShares(false));
    }

    /**
     * Builds a DOM with root FileUsage, then userId and uploadTimeStamp, then one file element per
     * reporting item, and serializes it with a Transformer. For example, two items give a root
     * with two header elements plus two file elements of eleven children each. An empty or null
     * item list, a parser configuration failure or a serialization failure all yield "".
     */
    private static String collectFileUsage(final String lastUploadedTime) {
        final MaaS360DocsApplication docsApplication = MaaS360DocsApplication.getApplication();
        Maas360Logger.i(LOG_TAG, "Collecting file usage results");
        final IUserProfileDao userProfileDao = docsApplication.getDaoService().getUserProfileDao();
        try {
            final List<DocReportingInfo> docReportingInfos = DocStoreCommonUtils.collectItemsToReport(lastUploadedTime);
            if (docReportingInfos != null && docReportingInfos.size() > 0) {
                final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                final DocumentBuilder db = dbf.newDocumentBuilder();
                final Document xmlDocument = db.newDocument();
                final Element rootElement = xmlDocument.createElement("FileUsage");
                rootElement.setAttribute("type", "Device Documents");
                xmlDocument.appendChild(rootElement);
                final Element userId = xmlDocument.createElement("userId");
                // The user id comes from the user-profile key "docs.webservice.user.id" and is
                // added once for the whole report.
                userId.appendChild(xmlDocument.createTextNode(userProfileDao
                        .getValue("docs.webservice.user.id")));
                rootElement.appendChild(userId);
                final Element uploadTimeStamp = xmlDocument.createElement("uploadTimeStamp");
                // This is a literal token, not a time. It is written the same way in every report.
                uploadTimeStamp.appendChild(xmlDocument.createTextNode("%FILE_USAGE_UPLOAD_TIME_STAMP%"));
                rootElement.appendChild(uploadTimeStamp);

                for (DocReportingInfo docInfo : docReportingInfos) {
                    Maas360Logger.i(LOG_TAG, "Collecting Details for Doc with id " + docInfo.getFileId() + " and name " + docInfo.getDocumentName() + " and source " + docInfo.getDocSource());
                    final Element file = xmlDocument.createElement("file");

                    final Element eventTimeStamp = xmlDocument.createElement("eventTimeStamp");
                    // Every file element gets the same event-time token rather than a time of its
                    // own.
                    eventTimeStamp.appendChild(xmlDocument.createTextNode("%FILE_USAGE_EVENT_TIME_STAMP%"));
                    file.appendChild(eventTimeStamp);

                    final Element fileId = xmlDocument.createElement("fileId");
                    // Empty or null string fields still produce their element, just with no text,
                    // so every file element has the same fixed set of children. For example, a
                    // blank name gives an empty documentName.
                    if (!TextUtils.isEmpty(docInfo.getFileId())) {
                        fileId.appendChild(xmlDocument.createTextNode(docInfo.getFileId()));
                    }
                    file.appendChild(fileId);

                    final Element maasSiteId = xmlDocument.createElement("maasSiteId");
                    if (!TextUtils.isEmpty(docInfo.getMaasSiteId())) {
                        maasSiteId.appendChild(xmlDocument.createTextNode(docInfo.getMaasSiteId()));
                    }
                    file.appendChild(maasSiteId);

                    final Element docName = xmlDocument.createElement("documentName");
                    if (!TextUtils.isEmpty(docInfo.getDocumentName())) {
                        docName.appendChild(xmlDocument.createTextNode(docInfo.getDocumentName()));
                    }
                    file.appendChild(docName);

                    final Element docSource = xmlDocument.createElement("docSource");
                    if (!TextUtils.isEmpty(docInfo.getDocSource())) {
                        docSource.appendChild(xmlDocument.createTextNode(docInfo.getDocSource()));
                    }
                    file.appendChild(docSource);

                    final Element dwldTime = xmlDocument.createElement("dwldTime");
                    // A time of 0 is treated as unset and leaves the element empty. Any other
                    // value is formatted by DocStoreCommonUtils.getUploadFormattedTimeGMTWithT.
                    if (docInfo.getDwldTime() != 0) {
                        dwldTime.appendChild(xmlDocument.createTextNode(DocStoreCommonUtils.getUploadFormattedTimeGMTWithT(docInfo
                                .getDwldTime())));
                    }
                    file.appendChild(dwldTime);

                    final Element cdv = xmlDocument.createElement("currentDownloadedVersion");
                    if (!TextUtils.isEmpty(docInfo.getCurrentDownloadedVersion())) {
                        cdv.appendChild(xmlDocument.createTextNode(docInfo.getCurrentDownloadedVersion()));
                    }
                    file.appendChild(cdv);

                    final Element dwnldStatusElement = xmlDocument.createElement("docDownloadStatus");
                    // Status values are always written as decimal integers, including 0, unlike
                    // the optional string and time fields.
                    dwnldStatusElement.appendChild(xmlDocument.createTextNode(Integer.toString(docInfo
                            .getDocDownloadStatus())));
                    file.appendChild(dwnldStatusElement);

                    final Element viewedTime = xmlDocument.createElement("viewedTime");
                    // Uses the same zero-means-unset rule as the download time above.
                    if (docInfo.getViewedTime() != 0) {
                        viewedTime.appendChild(xmlDocument.createTextNode(DocStoreCommonUtils.getUploadFormattedTimeGMTWithT(docInfo
                                .getViewedTime())));
                    }
                    file.appendChild(viewedTime);

                    final Element cvv = xmlDocument.createElement("currentViewedVersion");
                    if (!TextUtils.isEmpty(docInfo.getCurrentViewedVersion())) {
                        cvv.appendChild(xmlDocument.createTextNode(docInfo.getCurrentViewedVersion()));
                    }
                    file.appendChild(cvv);

                    final Element docViewedStatusElement = xmlDocument.createElement("docViewedStatus");
                    docViewedStatusElement.appendChild(xmlDocument.createTextNode(Integer.toString(docInfo
                            .getDocViewedStatus())));
                    file.appendChild(docViewedStatusElement);

                    // The file element is attached to the root only after all eleven children are
                    // added, so children always appear in this fixed order.
                    rootElement.appendChild(file);
                }

                final String xml;
                // Serialization failures are handled here separately from parser setup below, so
                // any exception during transform gives "" without reaching the outer catch.
                try {
                    final TransformerFactory tf = TransformerFactory.newInstance();
                    final Transformer transformer = tf.newTransformer();
                    final DOMSource source = new DOMSource(xmlDocument);
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    final StreamResult result = new StreamResult(baos);
                    transformer.transform(source, result);
                    // new String(byte[]) decodes with the platform default charset, which has to
                    // match the encoding the Transformer wrote.
                    xml = new String(baos.toByteArray());
                } catch (Exception e) {
                    Maas360Logger.e(LOG_TAG, e);
                    return "";
                }
                // Logs the whole report, including document names, at debug level.
                Maas360Logger.d(LOG_TAG, "upload xml for docs: " + xml);
                return xml;
            } else {
                // The log says null, but the method falls through and returns "".
                Maas360Logger.i(LOG_TAG, "No FileUsage Data to Upload and returning null");
            }
        } catch (ParserConfigurationException e) {
            Maas360Logger.e(LOG_TAG, "ParseConfigurationException in FileUsage Collection" + e.getMessage());
        }
        return "";
    }

    private static boolean areCorpDocsAvailableForUI() {
        // A new helper is created on every call. The result depends only on what
        // CorporateDocsDBHelper reports for the current data.
        final CorporateDocsDBHelper corporateDocsDBHelper = new CorporateDocsDBHelper(context);
        return corporateDocsDBHelper.areDocsAvailableForUI();
    }

    private static boolean areSharePointSitesAvailable() {
        final SharePointDBHelper spDbHelper = new SharePointDBHelper(context);
        return spDbHelper.areRootSitesAvailableForUI();
    }

    private static boolean areWFSSharesAvailable() {
        final DocsRootShareDbOps dbOps = new DocsRootShareDbOps(context);
        // The source label must match the value stored for root shares. Any other spelling finds
        // nothing and returns false.
        return dbOps.areSharesAvailable("Windows Share");
    }

    private static boolean arePublicCloudSharesAvailable() {
        final DocsRootShareDbOps dbOps = new DocsRootShareDbOps(context);
        // Public cloud counts as available if either Box or Google Drive has shares. The Google
        // Drive check runs only when Box has none.
        return dbOps.areSharesAvailable("Box") || dbOps.areSharesAvailable("Google Drive");
    }

    private static boolean areIBMConnAvailable() {
        final DocsRootShareDbOps dbOps = new DocsRootShareDbOps(context);
        // Checked separately from CMIS, although both are passed to the same enabled-services
        // object.
        return dbOps.areSharesAvailable("IBM Connection");
    }

    private static boolean areCMISSharesAvailable() {
        final DocsRootShareDbOps dbOps = new DocsRootShareDbOps(context);
        // CMIS availability is read from root shares stored under the "Other Resources" label.
        return dbOps.areSharesAvailable("Other Resources");
    }

    private static Map<String, String> collectConfiguredRootShares(final boolean hasCredentials) {
        final DocsRootShareDbOps dbOps = new DocsRootShareDbOps(context);
        // The map's contents come entirely from DocsRootShareDbOps.getConfiguredRootShares for the
        // given credential state.
        return dbOps.getConfiguredRootShares(hasCredentials);
    }

    /**
     * Returns the titles of top-level SharePoint sites (null parent_site_id) whose
     * configurationStatus is 1 when hasCredentials is true, or -1 when false. Sites with any other
     * status appear in neither list. A null cursor gives an empty list, and an exception
     * mid-iteration returns the titles read so far.
     */
    private static List<String> collectSPConfiguredSites(final boolean hasCredentials) {
        Cursor cursor = null;
        final List<String> sites = new ArrayList<String>();
        try {
            final String selection;
            if(!hasCredentials){
                selection = "parent_site_id is null and configurationStatus = -1";
            }else{
                selection = "parent_site_id is null and configurationStatus = 1";
            }
            cursor = context.getContentResolver().query(SpDatastoreContract.SpSites.CONTENT_URI, SpSiteDao.PROJECTION, selection, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final SpSiteDao spsite = SpSiteDao.loadFromCursor(cursor);
                    sites.add(spsite.getTitle());
                }
            }
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, "Exception while collecting configured SP Sites", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sites;
    }
}
