/*
 * Per-source worker contract for document operations. It covers share links, fetching folder
 * content, downloading, and creating folders and files. It also covers edits such as updating
 * contents, renaming, deleting, moving, and adding to or removing from a folder, each reporting
 * through an ISyncListener, plus uploads reporting through an IUploadListener. Edit methods return
 * a boolean alongside the listener, while downloads report only through the DownloadListener
 * passed in. Item ids appear both as local numeric ids and as server id strings, so callers must
 * pass the kind each method names.
 */
package com.zalrenex.maas360.android.control.docstore.interfaces;

import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.sync.ISyncListener;
import com.zalrenex.maas360.android.uploads.IUploadListener;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

public interface IDocsOperationWorker {

    public Bundle getShareLink(Long itemId, DOCUMENT_TYPE docType, boolean isPublicShare);

    public Bundle fetchContent(String itemServerId, DOCUMENT_TYPE docType, String accountId,
                               boolean isCached) throws Exception;

    public void downloadDocument(String filePath, String accountId, boolean isFileOverwrite, DownloadListener dm);

    /**
     * Declared to throw Exception, like fetchContent, so callers must handle failures from the
     * check as well as from the fetch.
     */
    public boolean shouldMakeRequest(String itemServerId, DOCUMENT_TYPE docType, String accountId, boolean cacheForce,
                                     boolean isAllowNetworkConnect, DocsConstants.Source from) throws Exception;

    public boolean updateFileContents(Long filelocalId, final String userId, String filePath, ISyncListener syncListener);

    public boolean deleteDocument(Long localId, DOCUMENT_TYPE docType, String userId, String serverId,
                                  ISyncListener syncListener);

    public boolean updateDocument(Long localId, DOCUMENT_TYPE docType, String userId, String itemServerId,
                                  String newName, ISyncListener syncListener);

    public boolean removeFromFolder(Long localId, DOCUMENT_TYPE docType, String userId, String serverId,
                                    ISyncListener syncListener);

    public boolean moveDocument(Long localId, DOCUMENT_TYPE docType, Long newFolderId, String userId,
                                String serverId, ISyncListener syncListener);

    public String getDirectoryForSource();

    public void addNewFolder(Bundle params);

    /**
     * Unlike addNewFolder, this returns a long to the caller.
     */
    public long addNewFile(Bundle params);

    public boolean uploadFile(String desc, String sharingType, String serverId, IUploadListener uploadListener);

    public void addToFolder(Bundle syncParams);
}
