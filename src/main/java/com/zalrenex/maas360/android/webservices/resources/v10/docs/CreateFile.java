/*
 * Builds the request body for a file-creation web-service call and holds the file record that the
 * server returns. The constructor fills the fields, fixes the channel to JSON and creates an error
 * holder and a multipart boundary. buildRequestEntity picks the JSON or XML builder from
 * transmissionChannel, and each builder wraps its text in a multipart part named "docProperties"
 * that uses getBoundary. Response data arrives through copyGsonObject, which passes another
 * instance's getter values through the setters, so most null fields become their getter defaults.
 * userId is never set by the constructor, so setUserId must run before getEndPointWithQuery, or
 * the path contains the text "null".
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonDeSerialization;
import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonSerialization;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error;
import com.zalrenex.secure.EncryptionInfo;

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

import com.zalrenex.maas360.android.webservices.ErrorResource;
import unnamed.XmlReader;
import unnamed.XmlObjectReader;
import unnamed.Logger3;
import unnamed.StringUtils;
import unnamed.MultipartContent;
import unnamed.MultipartFormHelper;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.AuthToken;
import unnamed.WebServiceDebugFlags;

/**
 * This is a resource class for File information for "CREFIL" webservice
 * request.
 * 
 */

public class CreateFile extends AbstractWebserviceResource implements
		MultipartContent {

	/**
	 * Used as the tag for plain log lines; loggerName, with the same text, is used when logging
	 * exceptions.
	 */
	private static final String TAG = "CreateFile";
	private static final String loggerName = "CreateFile";

	/*
	 * Comma separated category string; setCategory also splits it into
	 * categoryList.
	 */
	@SerializedName("category")
	private String category;


	/**
	 * @return the categoryList
	 */
	public List<String> getCategoryList() {
		// categoryList is filled only by setCategory, so before that call this returns a fresh
		// empty list; changes made to that list are not kept on the object.
		return categoryList == null? new ArrayList<String>(): categoryList;
	}


	/**
	 * Filled by setCategory through Arrays.asList, so it is a fixed-size list: add or remove on it
	 * throws UnsupportedOperationException.
	 */
	List<String> categoryList;

	/**
	 * Serialized Property: Size of this file.
	 */
	@SerializedName("fileSize")
	private String fileSize;

	/**
	 * Serialized Property: Created By Person Number
	 */
	@SerializedName("createUser")
	private String createUser;

	/**
	 * Serialized Property: folder ID.
	 */
	@SerializedName("folderId")
	private String folderId;

	/**
	 * Serialized Property: folder path.
	 */
	@SerializedName("namedPath")
	private String namedPath;

	/**
	 * Serialized Property: File Name
	 */
	@SerializedName("name")
	private String name;

	/**
	 * Serialized Property: Folder Path
	 */
	@SerializedName("path")
	private String path;

	/**
	 * Serialized Property: Date of last update.
	 */
	@SerializedName("updatedDate")
	private String updatedDate;

	/**
	 * Serialized Property: Object Version.
	 */
	@SerializedName("objVersion")
	private String objVersion;

	/**
	 * User performing this action; excluded from serialization.
	 */
	@ExcludeFromGsonSerialization
	protected String userId;

	/**
	 * Serialized Property: Number of Downloads.
	 */
	@SerializedName("downloads")
	private String downloads;

	/**
	 * Serialized Property: Version
	 */
	@SerializedName("version")
	private String version;

	/**
	 * Serialized Property: Pre-signed url.
	 */
	@SerializedName("preSignedUrl")
	private String preSignedUrl;

	/**
	 * Serialized Property: Encryption key.
	 */
	@SerializedName("encKey")
	private String encKey;

	/**
	 * Serialized Property: Encryption Info for File
	 */
	@SerializedName(ENCRYPTION_INFO)
	@com.google.gson.annotations.SerializedName(ENCRYPTION_INFO)
	private MaasEncryptionInfo maasEncryptionInfo;

	/**
	 * Serialized Property: File URL
	 */
	@SerializedName("fileUrl")
	private String fileUrl;

	/**
	 * Serialized Property: SHA checksum
	 */
	@SerializedName("shaChecksum")
	private String shaChecksum;

	/**
	 * Serialized Property: SHA checksum Enc
	 */
	@SerializedName("shaChecksumEnc")
	private String shaChecksumEnc;

	/**
	 * Serialized Property: File type
	 */
	@SerializedName("fileType")
	private String fileType;

	/**
	 * Serialized Property: Settings BitMask
	 */
	@SerializedName("settingsBitMask")
	private String settingsBitMask;

	/**
	 * Serialized Property: File ID
	 */
	@SerializedName("id")
	@com.google.gson.annotations.SerializedName("id")
	protected String fileId;

	/**
	 * Serialized Property: File Description
	 */
	@SerializedName("description")
	protected String description;

	/**
	 * Serialized Property: Owner ID
	 */
	@SerializedName("ownerId")
	protected String ownerId;

	/**
	 * Serialized Property: File Name
	 */
	@SerializedName("fileName")
	private String fileName;

	/**
	 * Serialized Property: Storage_ID
	 */
	@SerializedName("storageId")
	private String storageId;

	/**
	 * Holds the server's error data; getErrorResource returns it and setErrorResource replaces it
	 * through a cast.
	 */
	@ExcludeFromGsonSerialization
	protected Error error;

	/**
	 * Excluded in both directions, so it never travels in the JSON; getBoundary recreates it if it
	 * is null, for instance when an instance was not built through this constructor.
	 */
	@ExcludeFromGsonSerialization
	@ExcludeFromGsonDeSerialization
	private String multipartBoundary;

	/**
	 * Receives request information from the client and creates the object.
	 * 
	 * @param billingId
	 *            the billingId
	 * @param name
	 *            the name
	 * @param folderId
	 *            the folderId
	 * @param shaChecksum
	 *            the shaChecksum
	 * @param shaChecksumEnc
	 *            the shaChecksumEnc
	 * @param encryptionInfo
	 *            the encryptionInfo
	 * @param settingsBitMask
	 *            the settingsBitMask
	 * @param fileSize
	 *            the fileSize
	 * @param category
	 *            the category
	 * @param fileName
	 *            the fileName
	 * @param createUser
	 *            the createUser
	 * @param fileType
	 *            the fileType
	 * @param fileUrl
	 *            the fileUrl
	 */
	public CreateFile(String billingId, String name, String folderId,
			String shaChecksum,
			String shaChecksumEnc,
			EncryptionInfo encryptionInfo,
			String settingsBitMask, String fileSize, String category,
			String fileName, String createUser, String fileType, String fileUrl) {

		super();
		// Billing id is kept by the superclass; the XML body and the endpoint URL both read it
		// back through getBillingId.
		setBillingId(billingId);
		this.name = name;
		this.folderId = folderId;
		this.shaChecksum = shaChecksum;
		this.shaChecksumEnc = shaChecksumEnc;

		// Encryption Information
		this.encKey = StringUtils.normalize(encryptionInfo != null ? encryptionInfo.getEncodedKey() : "");
		// None for a file the server doesn't encrypt (no encryptionInfo); the JSON body then leaves
		// it out. buildXmlRequestEntity reads it without a null check.
		maasEncryptionInfo = encryptionInfo == null ? null : new MaasEncryptionInfo(encryptionInfo);
		this.settingsBitMask = settingsBitMask;
		this.fileSize = fileSize;
		this.category = category;
		this.fileName = fileName;
		this.createUser = createUser;
		this.fileType = fileType;
		this.fileUrl = fileUrl;
		// Id, description and owner start empty, not null, because the server assigns them; the
		// XML builder writes them as empty elements.
		this.fileId = "";
		this.description = "";
		this.ownerId = "";
		// Fixed storage id constant; setStorageId or copyGsonObject can replace it later.
		this.storageId = AMAZON_STORAGE_ID;
		// With JSON selected here, buildRequestEntity takes the JSON branch unless
		// transmissionChannel is changed afterwards.
		this.transmissionChannel = ModelBase.TransmissionChannel.JSON;
		this.error = new Error();
		// Generated once per instance, so every part built on this object uses the same boundary.
		this.multipartBoundary = MultipartFormHelper.generateBoundary();
	}

	@Override
	public HttpEntity buildRequestEntity() {
		byte[] retVal = null;
		// Any channel other than XML or JSON, or a builder that fails and returns null, yields a
		// null entity rather than an empty one.
		switch (transmissionChannel) {
		case XML:
			retVal = buildXmlRequestEntity();
			break;
		case JSON:
			retVal = buildJsonRequestEntity();
			break;
		default:
			break;
		}
		return retVal == null ? null : new ByteArrayEntity(retVal);
	}

	/**
	 * Serializes this whole object with the gson instance from getGsonForSerialization, then wraps
	 * it as a multipart part and encodes it as UTF-8. On UnsupportedEncodingException it returns
	 * null and logs only when web-service debugging is on; since the Java platform must support
	 * UTF-8, that branch does not run in practice.
	 */
	private byte[] buildJsonRequestEntity() {
		byte[] retVal = null;
		String jsonString;
		try {
			jsonString = getGsonForSerialization().toJson(this);
			// The entity carries the encryption key, so its content is not logged
			Logger3.log(TAG,"Building string entiy for create file");
			// needsMultiPartEntity returns true in this class, so the wrapping always happens
			// unless a subclass overrides it.
			if (needsMultiPartEntity())
				jsonString = MultipartFormHelper.buildPart("docProperties",
						jsonString, getBoundary(), "UTF-8", "application/json");
			retVal = jsonString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			if (WebServiceDebugFlags.isWSDebugEnabled()) {
				Logger3.logException(loggerName, e, e.getLocalizedMessage());
			}
		}
		return retVal;
	}

	/**
	 * Builds a DOM tree with root FileView and child elements in the fixed order written here,
	 * then prints it with the transformer. Any parser or transformer failure returns null. If only
	 * the final UTF-8 encoding fails, retVal already holds the unwrapped XML bytes and those are
	 * returned.
	 */
	private byte[] buildXmlRequestEntity() {
		byte[] retVal = null;
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		try {
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			Document document = documentBuilder.newDocument();
			final org.w3c.dom.Element fileViewRootElement = document
					.createElement("FileView");
			// The root element name matches what getXmlRootTag reports for parsing responses.
			document.appendChild(fileViewRootElement);

			org.w3c.dom.Element idE = document.createElement(ELEMENT_ID);
			idE.appendChild(document.createTextNode(fileId));
			fileViewRootElement.appendChild(idE);

			org.w3c.dom.Element description = document
					.createElement(ELEMENT_DESCRIPTION);
			description.appendChild(document
					.createTextNode(this.description));
			fileViewRootElement.appendChild(description);

			org.w3c.dom.Element ownerIdE = document
					.createElement(ELEMENT_OWNER_ID);
			ownerIdE.appendChild(document.createTextNode(ownerId));
			fileViewRootElement.appendChild(ownerIdE);

			// Element name comes from BILLING_ID, and the value comes from the superclass field
			// set in the constructor.
			org.w3c.dom.Element billingIdE = document.createElement(BILLING_ID);
			billingIdE.appendChild(document.createTextNode(getBillingId()));
			fileViewRootElement.appendChild(billingIdE);

			org.w3c.dom.Element nameE = document.createElement(ELEMENT_NAME);
			nameE.appendChild(document.createTextNode(name));
			fileViewRootElement.appendChild(nameE);

			org.w3c.dom.Element folderIdE = document
					.createElement(ELEMENT_FOLDER_ID);
			folderIdE.appendChild(document.createTextNode(folderId));
			fileViewRootElement.appendChild(folderIdE);

			org.w3c.dom.Element shaChecksumE = document
					.createElement(ELEMENT_SHA);
			shaChecksumE.appendChild(document.createTextNode(shaChecksum));
			fileViewRootElement.appendChild(shaChecksumE);

			org.w3c.dom.Element shaChecksumEncE = document
					.createElement(ELEMENT_ENC_SHA);
			shaChecksumEncE.appendChild(document.createTextNode(shaChecksumEnc));
			fileViewRootElement.appendChild(shaChecksumEncE);

			// This top-level encKey element carries the normalized key from the constructor; a
			// second element with the same name sits inside encryptionInfo with the value from
			// MaasEncryptionInfo.
			org.w3c.dom.Element encryptionKeyE = document
					.createElement(ELEMENT_ENC_KEY);
			encryptionKeyE.appendChild(document.createTextNode(encKey));
			fileViewRootElement.appendChild(encryptionKeyE);

			// Encryption Info Node
			org.w3c.dom.Element encryptionInfo = document
					.createElement(ELEMENT_ENC_INFO);

			// The four children of the encryptionInfo element (iv, type, encoding, encKey) all
			// read their values from maasEncryptionInfo.
			org.w3c.dom.Element ivNode = document.createElement(ELEMENT_IV);
			ivNode.appendChild(document
					.createTextNode(maasEncryptionInfo.getEncIv()));
			encryptionInfo.appendChild(ivNode);

			org.w3c.dom.Element typeNode = document.createElement(ELEMENT_TYPE);
			typeNode.appendChild(document.createTextNode(maasEncryptionInfo
					.getType()));
			encryptionInfo.appendChild(typeNode);

			org.w3c.dom.Element encodingNode = document
					.createElement(ELEMENT_ENCODING);
			encodingNode.appendChild(document.createTextNode(maasEncryptionInfo
					.getEncoding()));
			encryptionInfo.appendChild(encodingNode);

			org.w3c.dom.Element encKeyNode = document
					.createElement(ELEMENT_ENC_KEY);
			encKeyNode.appendChild(document.createTextNode(maasEncryptionInfo
					.getEncKey()));
			encryptionInfo.appendChild(encKeyNode);
			// The encryptionInfo element is attached to the root only after its four children, so
			// it lands between encKey and fileUrl in document order.
			fileViewRootElement.appendChild(encryptionInfo);
			// Encryption Info Node
			org.w3c.dom.Element fileUrlE = document
					.createElement(ELEMENT_FILE_URL);
			fileUrlE.appendChild(document
					.createTextNode(fileUrl));
			fileViewRootElement.appendChild(fileUrlE);

			org.w3c.dom.Element storageId = document
					.createElement(ELEMENT_STORAGE_ID);
			storageId.appendChild(document
					.createTextNode(this.storageId));
			fileViewRootElement.appendChild(storageId);

			org.w3c.dom.Element settingsBitMaskE = document
					.createElement(ELEMENT_SETTINGS_BIT_MASK);
			settingsBitMaskE.appendChild(document
					.createTextNode(settingsBitMask));
			fileViewRootElement.appendChild(settingsBitMaskE);

			org.w3c.dom.Element fileSizeE = document
					.createElement(ELEMENT_FILE_SIZE);
			fileSizeE.appendChild(document
					.createTextNode(fileSize));
			fileViewRootElement.appendChild(fileSizeE);

			org.w3c.dom.Element fileNameE = document
					.createElement(ELEMENT_FILE_NAME);
			fileNameE.appendChild(document
					.createTextNode(fileName));
			fileViewRootElement.appendChild(fileNameE);

			org.w3c.dom.Element createUserE = document
					.createElement(ELEMENT_CREATE_USER);
			createUserE.appendChild(document
					.createTextNode(createUser));
			fileViewRootElement.appendChild(createUserE);

			org.w3c.dom.Element fileTypeE = document
					.createElement(ELEMENT_FILE_TYPE);
			fileTypeE.appendChild(document
					.createTextNode(fileType));
			fileViewRootElement.appendChild(fileTypeE);

			TransformerFactory factory = TransformerFactory.newInstance();
			// newTransformer with no stylesheet is the identity transform, so the DOM is written
			// out unchanged as XML text.
			Transformer transformer = factory.newTransformer();
			DOMSource domSource = new DOMSource(document);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);
			transformer.transform(domSource, result);
			retVal = baos.toByteArray();
			// Decoded to a String so the XML can be embedded in the multipart part text.
			String xmlString = new String(retVal);
			// The entity carries the encryption key, so its content is not logged
			Logger3.log(TAG,"Building string entity for create file");
			// When a multipart entity is needed, the XML is wrapped as the "docProperties" part
			// with type application/xml and re-encoded as UTF-8; otherwise the transformer's bytes
			// are returned as they are.
			if (needsMultiPartEntity()) {
				xmlString = MultipartFormHelper.buildPart("docProperties",
						xmlString, getBoundary(), "UTF-8", "application/xml");

				retVal = xmlString.getBytes("UTF-8");
			}

		} catch (ParserConfigurationException e) {
			// Each failure is logged only in debug mode and is otherwise silent; the caller sees
			// just the null or unwrapped result.
			if (WebServiceDebugFlags.isWSDebugEnabled()) {
				Logger3.logException(loggerName, e, e.getLocalizedMessage());
			}
		} catch (TransformerConfigurationException e) {
			if (WebServiceDebugFlags.isWSDebugEnabled()) {
				Logger3.logException(loggerName, e, e.getLocalizedMessage());
			}
		} catch (TransformerException e) {
			if (WebServiceDebugFlags.isWSDebugEnabled()) {
				Logger3.logException(loggerName, e, e.getLocalizedMessage());
			}
		} catch (UnsupportedEncodingException e) {
			if (WebServiceDebugFlags.isWSDebugEnabled()) {
				Logger3.logException(loggerName, e, e.getLocalizedMessage());
			}
		}
		return retVal;
	}

	@Override
	public String getRequestType() {
		// Request type code "CREFIL" that identifies this call to the web-service layer.
		return REQUEST_TYPE;
	}

	@Override
	public AuthToken getAuthToken() {
		// Uses the device-level token from the inherited authTokenManager, not a user token.
		return authTokenManager.retrieveDeviceAuthToken();
	}

	@Override
	public String getEndPointWithQuery(String mdmBaseUrl, WebserviceQuery requestOptions) {
		// requestOptions is ignored. Example: base B, billing id 42 and userId u7 give
		// B/doc-apis/docs/1.0/customers/42/users/u7/files.
		return mdmBaseUrl + "/doc-apis/docs/1.0/customers/" + getBillingId()
				+ "/users/" + userId + "/files";
	}

	@Override
	public String getContentTypeHeader() {
		// Fixed type matching the multipart body that both builders produce while
		// needsMultiPartEntity returns true.
		return "multipart/form-data";
	}

	/**
	 * Returned by getCategory in place of a null category or the exact text "Others".
	 */
	private static final String DEFAULT_CATEGORY = "#Others";
	private static final String OTHERS = "Others";

	/**
	 * Only an exact match is replaced: null and "Others" both give "#Others", while "Work,Others"
	 * is returned unchanged. Because this never returns null, copyGsonObject can pass its result
	 * to setCategory safely.
	 */
	public String getCategory() {
		if (category == null){
			return DEFAULT_CATEGORY;
		}else if(OTHERS.equals(category)){
			return DEFAULT_CATEGORY;
		}
		return category;
	}

	public String getCreateUser() {
		return createUser == null ? "" : createUser;
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	/**
	 * Count-like fields such as downloads, fileSize, settingsBitMask and updatedDate default to
	 * "0" rather than "".
	 */
	public String getDownloads() {
		return downloads == null ? STRING_ZERO : downloads;
	}

	public String getEncKey() {
		return encKey == null ? "" : encKey;
	}

	/**
	 * Unlike most getters here, this one has no default, so copyGsonObject can copy a null id;
	 * getMaasEncryptionInfo behaves the same way.
	 */
	public String getFileId() {
		return fileId;
	}

	public String getFileName() {
		return fileName == null ? "" : fileName;
	}

	public String getFileSize() {
		return fileSize == null ? STRING_ZERO : fileSize;
	}

	public String getFileType() {
		return fileType == null ? "" : fileType;
	}

	public String getFileUrl() {
		return fileUrl == null ? "" : fileUrl;
	}

	public String getFolderId() {
		return folderId == null ? "" : folderId;
	}

	public MaasEncryptionInfo getMaasEncryptionInfo() {
		return maasEncryptionInfo;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getNamedPath() {
		return namedPath == null ? "" : namedPath;
	}

	public String getObjVersion() {
		return objVersion == null ? "" : objVersion;
	}

	public String getOwnerId() {
		return ownerId == null ? "" : ownerId;
	}

	/**
	 * Path defaults to the root "/" rather than "".
	 */
	public String getPath() {
		return path == null ? "/" : path;
	}

	public String getPreSignedUrl() {
		return preSignedUrl == null ? "" : preSignedUrl;
	}

	public String getSettingsBitMask() {
		return settingsBitMask == null ? STRING_ZERO : settingsBitMask;
	}

	public String getShaChecksum() {
		return shaChecksum == null ? "" : shaChecksum;
	}

	public String getShaChecksumEnc() {
		return shaChecksumEnc == null ? "" : shaChecksumEnc;
	}

	public String getStorageId() {
		return storageId == null ? "" : storageId;
	}

	public String getUpdatedDate() {
		return updatedDate == null ? STRING_ZERO : updatedDate;
	}

	public String getUserId() {
		return userId == null ? "" : userId;
	}

	public String getVersion() {
		return version == null ? "" : version;
	}

	@Override
	public ErrorResource getErrorResource() {
		return error;
	}

	/**
	 * Also rebuilds categoryList by splitting on commas with no trimming: "a,b" gives [a, b], "a,
	 * b" gives [a, " b"], "a,," gives [a] because split drops trailing empty strings, and "" gives
	 * [""]. A null argument throws NullPointerException from split.
	 */
	public void setCategory(String category) {
		this.category = category;
		categoryList = Arrays.asList(category.split(","));
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public void setEncKey(String encKey) {
		this.encKey = encKey;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setMaasEncryptionInfo(MaasEncryptionInfo maasEncryptionInfo) {
		this.maasEncryptionInfo = maasEncryptionInfo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNamedPath(String namedPath) {
		this.namedPath = namedPath;
	}

	public void setObjVersion(String objVersion) {
		this.objVersion = objVersion;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPreSignedUrl(String preSignedUrl) {
		this.preSignedUrl = preSignedUrl;
	}

	public void setSettingsBitMask(String settingsBitMask) {
		this.settingsBitMask = settingsBitMask;
	}

	public void setShaChecksum(String shaChecksum) {
		this.shaChecksum = shaChecksum;
	}

	public void setShaChecksumEnc(String shaChecksumEnc) {
		this.shaChecksumEnc = shaChecksumEnc;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}

	public void setUpdatedDate(String updatedDate) {
		// The stored value is whatever DocItemBase.sanitizeDate returns, not the raw argument.
		this.updatedDate = DocItemBase.sanitizeDate(updatedDate);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void setErrorResource(ErrorResource errorResource) {
		// Throws ClassCastException if the resource is not this package's Error type.
		this.error = (Error) errorResource;
	}

    @Override
	public String getBoundary() {
		// Lazily recreates a boundary when the field is null, so callers always get a non-null
		// value; once set, it stays the same.
		if (multipartBoundary == null) {
			multipartBoundary = MultipartFormHelper.generateBoundary();
		}
		return multipartBoundary;
	}

    @Override
    public String getXmlRootTag() {
        // Same root name as the element the XML builder creates.
        return "FileView";
    }

    @Override
    public XmlReader getPojofier() {
        // A new reader is returned on each call, so no parsing state is shared between responses.
        return new XmlObjectReader();
    }

    /**
     * Always true here; both request builders check it before wrapping their output in a multipart
     * part.
     */
    public boolean needsMultiPartEntity() {
        return true;
    }

    @Override
    public boolean shouldParseErrorResource() {
        // Tells the web-service layer to parse the error resource from the response.
        return true;
    }

    @Override
    public <T> void copyGsonObject(T fileResource) {
        super.copyGsonObject(fileResource);
        CreateFile createFileResource = (CreateFile)fileResource;
        setCategory(createFileResource.getCategory());
        setCreateUser(createFileResource.getCreateUser());
        setDescription(createFileResource.getDescription());
        setDownloads(createFileResource.getDownloads());
        setEncKey(createFileResource.getEncKey());
        setFileId(createFileResource.getFileId());
        setFileName(createFileResource.getFileName());
        setFileSize(createFileResource.getFileSize());
        setFileType(createFileResource.getFileType());
        setFileUrl(createFileResource.getFileUrl());
        setFolderId(createFileResource.getFolderId());
        setMaasEncryptionInfo(createFileResource.getMaasEncryptionInfo());
        setName(createFileResource.getName());
        setNamedPath(createFileResource.getNamedPath());
        setObjVersion(createFileResource.getObjVersion());
        setOwnerId(createFileResource.getOwnerId());
        setPath(createFileResource.getPath());
        setPreSignedUrl(createFileResource.getPreSignedUrl());
        setSettingsBitMask(createFileResource.getSettingsBitMask());
        setShaChecksum(createFileResource.getShaChecksum());
        setShaChecksumEnc(createFileResource.getShaChecksumEnc());
        setStorageId(createFileResource.getStorageId());
        setUpdatedDate(createFileResource.getUpdatedDate());
        setUserId(createFileResource.getUserId());
        setVersion(createFileResource.getVersion());
    }


    /**
     * Default text the count-like getters return when their field is null.
     */
    protected static final String STRING_ZERO = "0";

	/**
	 * Storage id that the constructor assigns to every new instance.
	 */
	private static final String AMAZON_STORAGE_ID = "3";
	/**
	 * Returned by getRequestType.
	 */
	private static final String REQUEST_TYPE = "CREFIL";

    /**
     * Element names for the XML body; each matches the key given by SerializedName on the same
     * field in the JSON form.
     */
    private static final String ELEMENT_FILE_URL = "fileUrl";
    private static final String ELEMENT_FILE_TYPE = "fileType";
    private static final String ELEMENT_DOWNLOADS = "downloads";
    private static final String ELEMENT_SETTINGS_BIT_MASK = "settingsBitMask";
    private static final String ELEMENT_PRESIGNED_URL = "preSignedUrl";
    private static final String ELEMENT_OBJ_VERSION = "objVersion";
    private static final String ELEMENT_NAMED_PATH = "namedPath";
    private static final String ELEMENT_FILE_NAME = "fileName";
    private static final String ELEMENT_FOLDER_ID = "folderId";
    private static final String ELEMENT_CREATE_USER = "createUser";
    private static final String ELEMENT_FILE_SIZE = "fileSize";
    private static final String ELEMENT_SHA = "shaChecksum";
    private static final String ELEMENT_STORAGE_ID = "storageId";
    private static final String ELEMENT_ENC_SHA = "shaChecksumEnc";
    private static final String ELEMENT_ENC_KEY = "encKey";
    private static final String ELEMENT_ENC_INFO = "encryptionInfo";
    private static final String ELEMENT_NAME = "name";
    private static final String ELEMENT_OWNER_ID = "ownerId";
    private static final String ELEMENT_UPDATED_DATE = "updatedDate";
    private static final String ELEMENT_PATH = "path";
    private static final String ELEMENT_DESCRIPTION = "description";
    private static final String ELEMENT_ID = "id";
    private static final String ELEMENT_VERSION = "version";
    private static final String ELEMENT_IV = "iv";
    private static final String ELEMENT_ENCODING = "encoding";
    private static final String ELEMENT_TYPE = "type";
    private static final String ELEMENT_CATEGORY = "category";
    private static final String BILLING_ID = "billingId";
    /**
     * Shared by both SerializedName annotations on maasEncryptionInfo, and the same text as
     * ELEMENT_ENC_INFO.
     */
    private static final String ENCRYPTION_INFO = "encryptionInfo";
}
