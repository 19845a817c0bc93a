/*
 * Translates between docs sources and the share-type strings used for root-share notifications.
 * For each share type it also supplies a DB helper, a notification request id and the notification
 * itself. getShareTypeFromSource produces the exact strings that the other three methods match on,
 * covering five sources. Each method logs a string or source it does not know and returns null, or
 * -1 for the request id. getNotificationForShareType loads the title, text and icons from
 * application resources and builds a big-text notification only when it finds a title and a large
 * bitmap.
 */
package com.zalrenex.maas360.android.control.docstore.factories;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.cmis.services.CMISUtils;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.AbstractDbHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.WFSDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.util.Maas360Logger;

public class DocsRootShareFactory {

    private static final String loggerName = DocsRootShareFactory.class
            .getSimpleName();

    /**
     * Each call creates a new helper. The match is exact and case-sensitive, and calling equals on
     * the literal keeps a null shareType from throwing.
     */
    public static IDocsDBHelper getDBHelper(Context context, String shareType) {

        AbstractDbHelper helper = null;
        if ("Windows Share".equals(shareType)) {
            helper = new WFSDBHelper(context);
        } else if ("Box".equals(shareType)) {
            helper = new BoxDBHelper(context);
        } else if ("Google Drive".equals(shareType)) {
            helper = new GoogleDriveDBHelper(context);
        } else if ("Other Resources".equals(shareType)) {
        	helper = new CMISDBHelper(context);	
        } else if ("IBM Connection".equals(shareType)) {
            helper = new IBMConnDBHelper(context);
        } else {
            Maas360Logger.e(loggerName,
                    "Unknown ShareType while getting DB Helper. ShareType: "
                            + shareType);
        }
        return helper;
    }

    /**
     * Each share type has its own fixed request id; for example "Other Resources" gives 20, while
     * an unknown or null type gives -1.
     */
    public static int getNotificationRequestId(String shareType) {
        int requestId = -1;
        if ("Windows Share".equals(shareType)) {
            Maas360Logger.i(loggerName, "showing notification for WFS Shares");
            requestId = 17;
        } else if ("Box".equals(shareType)) {
            Maas360Logger.i(loggerName, "showing notification for Box Shares");
            requestId = 18;
        } else if ("Google Drive".equals(shareType)) {
            Maas360Logger.i(loggerName, "showing notification for Google Drive Shares");
            requestId = 19;
        } else if ("Other Resources".equals(shareType)) {
            Maas360Logger.i(loggerName, "showing notification for CMIS Shares");
            requestId = 20;
        } else if ("IBM Connection".equals(shareType)) {
            Maas360Logger.i(loggerName, "showing notification for IBM Connections Shares");
            requestId = 21;
        } else {
            Maas360Logger
                    .e(loggerName,
                            "Unknown ShareType while getting RequestId. ShareType: "
                                    + shareType);
        }
        return requestId;
    }

