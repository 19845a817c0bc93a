package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonSerialization;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error;

import com.zalrenex.maas360.android.webservices.ErrorResource;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import com.zalrenex.maas360.android.webservices.AuthToken;

/**
 * Resource to delete doc store file/folder objects from user docs container
 * 
 */
public class DeleteFileItem extends AbstractWebserviceResource{

    /**
     * getRequestType picks between these by itemType: "DIR" gives DELFOL, any other value gives
     * DELFIL.
     */
    private final String REQUEST_TYPE_FOLDER = "DELFOL";
    private final String REQUEST_TYPE_FILE = "DELFIL";
    
    /**
     * The constructor does not set this, and it goes into the endpoint path. Call setUserId before
     * the request is built.
     */
    private String userId;
    
    private String fileId;
    
    private String itemType;
    
    @ExcludeFromGsonSerialization
    private Error error;
    
    /**
     * Constructor to delete the file item
     * 
     * @param fileId The Id of the file object to be deleted
     * @param itemType The type of the file object. DIR for a folder, otherwise a file
     */
    public DeleteFileItem(String fileId, String itemType){

        this.fileId = fileId;
        // itemType must be non-null, because getEndPointWithQuery and getRequestType call equals
        // on it. Only the exact, case-sensitive "DIR" counts as a folder.
        this.itemType = itemType;
        error = new Error();
    }
    
    @Override
    public String getAcceptsHeader() {

        return "application/xml";
    }
    
    @Override
    public AuthToken getAuthToken() {
        return authTokenManager.retrieveDeviceAuthToken();
    }

    @Override
    public String getContentTypeHeader() {
        return "application/xml";
    }

    @Override
    public String getEndPointWithQuery(String serviceUrl , WebserviceQuery queryParams) {
        String folderPart = "";
        if(itemType.equals("DIR")){
            folderPart = "folders";
        }else {
            folderPart = "files";
        }
        // Example: itemType "DIR" and fileId "42" end in "/users/" + userId + "/folders/42". Any
        // other type uses "files" instead.
        return serviceUrl + "/doc-apis/docs/1.0/customers/" + getBillingId() + "/users/" + userId + "/" + folderPart + "/" + fileId;
    }

    @Override
    public ErrorResource getErrorResource() {
        return error;
    }

    /**
     * Gets the File ID of the object
     * 
     * @return The file ID value
     */
    public String getFileId() {

        return fileId;
    }

    /**
     * Gets the Type of the object, DIR for a folder
     * 
     * @return The object type name
     */
    public String getItemType() {

        return itemType;
    }

    @Override
    public String getRequestType() {

        return itemType.equals("DIR") ? REQUEST_TYPE_FOLDER : REQUEST_TYPE_FILE;
    }

    /**
     * Gets the MaaS360 file object owner ID
     * 
     * @return The user ID
     */
    public String getUserId() {

        return userId;
    }

    @Override
    public void setErrorResource(ErrorResource errorResource) {
        this.error = (Error)errorResource;
    }

    /**
     * Sets the File ID of the object
     * 
     * @param fileId The file object
     */
    public void setFileId(String fileId) {

        this.fileId = fileId;
    }

    /**
     * Sets the Type of the object, DIR for a folder
     * 
     * @param itemType The object type name
     */
    public void setItemType(String itemType) {

        this.itemType = itemType;
    }

    /**
     * Sets the MaaS360 file object owner ID
     * 
     * @param userId The user ID
     */
    public void setUserId(String userId) {

        this.userId = userId;
    }
    @Override
    public boolean shouldParseErrorResource() {
        return true;
    }
    @Override
    public boolean hasPlainBlankResponse() {
        
        return true;
    }
}
