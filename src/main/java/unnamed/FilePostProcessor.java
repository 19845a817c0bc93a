/*
 * Finishes a user sync file's upload on the server side and records the result in the local doc
 * database. accept turns the upload state into a success flag and calls commitFile. commitFile
 * reads the SDK user info and the stored user id, then chooses by the file's status: a status-1
 * file gets a CommitFile request, a status-2 file gets an UpdateFile request, and any other status
 * returns false. Each request passes through the web-service transformer before the request
 * handler executes it. The boolean result reports whether post-processing succeeded.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.CommitFile;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.UpdateFile;

public class FilePostProcessor implements UploadPostProcessor {

    public static final String TAG = "Sc0";
    public long fileId;
    public UserSyncFile file;

    public FilePostProcessor(long id, UserSyncFile syncFile) {
        fileId = id;
        file = syncFile;
    }

    /**
     * Only UPLOAD_POST_PROCESSING counts as a finished upload; every other state, such as a
     * failure or cancellation, is committed with status false.
     */
    @Override
    public boolean accept(UploadState state) {
        Logger3.info(TAG, (new StringBuilder("Post Processing called for File ")).append(file).append(" with state = ").append(state).toString());
        if (state == UploadState.UPLOAD_POST_PROCESSING) {
            return commitFile(fileId, true);
        }
        return commitFile(fileId, false);
    }

    /**
     * The returned boolean is what accept reports: true for a successful commit or update, or for
     * a status-2 file whose upload failed.
     */
    public boolean commitFile(long col, boolean status) {
        String billingId;
        String username;
        ItemTransformer<ModelBase> transformer;
        MaaS360DocsApplication service = MaaS360DocsApplication.getInstance();
        DocDatabase docDatabase = new DocDatabase(service);
        ContentValues foldKey = new ContentValues();
        WebServiceContext context = service.getWebServicesManager();
        AppPreferenceStore storage = service.getDaoService().getPreferenceStore();
        // Missing SDK activation surfaces as an IllegalAccessError, an Error rather than an
        // Exception, so catch (Exception) blocks in callers will not stop it.
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
            username = SdkManager.getUserInfo().getUsername();
        } catch (ConfigException e) {
            throw new IllegalAccessError("Commit or update user sync files attempt when SDK not activated");
        }
        String userId = storage.getDecryptedString("docs.webservice.user.id");
        transformer = context.getTransformer();
        int i = file.getStatus();
        // Status 0 stops here with false, 1 leads to a commit and 2 to an update; the commit
        // branch is what moves a row from 1 to 2.
        switch(i) {
            case 0:
                Logger3.warn(TAG, "Post Process called for a file which is not created. Returning false");
                return false;
            case 1:
                Logger3.info(TAG, "File has been created. Calling webservice to Commit the file after Upload Succesful");
                CommitFile commitFileRequest = new CommitFile();
                String fileId = file.getServerId();
                commitFileRequest.setBillingId(billingId);
                commitFileRequest.setUserId(userId);
                commitFileRequest.setFileId(fileId);
                commitFileRequest.setState(status);
                // The transformer's result replaces the request and is cast back, so it must
                // return a CommitFile.
                commitFileRequest = (CommitFile)transformer.transform(commitFileRequest);
                CommitFile commitFileResponse = context.getRequestHandler().execute(commitFileRequest);
                if (commitFileResponse != null && commitFileResponse.isRequestSuccessful()) {
                    Logger3.info(TAG, (new StringBuilder()).append("Committed succesfully File : ").append(fileId).append(" with value : ").append(status).toString());
                    // A true commit moves the row to status 2 with no public shares. A false one
                    // resets it to status 0, share count -1 and a placeholder doc id, so server id
                    // abc gives _docId temp_abc.
                    if (status) {
                        foldKey.put("status", Integer.valueOf(2));
                        foldKey.put("publicShareCount", Integer.valueOf(0));
                    } else {
                        foldKey.put("status", Integer.valueOf(0));
                        foldKey.put("publicShareCount", Integer.valueOf(-1));
                        foldKey.put("_docId", (new StringBuilder("temp_")).append(file.getServerId()).toString());
                    }
                    docDatabase.updateItemValues(file.getItemId(), ItemType.FILE, foldKey);
                    return true;
                }
                Logger3.warn(TAG, (new StringBuilder()).append("Request for Commiting File for ").append(fileId).append(" did not succeed").toString());
                // A null response means nothing came back, so the HTTP and error details are
                // logged only when a response exists.
                if(commitFileResponse != null) {
                    Logger3.warn(TAG, (new StringBuilder()).append("HttpStatus:").append(commitFileResponse.getHttpStatusCode()).toString());
                    Logger3.warn(TAG, (new StringBuilder()).append("ErrorCode:").append(commitFileResponse.getErrorCode()).toString());
                    Logger3.warn(TAG, (new StringBuilder()).append("Error Description:").append(commitFileResponse.getErrorDescription()).toString());
                }
                // Any failed commit writes status 1 back, so the next call takes the commit branch
                // again.
                foldKey.put("status", Integer.valueOf(1));
                docDatabase.updateItemValues(file.getItemId(), ItemType.FILE, foldKey);
                return false;
            case 2:
                // With status false the update is skipped and true is returned, so a failed
                // content upload of a status-2 file is not reported as a post-processing failure.
                if (status) {
                    // A parent id of "0" or empty falls back to the root folder's server id.
                    // Otherwise the server id of that parent DIR is looked up.
                    String defaultPrtId = !"0".equals(file.getParentId()) && !TextUtils.isEmpty(file.getParentId())
                            ? docDatabase.getServerId(Long.valueOf(file.getParentId()), ItemType.DIR)
                            : file.getRootFolderServerId();
                    // The request carries the file's metadata, checksums, encryption info, bitmask
                    // and size as strings, plus the resolved parent server id.
                    UpdateFile uf = (UpdateFile)transformer.transform(new UpdateFile(file.getServerId(),
                            file.getDocId(), userId, "", billingId, file.getDisplayName(),
                            defaultPrtId, file.getShaChecksum(),
                            file.getShaChecksumEnc(),
                            file.getEncryptionInfo(),
                            Long.toString(file.getSettingsBitMask()),
                            Long.toString(file.getSizeInBytes()),
                            file.getTagString(),
                            file.getName(),
                            username,
                            file.getDocType(),
                            file.getResponseFileUrl()));
                    UpdateFile updFiResponse = context.getRequestHandler().execute(uf);
                    // Unlike the commit branch, no database row is changed here on either outcome.
                    if (updFiResponse == null || !updFiResponse.isRequestSuccessful()) {
                        Logger3.info(TAG, "webservice call to update a user Sync file failed.");
                        return false;
                    } else {
                        Logger3.info(TAG, "webservice call to update a user Sync file successful.");
                        return true;
                    }
                } else {
                    Logger3.verbose(TAG, "Upload failed with updating file Contents. So not calling Update File.");
                    return true;
                }
            // Any status outside 0 to 2 is logged and refused.
            default:
                Logger3.warn(TAG, (new StringBuilder()).append("Status has invalid value for file : ").append(file.getDisplayName()).toString());
                return false;
        }
    }
}
