/*
 * Gathers document-store facts for other components through static calls. Each enabled check
 * builds a fresh CorpDocsStore or ShareRootSyncer and asks whether the store or one share type is
 * active. getEnabledServices and getRootShareConfig pack those answers into IPC model objects.
 * collectFileUsageXml turns the entries from DocStoreService.collectDocuments into one FileUsage
 * XML string. The only state the methods share is appContext, and no method keeps results between
 * calls.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.services.DocStoreService;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsEnabledServices;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsRootShareConfig;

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

/**
 * Helper class for all Docstore registration parameters
 *
 */
public class DocStoreHelper {

    public final static String TAG = "xm";
    /**
     * Resolved once, when the class initializes, and then reused by every check below.
     */
    public static final Context appContext = MaaS360DocsApplication.getInstance();

    /**
     * @return true if Docstore is enabled for us
     */
    public static boolean isFileUsageEnabled() {
        // A new store is built on each call, so this class caches no answer.
        CorpDocsStore docsStore = new CorpDocsStore(appContext);
        return docsStore.isCorpDocsAvailable();
    }


    /**
     * @return true if the "Other Resources" share type is active
     */
    public static boolean hasOtherResources() {
        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(appContext);
        // Each has* check builds its own syncer and passes one share type name verbatim; the name
        // must match the syncer's stored name exactly for the check to report true.
        return shareRootSyncer.isShareTypeActive("Other Resources");
    }

    /**
     * @return true if the Connection share type is active
     */
    public static boolean hasConnections() {
        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(appContext);
        return shareRootSyncer.isShareTypeActive("IBM Connection");
    }

    /**
     * @return true if the WFS Meg share type is active
     */
    public static boolean hasWfsMeg() {
        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(appContext);
        return shareRootSyncer.isShareTypeActive("WFS_MEG");
    }

    /**
     * @return true if the Other Resources Meg share type is active
     */
    public static boolean hasOtherResourcesMeg() {
        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(appContext);
        return shareRootSyncer.isShareTypeActive("OTHER_RES_MEG");
    }

    /**
     * @return true if the Connection Meg share type is active
     */
    public static boolean hasConnectionsMeg() {
        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(appContext);
        return shareRootSyncer.isShareTypeActive("IBM_MEG");
    }

    /**
     * @return true if the SharePoint Meg share type is active
     */
    public static boolean hasSharePointMeg() {
        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(appContext);
        return shareRootSyncer.isShareTypeActive("SHAREPOINT_MEG");
    }

    /**
     * @return true if any of the Box, Google Drive or One Drive share types is active
     */
    public static boolean hasCloudDrives() {
        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(appContext);
        // The checks short-circuit, so a later type is queried only when every earlier one is
        // inactive; all three checks use the same syncer.
        return shareRootSyncer.isShareTypeActive("Box")
                || shareRootSyncer.isShareTypeActive("Google Drive")
                || shareRootSyncer.isShareTypeActive("One Drive");
    }

    /**
     * @return true if any of the SharePoint share types is active
     */
    public static boolean hasSharePoint() {
        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(appContext);
        return shareRootSyncer.isShareTypeActive("SharePoint")
                || shareRootSyncer.isShareTypeActive("SHAREPOINT_O365")
                || shareRootSyncer.isShareTypeActive("SHAREPOINT_AZURE_O365");
    }

    /**
     * @return always false
     */
    public static boolean isAlwaysDisabled() {
        // The Boolean is unboxed straight back to false, so this always fills its enabled-services
        // slot with false.
        boolean isAlwaysDisabled = Boolean.valueOf(false);
        return isAlwaysDisabled;
    }

    /**
     * Get map of All files, root shares section name to root shares type.
     *
     * @param isAll root share is of all files type
     *
     * @return map root share section name to root share type
     */
    public static Map<String, String> getRootShareMap(boolean isAll) {
        // true requests the all-files mapping and false requests the other one; getRootShareConfig
        // asks for both.
        return (new ShareRootSyncer(appContext)).getShareNameToTypeMap(isAll);
    }

    /**
     * Return the file usage xml to upload to server.
     */
    public static String getFileUsageXml(String logFolderPath) {
        return collectFileUsageXml(logFolderPath);
    }

