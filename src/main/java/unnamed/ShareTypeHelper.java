/*
 * Translates between share-type strings and what each share type needs: a DocsStore instance, a
 * DocsSource value, a title format, a notification with its ID, and a request-code value. Two
 * static maps filled in the static initializer hold the source-to-type and type-to-format pairs.
 * The other lookups are chains of string comparisons that group the hosted and MEG variants of one
 * backend together. An unrecognised type is answered with null, 0, -1 or false, and most lookups
 * log a warning for it.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.HashMap;
import java.util.Map;

public class ShareTypeHelper {
    /**
     * Created at the declaration so the static block, which runs after it in textual order, can
     * fill it with twelve entries. The twelve values are all distinct, so the reverse scan in
     * getSourceForShareType finds at most one match.
     */
    public static final Map<DocsConstants.DocsSource, String> sourceToShareType = new HashMap();
    /**
     * Title format per share type, each with one %s placeholder; the four types that
     * createDbHelper maps to SharePointDocsStore all use the same format.
     */
    public static final Map<String, String> shareTypeToFormat;
    public static final String logTag;

    /**
     * Plain map lookup: "Box" gives "Box %s", and an unknown or null type gives null without a
     * warning.
     */
    public static String getTitleFormat(final String s) {
        return ShareTypeHelper.shareTypeToFormat.get(s);
    }

    /**
     * Compares s against each known type in turn and returns a new store for the first match.
     * Hosted and MEG variants of one backend get the same store class with a different DocsSource;
     * for example, "Other Resources" and "OTHER_RES_MEG" both make a CmisDataSource. A null or
     * unknown s is logged and returns null, so callers must check the result.
     */
    public static DocsStore createDbHelper(final Context context, final String s) {
        if ("Box".equals(s)) {
            return new BoxDocsProvider(context);
        }
        if ("Google Drive".equals(s)) {
            return new DocumentDatabase(context);
        }
        if ("One Drive".equals(s)) {
            return new OneDriveDocStore(context);
        }
        if ("Other Resources".equals(s)) {
            return new CmisDataSource(context, DocsConstants.DocsSource.CMIS);
        }
        if ("IBM Connection".equals(s)) {
            return new IbmConnDocsStore(context, DocsConstants.DocsSource.IBM_CONNECTIONS);
        }
        if ("OTHER_RES_MEG".equals(s)) {
            return new CmisDataSource(context, DocsConstants.DocsSource.MEG_CMIS);
        }
        if ("IBM_MEG".equals(s)) {
            return new IbmConnDocsStore(context, DocsConstants.DocsSource.MEG_IBM_CONNECTIONS);
        }
        if ("WFS_MEG".equals(s)) {
            return new MegWfsStore(context);
        }
        if ("SharePoint".equals(s)) {
            return new SharePointDocsStore(context, DocsConstants.DocsSource.SHARE_POINT);
        }
        if ("SHAREPOINT_O365".equals(s)) {
            return new SharePointDocsStore(context, DocsConstants.DocsSource.O365_SHARE_POINT);
        }
        if ("SHAREPOINT_AZURE_O365".equals(s)) {
            return new SharePointDocsStore(context, DocsConstants.DocsSource.O365_AZURE_SHARE_POINT);
        }
        if ("SHAREPOINT_MEG".equals(s)) {
            return new SharePointDocsStore(context, DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT);
        }
        Logger3.warn(ShareTypeHelper.logTag, "Unknown ShareType while getting DB Helper. ShareType: " + s);
        return null;
    }

    // SharePoint shares with a folder keep the passed-in value.
    public static int resolveRequestCode(final DocsRootShare docsRootShare, int n) {
        // The four SharePointDocsStore types without a folder, "Google Drive", "One Drive" and the
        // two IbmConnDocsStore types all return BitFlags.addFlags(0, 79); any other type, null
        // included, returns 0 regardless of n.
        final String shareType = docsRootShare.getShareType();
        if (!"SharePoint".equals(shareType) && !"SHAREPOINT_O365".equals(shareType) && !"SHAREPOINT_MEG".equals(shareType) && !"SHAREPOINT_AZURE_O365".equals(shareType)) {
            if (!"Google Drive".equals(shareType) && !"One Drive".equals(shareType)) {
                if (!"IBM Connection".equals(shareType) && !"IBM_MEG".equals(shareType)) {
                    n = 0;
                }
                else {
                    n = BitFlags.addFlags(0, 79);
                }
            }
            else {
                n = BitFlags.addFlags(0, 79);
            }
        }
        else if (TextUtils.isEmpty(docsRootShare.getFolder())) {
            n = BitFlags.addFlags(0, 79);
        }
        return n;
    }

    /**
     * Picks a title, small status-bar icon, large bitmap and body text by share type, grouping
     * variants as createDbHelper does. It returns null when the title is empty or the bitmap is
     * null, which covers every unknown type. Each large-icon drawable must be a BitmapDrawable, or
     * the cast throws ClassCastException.
     */
    public static Notification buildNotification(final String s, final String otherSourceType, final PendingIntent pendingIntent) {
        final Context instance = MaaS360DocsApplication.getInstance();
        final boolean equals = "WFS_MEG".equals(s);
        // Only assigned for unknown types, whose null bitmap makes the method return null, so this
        // value never reaches the builder.
        final int noIcon = -1;
        String string = null;
        String text = null;
        Bitmap bitmap = null;
        int icon = 0;
        if (equals) {
            final String wfsTitle = instance.getString(StringResourceIds.wfs_new_share_available);
            final int ic_windows_file_share_status_bar = DocsIcons.ic_windows_file_share_status_bar;
            bitmap = ((BitmapDrawable)instance.getResources().getDrawable(DocsIcons.ic_windows_file_share)).getBitmap();
            text = instance.getString(StringResourceIds.wfs_new_share_available_text);
            string = wfsTitle;
            icon = ic_windows_file_share_status_bar;
        }
        else if ("Box".equals(s)) {
            string = instance.getString(StringResourceIds.box_new_share_available);
            final int ic_box_status_bar = DocsIcons.ic_box_status_bar;
            bitmap = ((BitmapDrawable)instance.getResources().getDrawable(DocsIcons.ic_box)).getBitmap();
            text = instance.getString(StringResourceIds.box_new_share_available_text);
            icon = ic_box_status_bar;
        }
        else if ("Google Drive".equals(s)) {
            string = instance.getString(StringResourceIds.google_drive_new_share_available);
            final int ic_google_drive_status_bar = DocsIcons.ic_google_drive_status_bar;
            bitmap = ((BitmapDrawable)instance.getResources().getDrawable(DocsIcons.ic_google_drive)).getBitmap();
            text = instance.getString(StringResourceIds.google_drive_new_share_available);
            icon = ic_google_drive_status_bar;
        }
        else if ("One Drive".equals(s)) {
            final String oneDriveTitle = instance.getString(StringResourceIds.one_drive_new_share_available);
            final int ic_one_drive_status_bar = DocsIcons.ic_one_drive_status_bar;
            bitmap = ((BitmapDrawable)instance.getResources().getDrawable(DocsIcons.ic_one_drive)).getBitmap();
            text = instance.getString(StringResourceIds.one_drive_new_share_available);
            string = oneDriveTitle;
            icon = ic_one_drive_status_bar;
        }
        else if ("Other Resources".equals(s) || "OTHER_RES_MEG".equals(s)) {
            // The title and text come from format resources given the display name that
            // ShareResources derives from otherSourceType; both icons also come from
            // ShareResources for that type.
            final String displayName = ShareResources.getDisplayName(otherSourceType);
            string = instance.getString(StringResourceIds.cmis_new_share_available, new Object[] { displayName });
            final int statusBarIcon = ShareResources.getStatusBarIcon(otherSourceType);
            bitmap = ((BitmapDrawable)instance.getResources().getDrawable(ShareResources.getIcon(otherSourceType))).getBitmap();
            text = instance.getString(StringResourceIds.cmis_new_share_available_text, new Object[] { displayName });
            icon = statusBarIcon;
        }
        else if ("IBM Connection".equals(s) || "IBM_MEG".equals(s)) {
            final String ibmTitle = instance.getString(StringResourceIds.ibm_connections_new_share_available);
            final int ic_ibm_connection_files_status_bar = DocsIcons.ic_ibm_connection_files_status_bar;
            bitmap = ((BitmapDrawable)instance.getResources().getDrawable(DocsIcons.ic_ibm_connection_files)).getBitmap();
            text = instance.getString(StringResourceIds.ibm_connections_new_share_available_text);
            string = ibmTitle;
            icon = ic_ibm_connection_files_status_bar;
        }
        else if ("SharePoint".equals(s) || "SHAREPOINT_O365".equals(s) || "SHAREPOINT_MEG".equals(s) || "SHAREPOINT_AZURE_O365".equals(s)) {
            final String sharePointTitle = instance.getString(StringResourceIds.sp_new_site_available);
            icon = DocsIcons.ic_corporate_share_point_status_bar;
            bitmap = ((BitmapDrawable)instance.getResources().getDrawable(DocsIcons.ic_corporate_share_point)).getBitmap();
            text = instance.getString(StringResourceIds.sp_new_site_available_text);
            string = sharePointTitle;
        }
        else {
            Logger3.warn(ShareTypeHelper.logTag, "Unknown ShareType while getting Notification. ShareType: " + s);
            string = null;
            bitmap = null;
            icon = noIcon;
        }
        Notification build;
        if (TextUtils.isEmpty(string) || bitmap == null) {
            build = null;
        }
        else {
            // Builds on channel id "M360INFO"; the title goes to both setTitle and
            // setContentTitle, and the body goes to both setContentText and setBigText.
            build = new Notifications.NotificationBuilder(new Notifications.NotificationChannelBuilder(instance, "M360INFO").setTitle(string).setIntent(pendingIntent).setIcon(icon).setLargeIcon(bitmap).setContentTitle(string).setContentText(text)).setBigText(text).build();
        }
        return build;
    }

    /**
     * Returns a fixed ID per share type with the same grouping as buildNotification: "Box" gives
     * 18 and all four SharePointDocsStore types give 13. An unknown or null type logs a warning
     * and returns -1.
     */
    public static int getNotificationId(final String s) {
        int n = -1;
        if ("WFS_MEG".equals(s)) {
            Logger3.debug(ShareTypeHelper.logTag, "showing notification for WFS Shares");
            n = 17;
        }
        else if ("Box".equals(s)) {
            Logger3.debug(ShareTypeHelper.logTag, "showing notification for Box Shares");
            n = 18;
        }
        else if ("Google Drive".equals(s)) {
            Logger3.debug(ShareTypeHelper.logTag, "showing notification for Google Drive Shares");
            n = 19;
        }
        else if ("One Drive".equals(s)) {
            Logger3.debug(ShareTypeHelper.logTag, "showing notification for One Drive Shares");
            n = 22;
        }
        else if ("Other Resources".equals(s) || "OTHER_RES_MEG".equals(s)) {
            Logger3.debug(ShareTypeHelper.logTag, "showing notification for CMIS Shares");
            n = 20;
        }
        else if ("IBM Connection".equals(s) || "IBM_MEG".equals(s)) {
            Logger3.debug(ShareTypeHelper.logTag, "showing notification for IBM Connections Shares");
            n = 21;
        }
        else if ("SharePoint".equals(s) || "SHAREPOINT_O365".equals(s) || "SHAREPOINT_MEG".equals(s) || "SHAREPOINT_AZURE_O365".equals(s)) {
            Logger3.debug(ShareTypeHelper.logTag, "showing notification SP/O365/MEG ISP Shares");
            n = 13;
        }
        else {
            Logger3.warn(ShareTypeHelper.logTag, "Unknown ShareType while getting RequestId. ShareType: " + s);
        }
        return n;
    }

    /**
     * A null source is logged and returns null; a source with no entry is logged, but its null
     * lookup result is still returned.
     */
    public static String getShareTypeForSource(final DocsConstants.DocsSource docsSource) {
        if (docsSource == null) {
            Logger3.warn(ShareTypeHelper.logTag, "Source is null while getting ShareType");
            return null;
        }
        final String s = ShareTypeHelper.sourceToShareType.get(docsSource);
        if (s == null) {
            Logger3.warn(ShareTypeHelper.logTag, "Unknown Source while getting Finding ShareType. Source " + docsSource);
        }
        return s;
    }

    /**
     * Reverse lookup by a linear scan of all keys, comparing with TextUtils.equals; for example,
     * "WFS_MEG" returns MEG_WFS. Since the values are distinct, the unspecified HashMap key order
     * cannot change the answer.
     */
    public static DocsConstants.DocsSource getSourceForShareType(final String s) {
        if (s == null) {
            Logger3.warn(ShareTypeHelper.logTag, "Share type is null while getting Source");
            return null;
        }
        for (final DocsConstants.DocsSource docsSource : ShareTypeHelper.sourceToShareType.keySet()) {
            if (TextUtils.equals(s, ShareTypeHelper.sourceToShareType.get(docsSource))) {
                return docsSource;
            }
        }
        Logger3.warn(ShareTypeHelper.logTag, "Unknown Share type while getting Finding Source. Share type: " + s);
        return null;
    }

    /**
     * True only for the four MEG share-type strings; null gives false.
     */
    public static boolean isMegShareType(final String s) {
        return "WFS_MEG".equals(s) || "SHAREPOINT_MEG".equals(s) || "OTHER_RES_MEG".equals(s) || "IBM_MEG".equals(s);
    }

    static {
        // Fills both maps once at class load; every static lookup above reads them after this
        // block has run.
        logTag = "Qm";
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.BOX, "Box");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.GOOGLE_DRIVE, "Google Drive");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.ONE_DRIVE, "One Drive");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.CMIS, "Other Resources");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.IBM_CONNECTIONS, "IBM Connection");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.MEG_WFS, "WFS_MEG");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.MEG_CMIS, "OTHER_RES_MEG");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.MEG_IBM_CONNECTIONS, "IBM_MEG");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.SHARE_POINT, "SharePoint");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.O365_SHARE_POINT, "SHAREPOINT_O365");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, "SHAREPOINT_AZURE_O365");
        ShareTypeHelper.sourceToShareType.put(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, "SHAREPOINT_MEG");
        (shareTypeToFormat = new HashMap()).put("Box", "Box %s");
        ShareTypeHelper.shareTypeToFormat.put("Google Drive", "Google Drive %s");
        ShareTypeHelper.shareTypeToFormat.put("One Drive", "One Drive %s");
        ShareTypeHelper.shareTypeToFormat.put("Other Resources", "Other Resources %s");
        ShareTypeHelper.shareTypeToFormat.put("IBM Connection", "IBM Connections %s");
        ShareTypeHelper.shareTypeToFormat.put("WFS_MEG", "MEG Windows File Share %s");
        ShareTypeHelper.shareTypeToFormat.put("OTHER_RES_MEG", "MEG Other Resources %s");
        ShareTypeHelper.shareTypeToFormat.put("IBM_MEG", "MEG IBM Connections %s");
        ShareTypeHelper.shareTypeToFormat.put("SharePoint", "SharePoint %s");
        ShareTypeHelper.shareTypeToFormat.put("SHAREPOINT_O365", "SharePoint %s");
        ShareTypeHelper.shareTypeToFormat.put("SHAREPOINT_AZURE_O365", "SharePoint %s");
        ShareTypeHelper.shareTypeToFormat.put("SHAREPOINT_MEG", "SharePoint %s");
    }
}
