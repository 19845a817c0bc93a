package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonDeSerialization;
import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonSerialization;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.zalrenex.maas360.android.webservices.ErrorResource;
import unnamed.XmlReader;
import unnamed.XmlObjectReader;
import unnamed.Logger3;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.AuthToken;
import unnamed.WebServiceDebugFlags;

/**
 * Create folder resource to add a virtual folder to doc store
 * 
 */
public class CreateFolder extends AbstractWebserviceResource{

    /**
     * Both names hold the simple class name. TAG is used for debug logs, loggerName for warnings
     * and errors.
     */
    private static final String TAG = CreateFolder.class.getSimpleName();
    private static final String loggerName = CreateFolder.class.getSimpleName();

    /**
     * Returned by getRequestType. Both the JSON and the XML body describe a single folder whose
     * file type is FOLDER.
     */
    private static final String REQUEST_TYPE = "CREFOL";

    private static final String ELEMENT_CREATE_USER = "createUser";
    private static final String ELEMENT_NAME = "name";
    private static final String ELEMENT_ID = "id";
    private static final String ELEMENT_DESCRIPTION = "description";
    private static final String ELEMENT_PARENT_FOLDER_ID = "parentFolderId";
    private static final String ELEMENT_SETTINGS_BIT_MASK = "settingsBitMask";
    private static final String ELEMENT_CATEGORY = "category";
    private static final String ELEMENT_UPDATED_DATE = "updatedDate";
    private static final String ELEMENT_FILE_TYPE = "fileType";
    private static final String ELEMENT_OWNER_ID = "ownerId";
    /**
     * Always written as fileType in the XML body, whatever the fileType field holds. Also returned
     * by getFileType when that field is null.
     */
    private static final String FOLDER = "FOLDER";
    private static final String ELEMENT_UPDATE_BIT_MASK = "updateBitMask";
    private static final String BILLING_ID = "billingId";
    /**
     * getCategory returns this both for a null category and for the bare OTHERS value. So null and
     * "Others" both read back as "#Others".
     */
    private static final String DEFAULT_CATEGORY = "#Others";
    private static final String OTHERS = "Others";
    
    /**
     * Null until setFolderId or copyGsonObject fills it. The XML body writes the id element only
     * when this is non-null.
     */
    @com.google.gson.annotations.SerializedName(ELEMENT_ID)
    @SerializedName(ELEMENT_ID)
    protected String folderId;
    
    @SerializedName("downloads")
    private String downloads;
    
    @SerializedName("namedPath")
    private String namedPath;
    
    @SerializedName("objVersion")
    private String objVersion;
    
    @SerializedName(ELEMENT_CREATE_USER)
    private String createUser;
    
    @SerializedName(ELEMENT_NAME)
    private String name;
    
    /**
     * Used only in the endpoint path, so Gson leaves it out of the JSON body.
     */
    @ExcludeFromGsonSerialization
    protected String userId;

    /**
     * Built from category by setCategory and skipped by Gson in both directions. It changes only
     * through that setter.
     */
    @ExcludeFromGsonDeSerialization
    @ExcludeFromGsonSerialization
    List<String> categoryList;

    @SerializedName(ELEMENT_DESCRIPTION)
    protected String description;

    /**
     * The constructor overwrites this empty default with its argument, which may be null.
     */
    @SerializedName(ELEMENT_PARENT_FOLDER_ID)
    private String parentFolderId = "";

    @SerializedName(ELEMENT_SETTINGS_BIT_MASK)
    private String settingsBitMask;

    @SerializedName(ELEMENT_CATEGORY)
    private String category;

    @SerializedName("path")
    private String path;

    @SerializedName(ELEMENT_UPDATED_DATE)
    private String updatedDate;

    @SerializedName(ELEMENT_FILE_TYPE)
    private String fileType;

    @SerializedName(ELEMENT_UPDATE_BIT_MASK)
    private String updateBitMask;

    @SerializedName(ELEMENT_OWNER_ID)
    protected String ownerId;

    /**
     * Kept out of the request JSON. It is replaced through setErrorResource.
     */
    @ExcludeFromGsonSerialization
    protected Error error;
    