    /**
     * Returns the serialized XML, or an empty string when there are no entries or when building or
     * serializing the document fails, so a normal return is never null. The document is one
     * FileUsage root holding userId and uploadTimeStamp, followed by one file element per entry in
     * list order.
     */
    public static String collectFileUsageXml(String logFolderPath) {
        final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        Logger.debug(TAG, "Collecting file usage results");
        // The decrypted user id from this store fills the userId element.
        final AppPreferenceStore preferenceStore = app.getDaoService().getPreferenceStore();
        try {
            final List<DocReportEntry> docReportEntryList = DocStoreService
                    .collectDocuments(logFolderPath);
            // A null or empty list yields an empty string without building any XML.
            if (docReportEntryList != null && docReportEntryList.size() > 0) {
                final DocumentBuilderFactory docFactory =
                        DocumentBuilderFactory.newInstance();
                // This call is where the ParserConfigurationException caught at the end of the
                // method comes from.
                final DocumentBuilder docBuilder =
                        docFactory.newDocumentBuilder();
                final Document doc = docBuilder.newDocument();
                final Element rootElement = doc.createElement("FileUsage");
                rootElement.setAttribute("type", "Device Documents");
                doc.appendChild(rootElement);

                final Element userIdElement = doc.createElement("userId");
                userIdElement.appendChild(doc.createTextNode(
                        preferenceStore.getDecryptedString("docs.webservice.user.id")));
                rootElement.appendChild(userIdElement);

                // placeholder that is replaced with the real upload time later
                final Element uploadTimestampElement = doc.createElement("uploadTimeStamp");
                uploadTimestampElement.appendChild(
                        doc.createTextNode("%FILE_USAGE_UPLOAD_TIME_STAMP%"));
                rootElement.appendChild(uploadTimestampElement);

                for (DocReportEntry docReportEntry : docReportEntryList) {

                    Logger.debug(TAG, "Collecting Details for Doc with id " + docReportEntry.getFileId() +
                            " and name " + docReportEntry.getDocumentName() + " and source " + docReportEntry.getDocSource());

                    final Element file = doc.createElement("file");
                    {
                        final Element eventTimestampElement = doc.createElement("eventTimeStamp");
                        // Like uploadTimeStamp, this holds a literal token instead of a time, and
                        // every file element gets the same token.
                        eventTimestampElement.appendChild(
                                doc.createTextNode("%FILE_USAGE_EVENT_TIME_STAMP%"));
                        file.appendChild(eventTimestampElement);

                        final Element fileIdElement = doc.createElement("fileId");
                        {
                            // A null or empty value leaves the element present but empty. Every
                            // file element therefore has the same eleven children in the same
                            // order, from eventTimeStamp through docViewedStatus.
                            if (!TextUtils.isEmpty(docReportEntry.getFileId()))
                                fileIdElement.appendChild(doc.createTextNode(docReportEntry.getFileId()));
                        }
                        file.appendChild(fileIdElement);

                        final Element maasSiteIdElement = doc.createElement("maasSiteId");
                        {
                            if (!TextUtils.isEmpty(docReportEntry.getSiteId()))
                                maasSiteIdElement.appendChild(doc.createTextNode(docReportEntry.getSiteId()));
                        }
                        file.appendChild(maasSiteIdElement);

                        final Element documentNameElement = doc.createElement("documentName");
                        {
                            if (!TextUtils.isEmpty(docReportEntry.getDocumentName()))
                                documentNameElement.appendChild(doc.createTextNode(docReportEntry.getDocumentName()));
                        }
                        file.appendChild(documentNameElement);

                        final Element docSourceElement = doc.createElement("docSource");
                        {
                            if (!TextUtils.isEmpty(docReportEntry.getDocSource()))
                                docSourceElement.appendChild(doc.createTextNode(docReportEntry.getDocSource()));
                        }
                        file.appendChild(docSourceElement);

                        final Element dwldTimeElement = doc.createElement("dwldTime");
                        {
                            // A download time of 0 counts as unset and leaves dwldTime empty; any
                            // other value is formatted by DocsUtils.formatIsoDate.
                            if (docReportEntry.getDownloadTime() != 0)
                                dwldTimeElement.appendChild(doc.createTextNode(DocsUtils.formatIsoDate(
                                        docReportEntry.getDownloadTime())));
                        }
                        file.appendChild(dwldTimeElement);

                        final Element currentDownloadedVersionElement =
                                doc.createElement("currentDownloadedVersion");
                        {
                            if (!TextUtils.isEmpty(docReportEntry.getCurrentDownloadedVersion()))
                                currentDownloadedVersionElement.appendChild(
                                        doc.createTextNode(docReportEntry.getCurrentDownloadedVersion()));
                        }
                        file.appendChild(currentDownloadedVersionElement);

                        final Element docDwldStatusElement =
                                doc.createElement("docDownloadStatus");
                        // The status is always written as a decimal integer, so a status of 0
                        // appears as "0" rather than as an empty element.
                        docDwldStatusElement.appendChild(
                                doc.createTextNode(Integer.toString(docReportEntry.getDownloadStatus())));
                        file.appendChild(docDwldStatusElement);

                        final Element viewedTimeElement =
                                doc.createElement("viewedTime");
                        {
                            // The same rule as dwldTime applies: a time of 0 leaves viewedTime
                            // empty.
                            if (docReportEntry.getViewedTime() != 0)
                                viewedTimeElement.appendChild(doc.createTextNode(
                                        DocsUtils.formatIsoDate(docReportEntry.getViewedTime())));
                        }
                        file.appendChild(viewedTimeElement);

                        final Element currentViewedVersionElement =
                                doc.createElement("currentViewedVersion");
                        {
                            final String currentViewedVersion = docReportEntry.getCurrentViewedVersion();
                            if (!TextUtils.isEmpty(currentViewedVersion))
                                currentViewedVersionElement.appendChild(
                                        doc.createTextNode(currentViewedVersion));
                        }
                        file.appendChild(currentViewedVersionElement);

                        final Element docViewedStatusElement =
                                doc.createElement("docViewedStatus");
                        docViewedStatusElement.appendChild(
                                doc.createTextNode(Integer.toString(docReportEntry.getViewedStatus())));
                        file.appendChild(docViewedStatusElement);
                    }
                    rootElement.appendChild(file);
                }

                try {
                    final TransformerFactory transformerFactory = TransformerFactory.newInstance();
                    // A transformer created without a stylesheet copies the DOM to the stream
                    // unchanged.
                    final Transformer transformer = transformerFactory.newTransformer();
                    final DOMSource domSource = new DOMSource(doc);
                    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    final StreamResult result = new StreamResult(outputStream);
                    transformer.transform(domSource, result);
                    // Without a charset argument, the bytes are decoded with the platform default
                    // charset.
                    final String docsUploadXml = new String(outputStream.toByteArray());
                    Logger.info(TAG, "upload xml for docs: " + docsUploadXml);
                    return docsUploadXml;
                } catch (final Exception e) {
                    // Any serialization failure is logged and falls through to the final
                    // empty-string return.
                    Logger.logException(TAG, e);
                }
            } else {
                Logger.debug(TAG, "No FileUsage Data to Upload and returning null");
                return "";
            }
        } catch (final ParserConfigurationException e) {
            // This is reached only when no document builder can be created; the error is logged
            // and an empty string is returned.
            Logger.error(TAG, "ParseConfigurationException in FileUsage Collection" + e.getMessage());
        }
        return "";
    }