    /**
     * sourceType is read only for "Other Resources", where it selects the source title and icons
     * through CMISUtils; contentIntent becomes the notification's tap action.
     */
    public static Notification getNotificationForShareType(String shareType, String sourceType,
            PendingIntent contentIntent) {

        String docSourceTitle = null;
        String docSourceText = null;
        Notification notification = null;
        Bitmap docSourceBitmpap = null;
        // Stays -1 when no branch matches; it is then never used, because the builder is skipped
        // when there is no title.
        int docSourceSmallIcon = -1;

        MaaS360DocsApplication application = MaaS360DocsApplication
                .getApplication();

        if ("Windows Share".equals(shareType)) {
            docSourceTitle = application
                    .getString(R.string.wfs_new_share_available);
            docSourceSmallIcon = R.drawable.windows_file_share_small;
            // The large icon is cast to BitmapDrawable before its bitmap is taken, so the resource
            // has to be a bitmap drawable.
            docSourceBitmpap = ((BitmapDrawable) application.getResources().getDrawable(R.drawable.windows_file_share)).getBitmap();
            docSourceText = application
                    .getString(R.string.wfs_new_share_available_text);
        } else if ("Box".equals(shareType)) {
            docSourceTitle = application
                    .getString(R.string.box_new_share_available);
            docSourceSmallIcon = R.drawable.box_small;
            docSourceBitmpap = ((BitmapDrawable) application.getResources().getDrawable(R.drawable.box)).getBitmap();
            docSourceText = application
                    .getString(R.string.box_new_share_available_text);
        } else if ("Google Drive".equals(shareType)) {
            docSourceTitle = application
                    .getString(R.string.google_drive_new_share_available);
            docSourceSmallIcon = R.drawable.google_drive_small;
            docSourceBitmpap = ((BitmapDrawable) application.getResources().getDrawable(R.drawable.google_drive)).getBitmap();
            docSourceText = application
                    .getString(R.string.google_drive_new_share_available);
        } else if ("Other Resources".equals(shareType)) {
            // The concrete source title is formatted into both the notification title and its
            // text.
            String sourceTitle = CMISUtils.getItemTitleForOtherSourceType(sourceType);
            docSourceTitle = application.getString(R.string.cmis_new_share_available,sourceTitle);
            docSourceSmallIcon = CMISUtils.getSmallIconForOtherSourceType(sourceType);
            docSourceBitmpap = ((BitmapDrawable) application.getResources().getDrawable(CMISUtils.getIconForOtherSourceType(sourceType))).getBitmap();
            docSourceText = application.getString(R.string.cmis_new_share_available_text,sourceTitle);
        } else if ("IBM Connection".equals(shareType)) {
            docSourceTitle = application
                    .getString(R.string.ibm_connections_new_share_available);
            docSourceSmallIcon = R.drawable.ibm_connections_small;
            docSourceBitmpap = ((BitmapDrawable) application.getResources().getDrawable(R.drawable.ibm_connections)).getBitmap();
            docSourceText = application
                    .getString(R.string.ibm_connections_new_share_available_text);
        } else {
            Maas360Logger
                    .e(loggerName,
                            "Unknown ShareType while getting Notification. ShareType: "
                                    + shareType);
        }

        // An unknown share type leaves the title null and the bitmap null, so no builder is made
        // and null is returned.
        if(!TextUtils.isEmpty(docSourceTitle) && docSourceBitmpap != null){

            // The title is also used as the ticker text.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    application).setContentTitle(docSourceTitle)
                    .setContentIntent(contentIntent).setSmallIcon(docSourceSmallIcon).
                    setLargeIcon(docSourceBitmpap).setTicker(docSourceTitle);

            builder.setContentText(docSourceText);

            // setContentText supplies the collapsed line, BigTextStyle shows the same text in full
            // when the notification is expanded, and build() returns the finished Notification.
            notification = new NotificationCompat.BigTextStyle(builder).bigText(
                    docSourceText).build();
        }
        return notification;
    }

    /**
     * Inverse of the matching in the other methods: it returns the exact string they compare
     * against. For example, CMIS gives "Other Resources", which getNotificationRequestId turns
     * into 20. Any other source, or null, is logged and yields null.
     */
    public static String getShareTypeFromSource(DocsConstants.Source source) {
        String shareType = null;
        // Null is checked first so the log tells a null source apart from an unsupported one.
        if (source == null) {
            Maas360Logger.e(loggerName, "Source is null while getting ShareType");
        } else if (source == DocsConstants.Source.WFS) {
            shareType = "Windows Share";
        } else if (source == DocsConstants.Source.BOX) {
            shareType = "Box";
        } else if (source == DocsConstants.Source.GOOGLE_DRIVE) {
            shareType = "Google Drive";
        } else if (source == DocsConstants.Source.CMIS) {
            shareType = "Other Resources";
        } else if (source == DocsConstants.Source.IBM_CONNECTIONS) {
            shareType = "IBM Connection";
        } else {
            Maas360Logger
                    .e(loggerName,
                            "Unknown Source while getting Finding ShareType. Source "
                                    + source);
        }
        return shareType;
    }

}