    /**
     * Constructor to create the object
     * 
     * @param billingId Master billing ID of the customer
     * @param userId MaaS360 User ID of the user
     * @param createUser name of the user creating the folder
     * @param name name of the folder
     * @param parentFolderId Folder Id of the parent folder
     */
    public CreateFolder(String billingId, String userId, String createUser, String name, String parentFolderId){

        setBillingId(billingId);
        this.userId = userId;
        this.parentFolderId = parentFolderId;
        this.name = name;
        this.createUser = createUser;

        // description, category and updatedDate start empty and settingsBitMask starts at "0".
        // These XML elements therefore have values even when the caller sets nothing else.
        this.description = "";
        this.settingsBitMask = "0";
        this.category = "";
        this.updatedDate = "";
        this.fileType = FOLDER;
        // JSON is the default channel, so buildRequestEntity uses Gson unless the channel is
        // changed later.
        this.transmissionChannel = ModelBase.TransmissionChannel.JSON;
        // A fresh Error keeps getErrorResource non-null before any response is parsed.
        this.error = new Error();
    }
    
    /**
     * Serializes every field not excluded from Gson, including ownerId and updateBitMask, which
     * the XML body leaves out. Returns null, after a warning, if UTF-8 is reported unsupported.
     */
    private byte[] buildJsonRequestEntity() {
        
        byte[] jsonStringBytes = null;
        try {
            String jsonString = super.getGsonForSerialization().toJson(this);
            Logger3.debug(TAG, "Building string entity for create folder:"+ jsonString);
            jsonStringBytes = jsonString.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            Logger3.warn(loggerName, e , e.getLocalizedMessage());
        }
        return jsonStringBytes;
    }
    
