/*
 * Computes how a locally stored Windows file share listing must change to match a freshly fetched
 * remote listing. Items are matched by exact, case-sensitive name through isPresent, which returns
 * the first local row with that name. Remote items with no match are inserted, unmatched local
 * rows are deleted, and matched rows whose remote modified time is newer are updated. dateAdapter
 * turns server date strings into UTC epoch milliseconds.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.db.WFSItemDao;
import com.zalrenex.maas360.util.Maas360Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WFSDiffer {

    private static final String TAG = WFSDiffer.class.getSimpleName();

    public static List<IDocsDBItem>
    getItemsToInsert(List<? extends WFSItemDao> oldDocumentsList, List<? extends IDocsDBItem> newDocumentsList) {
        List<IDocsDBItem> documentsToInsert = new ArrayList<IDocsDBItem>();
        for (IDocsDBItem remoteDocument : newDocumentsList) {
            if (isPresent(remoteDocument, oldDocumentsList) == null) {
                documentsToInsert.add(remoteDocument);
            }
        }
        return documentsToInsert;
    }

    public static List<WFSItemDao>
    getItemsToDelete(List<? extends WFSItemDao> oldDocumentsList, List<? extends IDocsDBItem> newDocumentsList) {

        // Starts from every local row and removes the matched ones, so a null remote list marks
        // all local rows for deletion; the insert and update methods iterate the remote list
        // directly and need it non-null.
        List<WFSItemDao> documentsToDelete = new ArrayList<WFSItemDao>(oldDocumentsList);
        if (newDocumentsList != null) {
            for (IDocsDBItem remoteDocument : newDocumentsList) {
                WFSItemDao dao = isPresent(remoteDocument, oldDocumentsList);
                if (dao != null) {
                    documentsToDelete.remove(dao);
                }
            }
        }

        return documentsToDelete;
    }

    public static List<WFSItemDao>
    getItemsToUpdate(List<? extends WFSItemDao> oldDocumentsList, List<? extends IDocsDBItem> newDocumentsList) {

        List<WFSItemDao> documentsToUpdate = new ArrayList<WFSItemDao>();
        for (IDocsDBItem remoteDocument : newDocumentsList) {
            WFSItemDao dao = isPresent(remoteDocument, oldDocumentsList);
            if (dao != null) {
                if (isUpdateRequired(dao, remoteDocument)) {
                    Long ctime = remoteDocument.getCreateTime();
                    Long mtime = remoteDocument.getModifiedTime();
                    // The local row is changed in place to carry the remote times, so the returned
                    // objects are the same instances held in oldDocumentsList.
                    dao.setMTime(mtime);
                    dao.setCTime(ctime);
                    documentsToUpdate.add(dao);
                }
            }
        }
        return documentsToUpdate;
    }

    public static boolean isUpdateRequired(WFSItemDao document, IDocsDBItem itemSnippet) {
        boolean isUpdateRequired = false;

        // Only a strictly newer remote time counts: remote 2000 against local 1500 needs an
        // update, while equal times do not.
        if (itemSnippet.getModifiedTime() > (document.getMTime())) {
            isUpdateRequired = true;
        }

        return isUpdateRequired;
    }

    private static WFSItemDao isPresent(IDocsDBItem docItem, List<? extends WFSItemDao> oldDocumentsList) {

        WFSItemDao presentDocument = null;
        for (WFSItemDao document : oldDocumentsList) {
            if (document.getItemName().equals(docItem.getName())) {
                presentDocument = document;
                break;
            }
        }
        return presentDocument;
    }


    public static Long dateAdapter(String mTime, String FORMAT) {
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A string the pattern cannot parse is logged and yields 0, the epoch, instead of
        // throwing.
        Long ModifiedTime = 0L;
        try {
            Date pastDate = formatter.parse(mTime);
            ModifiedTime = pastDate.getTime();
        } catch (Exception ex) {
            Maas360Logger.e(TAG, ex);
        }
        return ModifiedTime;
    }

}
