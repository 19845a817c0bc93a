/*
 * Declares the calls that create a sync session from an alias list provider and work with it:
 * wrapping request parameters, building a string-keyed response map and a callback, wrapping or
 * creating listener streams, building batches, looking up records and applying headers to a CMIS
 * object.
 */
package unnamed;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SyncSessionFactory {

    SyncSession createSession(AliasListProvider aliasListProvider);

    SessionParams wrapRequest(SessionParams sessionParams);

    Map<String, ResponseEntry<?>> buildResponses(SyncSession parameters,
                                      Collection<SessionProvider> searchPreviewTypes, Callback callback);

    Callback createTable(Map<String, ?> searchLocalFolderArgs,
                                               SyncSession showWakefulServiceSettingTask,
                                               Collection<SessionProvider> searchPreviewTypes,
                                               Set<CheckoutPolicy> baseDocumentTypes);

    BaseListener wrapStream(BaseListener cmisObjectScrollIterator);

    List<String> listNames(List<SyncMarker> relationshipCreateOperations);


    DocItemFactory openSession(StoredObject fileComponentCreateOp, OperationParams addressStartAndReceivePingOp);

    /**
     * Takes the content's file name, length, MIME type and input stream.
     */
    BaseListener createStream(String filename,long length, String mime_type, InputStream is);

    BatchResult buildBatch(List<ConfigurableItem>childAction);

    RecordResult lookupRecord(String typeId, RenditionData contextInformation);

    void applyHeaders(CmisObject object,Map<String, String> headers);
}