    /**
     * Builds a FolderView document with elements in a fixed order: id (only when set), name,
     * billingId, createUser, description, parentFolderId, settingsBitMask, category, updatedDate,
     * fileType. Returns null on any parser or transformer failure. Such failures are logged only
     * when web-service debugging is on.
     */
    private byte[] buildXmlRequestEntity() {

        byte[] xmlDocumentBytes = null;

        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Element rootElement = doc.createElement("FolderView");
            doc.appendChild(rootElement);
            Element element;
            if (folderId != null) {
                element = doc.createElement(ELEMENT_ID);
                element.appendChild(doc.createTextNode(folderId));
                rootElement.appendChild(element);
            }
            element = doc.createElement(ELEMENT_NAME);
            element.appendChild(doc.createTextNode(name));
            rootElement.appendChild(element);

            element = doc.createElement(BILLING_ID);
            element.appendChild(doc.createTextNode(getBillingId()));
            rootElement.appendChild(element);
            
            element = doc.createElement(ELEMENT_CREATE_USER);
            element.appendChild(doc.createTextNode(createUser));
            rootElement.appendChild(element);

            element = doc.createElement(ELEMENT_DESCRIPTION);
            element.appendChild(doc.createTextNode(description));
            rootElement.appendChild(element);

            element = doc.createElement(ELEMENT_PARENT_FOLDER_ID);
            element.appendChild(doc.createTextNode(parentFolderId));
            rootElement.appendChild(element);

            element = doc.createElement(ELEMENT_SETTINGS_BIT_MASK);
            element.appendChild(doc.createTextNode(settingsBitMask));
            rootElement.appendChild(element);

            element = doc.createElement(ELEMENT_CATEGORY);
            element.appendChild(doc.createTextNode(category));
            rootElement.appendChild(element);

            element = doc.createElement(ELEMENT_UPDATED_DATE);
            element.appendChild(doc.createTextNode(updatedDate));
            rootElement.appendChild(element);

            // Uses the FOLDER constant, so setFileType has no effect on the XML body.
            element = doc.createElement(ELEMENT_FILE_TYPE);
            element.appendChild(doc.createTextNode(FOLDER));
            rootElement.appendChild(element);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(baos);
            transformer.transform(source, result);
            xmlDocumentBytes = baos.toByteArray();

            String buildXmlDocument = new String(xmlDocumentBytes);
            Logger3.debug(TAG, "Building xml entity for create folder:" + buildXmlDocument);

        }
        catch (ParserConfigurationException pce) {
            if (WebServiceDebugFlags.isWSDebugEnabled()) {
                Logger3.error(CreateFolder.loggerName , pce,pce.getLocalizedMessage());
            }
        }
        catch (TransformerConfigurationException tce) {
            if (WebServiceDebugFlags.isWSDebugEnabled()) {
                Logger3.error(CreateFolder.loggerName , tce,tce.getLocalizedMessage());
            }
        }
        catch (TransformerException tfe) {
            if (WebServiceDebugFlags.isWSDebugEnabled()) {
                Logger3.error(CreateFolder.loggerName , tfe,tfe.getLocalizedMessage());
            }
        }
        return xmlDocumentBytes;
    }

    @Override
    public HttpEntity buildRequestEntity() {
        
        byte[] documentBytes = null;
        // Returns null if the chosen builder fails or the channel is neither XML nor JSON.
        switch(this.transmissionChannel) {
        case XML:
            documentBytes = buildXmlRequestEntity();
            break;
        case JSON:
            documentBytes = buildJsonRequestEntity();
            break;
        }
        return documentBytes == null ? null : new ByteArrayEntity(documentBytes);
    }

    @Override
    public AuthToken getAuthToken() {
        return authTokenManager.retrieveDeviceAuthToken();
    }

    /**
     * Copies the data of another object of the same type into this one
     * 
     * @param resource the object which will provide its data to copy from.
     */
    @Override
    public <T> void copyGsonObject(T resource) {
        
        super.copyGsonObject(resource);
        // The argument must be a CreateFolder, otherwise this cast throws ClassCastException.
        CreateFolder createFolderObj = (CreateFolder) resource;
        // Values are copied through getters, so null source values arrive as their defaults. For
        // example, a null category becomes "#Others", a null name "" and a null path "/".
        // setCategory also rebuilds categoryList here.
        setCategory(createFolderObj.getCategory());
        setCreateUser(createFolderObj.getCreateUser());
        setDescription(createFolderObj.getDescription());
        setDownloads(createFolderObj.getDownloads());
        setFileType(createFolderObj.getFileType());
        setFolderId(createFolderObj.getFolderId());
        setName(createFolderObj.getName());
        setNamedPath(createFolderObj.getNamedPath());
        setObjVersion(createFolderObj.getObjVersion());
        setOwnerId(createFolderObj.getOwnerId());
        setParentFolderId(createFolderObj.getParentFolderId());
        setPath(createFolderObj.getPath());
        setSettingsBitMask(createFolderObj.getSettingsBitMask());
        setUpdateBitMask(createFolderObj.getUpdateBitMask());
        setUpdatedDate(createFolderObj.getUpdatedDate());
        setUserId(createFolderObj.getUserId());
    }

    /**
     * Gets the category of this folder
     * 
     * @return The category value
     */
    public String getCategory() {

        // Never returns null. Examples: null gives "#Others", "Others" gives "#Others", "Finance"
        // gives "Finance".
        if (category == null) {
            return DEFAULT_CATEGORY;
        }

        if (OTHERS.equals(category)) {
            return DEFAULT_CATEGORY;
        }
        return category;
    }

    /**
     * Gets the categories of this folder
     * 
     * @return The categories
     */
    public List<String> getCategoryList() {
        // The empty list is a new object on each call, so adding to it does not change this
        // folder.
        if (categoryList == null) {
            // if not set yet
            return new ArrayList<String>();
        }
        else {
            // After setCategory this is a fixed-size list, so add and remove throw
            // UnsupportedOperationException.
            return categoryList;
        }
    }

    /**
     * Gets the name of the user who created the folder
     * 
     * @return The creator's name
     */
    public String getCreateUser() {
        return createUser == null ? "" : createUser;
    }

    /**
     * Gets the description for this folder
     * 
     * @return The description text
     */
    public String getDescription() {

        return description == null ? "" : description;
    }

    public String getDownloads() {
        return downloads;
    }

    @Override
    public String getEndPointWithQuery(String serviceUrl , WebserviceQuery queryParamsBuilder) {

        // Embeds the billing id and userId as they stand. The query builder is not used.
        return serviceUrl + "/doc-apis/docs/1.0/customers/" + getBillingId() + "/users/" + userId + "/folders";
    }

    @Override
    public ErrorResource getErrorResource() {
        return error;
    }

    /**
     * Gets the type of the file
     * 
     * @return The type text
     */
    public String getFileType() {

        // A folder that arrives with no type still reads as FOLDER.
        return fileType == null ? FOLDER : fileType;
    }

    /**
     * Gets the ID of this folder
     * 
     * @return The ID value
     */
    public String getFolderId() {

        return folderId;
    }

    /**
     * Gets the name of this folder
     * 
     * @return The name value
     */
    public String getName() {

        return name == null ? "" : name;
    }

    public String getNamedPath() {
        return namedPath == null ? "" : namedPath;
    }

    public String getObjVersion() {
        return objVersion == null ? "" : objVersion;
    }

    /**
     * Gets the ID of the owner of this folder
     * 
     * @return The owner ID value
     */
    public String getOwnerId() {

        return ownerId;
    }

    /**
     * Gets the ID of the parent of this folder
     * 
     * @return The parent folder ID value
     */
    public String getParentFolderId() {

        return parentFolderId == null ? "" : parentFolderId;
    }

    public String getPath() {
        // A missing path reads as the root "/".
        return path == null ? "/" : path;
    }

    @Override
    public XmlReader getPojofier() {
        return new XmlObjectReader();
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }

    /**
     * Gets file access setting bit-mask
     * 
     * @return The settings bitmask
     */
    public String getSettingsBitMask() {

        // A missing mask reads as "0", the same as the constructor default.
        return settingsBitMask == null ? "0" : settingsBitMask;
    }

    /**
     * Gets the file update setting bit-mask
     * 
     * @return The update bitmask
     */
    public String getUpdateBitMask() {

        return updateBitMask == null ? "0" : updateBitMask;
    }

    /**
     * Gets the last updated date
     * 
     * @return The update date
     */
    public String getUpdatedDate() {

        // Unlike most getters here, this has no fallback and returns the stored value as is.
        return updatedDate;
    }

    /**
     * Gets the MaaS360 User ID
     * 
     * @return The user ID
     */
    public String getUserId() {

        return userId == null ? "" : userId;
    }

    @Override
    public String getXmlRootTag() {
        // Must match the root element written by buildXmlRequestEntity.
        return "FolderView";
    }

    @Override
    public boolean shouldParseErrorResource() {
        return true;
    }

    /**
     * Sets the category for this folder
     * 
     * @param category The category text
     */
    public void setCategory(String category) {

        // The raw value is stored, so "Others" stays "Others" here and is mapped only by
        // getCategory.
        this.category = category;
        // category must not be null, because it is split. Examples: "Work,Travel" gives ["Work",
        // "Travel"], "" gives one empty entry, and "a,b," gives ["a", "b"] because trailing empty
        // parts are dropped.
        categoryList = Arrays.asList(category.split(","));
    }

    /**
     * Sets the name of the creating user
     * 
     * @param createUser The creating user
     */
    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * Sets the description for this folder
     * 
     * @param description The description text
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    @Override
    public void setErrorResource(ErrorResource errorResource) {
        // Must be an Error instance, otherwise the cast throws ClassCastException.
        this.error = (Error)errorResource;
    }

    /**
     * Sets the type of the file item
     * 
     * @param fileType The file type value
     */
    public void setFileType(String fileType) {

        this.fileType = fileType;
    }

    /**
     * Sets the ID for this folder
     * 
     * @param folderId The folder Id to set
     */
    public void setFolderId(String folderId) {

        this.folderId = folderId;
    }

    /**
     * Sets the name for this folder
     * 
     * @param name The name text
     */
    public void setName(String name) {

        this.name = name;
    }

    public void setNamedPath(String namedPath) {
        this.namedPath = namedPath;
    }

    public void setObjVersion(String objVersion) {
        this.objVersion = objVersion;
    }

    /**
     * Sets the ID of the owner
     * 
     * @param ownerId The owner ID
     */
    public void setOwnerId(String ownerId) {

        this.ownerId = ownerId;
    }

    /**
     * Sets the parent folder ID
     * 
     * @param parentFolderId The folder ID
     */
    public void setParentFolderId(String parentFolderId) {

        this.parentFolderId = parentFolderId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Sets file access setting bit-mask
     * 
     * @param settingsBitMask The bitmask value
     */
    public void setSettingsBitMask(String settingsBitMask) {

        this.settingsBitMask = settingsBitMask;
    }

    /**
     * Sets the file update setting bit-mask
     * 
     * @param updateBitMask The bitmask to set
     */
    public void setUpdateBitMask(String updateBitMask) {

        this.updateBitMask = updateBitMask ;
    }

    /**
     * Sets the last updated date after sanitizing it
     * 
     * @param updatedDate The last updated date
     */
    public void setUpdatedDate(String updatedDate) {

        // The stored value is whatever DocItemBase.sanitizeDate returns. getUpdatedDate can
        // therefore differ from the argument.
        this.updatedDate = DocItemBase.sanitizeDate(updatedDate);
    }

    /**
     * Sets the MaaS360 User ID
     * 
     * @param userId The ID of the user
     */
    public void setUserId(String userId) {

        this.userId = userId;
    }
}