    /**
     * Returns MaaS360DocsEnabledServices object stating which source is enabled for the device
     */
    public static MaaS360DocsEnabledServices getEnabledServices() {
        // The arguments are positional and must follow the constructor's parameter order. This one
        // call runs the store check plus eight syncer checks, and each syncer check builds its own
        // syncer.
        final MaaS360DocsEnabledServices enabledServices =
                new MaaS360DocsEnabledServices(isFileUsageEnabled(), hasCloudDrives(), hasSharePoint(),
                        isAlwaysDisabled(), hasOtherResources(), hasConnections(), hasWfsMeg(),
                        hasSharePointMeg(), hasOtherResourcesMeg(), hasConnectionsMeg());

        return enabledServices;
    }

    /**
     * @return a MaaS360DocsRootShareConfig object which contains root shares explicitly allowed/blocked and
     *         all name to type mapping
     */
    public static MaaS360DocsRootShareConfig getRootShareConfig() {
        // Both lists are always empty here, so only the two name-to-type maps carry data, with the
        // all-files map first.
        ArrayList<String> allowedRootShares = new ArrayList<>();
        ArrayList<String> blockedRootShares = new ArrayList<>();

        MaaS360DocsRootShareConfig rootShareConfig =
                new MaaS360DocsRootShareConfig(allowedRootShares, blockedRootShares,
                        getRootShareMap(true), getRootShareMap(false));

        return rootShareConfig;
    }

}
