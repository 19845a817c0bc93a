package com.zalrenex.maas360.android.control.docstore.interfaces;

import android.content.ContentValues;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.List;
import java.util.Map;

/**
 * Per-account storage of document items. Most lookups take an account id together with a
 * DOCUMENT_TYPE.
 */
public interface IDocsDBHelper {

    public List<? extends IDocsDBItem> getData(String accountId, DOCUMENT_TYPE docType,
                                               String sourceParentId, int offset, DocsSortOrder sortParams,
                                               String searchQuery);
    
    /**
     * The shorter overload leaves out the treeView and isShowNameServers flags.
     */
    public List<? extends IDocsDBItem> getData(String accountId, DOCUMENT_TYPE docType,
                                               String sourceParentId, int offset, DocsSortOrder sortParams,
                                               String searchQuery, boolean treeView, boolean isShowNameServers);

    public boolean updateItem(String accountId, DOCUMENT_TYPE docType, ContentValues cv);

    public void signOutFromShare(String accountId);

    public Pair<String, Integer> getItemNameAndSettingsBitMask(String accountId, String sourceId,
                                                               String sourceParentId, DOCUMENT_TYPE docType);

    /**
     * Keys are document types, and each list holds the items of that type.
     */
    public void updateData(String accountId, String sourceId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data);

    /**
     * API to save documents & folders into DB.
     *
     * @param accountId account Id of the Active User
     * @param sourceId source Id on which entries need to be saved.
     * @param entriesToDb Map with DOCUMENT_TYPE as key and new DB object list as the value.
     */
    public void putData(String accountId, String sourceId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> entriesToDb);

    public void updateLastViewedTime(String source, DOCUMENT_TYPE docType);

    public IDocsDBItem getItemToUpdate(IDocsDBItem item,
                                       IDocsDBItem itemEntryInDB, DOCUMENT_TYPE dType);

    public IDocsDBItem getItemDetailsByServerId(String accountId, DOCUMENT_TYPE docType, String serverId);

    /**
     * Keys are document types, and each list holds item identifiers of that type.
     */
    public void deleteData(Map<DOCUMENT_TYPE, List<String>> map, String sourceId);

    public boolean isItemNameAllowed(String accountId, String itemName, DOCUMENT_TYPE itemType, String itemServerId);

    /**
     * Gets the title of any item.
     * @param accountId Account Id of the Active User
     * @param itemServerId the item server id
     * @param sourceId the source id
     * @param rootLevel the root level
     * @return the item title
     */
    public String getItemTitle(String accountId, String itemServerId, String sourceId, DOCUMENT_TYPE rootLevel);

    public void updateFileAfterEdit(String accountId, long localId, String serverId, String sourceId, String itemName);

    /**
     * The argument order differs from getItemDetailsByServerId: the id comes first and the account
     * id last.
     */
    public IDocsDBItem getItemDetailsByItemId(long itemId, DOCUMENT_TYPE docType, String accountId);

    public IDocsDBItem getFileByLocalId(long localId);

    /**
     * API to delete downloaded files
     * @param localId
     * @param localPath
     * @param accountId
     * @param docType
     */
    public void deleteDownloadedFile(long localId, String localPath, String accountId, String docType);

}
