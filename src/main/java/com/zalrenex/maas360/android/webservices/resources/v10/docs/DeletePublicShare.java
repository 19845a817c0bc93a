/*
 * Builds the request that removes public shares from the doc store, either for a given list of
 * file IDs or, when no list is given, for the user as a whole. The constructors store the user ID
 * and the optional ID list and set the channel to JSON. buildRequestEntity then picks the JSON or
 * XML body builder from transmissionChannel, while getEndPointWithQuery chooses the URL with the
 * same non-empty-list test that the XML builder uses. The response is declared as a plain blank
 * body.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonSerialization;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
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

import unnamed.Logger3;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.AuthToken;
import unnamed.WebServiceDebugFlags;

/**
 * Resource to delete public share instances in MaaS360 public docstore
 * 
 */
public class DeletePublicShare extends AbstractWebserviceResource {
    
    private static final String logger = DeletePublicShare.class.getSimpleName();
    
    private static final String REQUEST_TYPE = "DELPSH";

    /**
     * Element name written once for each file ID in the XML body, so the list is sent as repeated
     * sibling elements rather than a nested container.
     */
    private static final String TAG_FILE_ID_LIST = "fileIdList";
    
    /**
     * Kept out of the JSON body because the user ID reaches the server through the endpoint path
     * built in getEndPointWithQuery.
     */
    @ExcludeFromGsonSerialization
    private String userId;
    
    /**
     * A null or empty list selects the user-wide endpoint and an empty XML body. A non-empty list
     * selects the per-file endpoint.
     */
    private List<String> fileIdList;
    
    /**
     * Constructor with userId and fileId to process batch delete of public shares
     * 
     * @param userId The MaaS360 User ID whose public shares are to be deleted
     * @param fileIdList The ID list of the filed objects whose public share is to be removed
     */
    public DeletePublicShare(String userId, List<String> fileIdList) {

        this.userId = userId;
        this.fileIdList = fileIdList;
        this.transmissionChannel = ModelBase.TransmissionChannel.JSON;
    }

    /**
     * Constructor without file IDs, targeting the public shares of the user
     * 
     * @param userId The MaaS360 User ID whose public shares are to be deleted
     */
    public DeletePublicShare(String userId) {

        // fileIdList stays null here, so getEndPointWithQuery returns the user-wide path and the
        // XML builder yields an empty body.
        this.userId = userId;
        this.transmissionChannel = ModelBase.TransmissionChannel.JSON;
    }
    
    /**
     * Serializes this whole object with the base class's Gson settings. On an encoding failure it
     * logs a warning and returns null, which makes buildRequestEntity return no entity.
     */
    private byte[] buildJsonRequestEntity() {
        byte[] jsonStringBytes = null;
        try {
            String jsonString = super.getGsonForSerialization().toJson(this);
            Logger3.debug(logger , "Building json entity for delete public share:" + jsonString);
            jsonStringBytes = jsonString.getBytes("UTF-8");
            
        }catch (UnsupportedEncodingException e) {
            Logger3.logWarning(logger, e);
        }
        return jsonStringBytes;
    }

    @Override
    public HttpEntity buildRequestEntity() {

        byte[] requestEntity = null;
        // Any channel other than XML or JSON leaves requestEntity null, and the method then
        // returns null instead of an empty entity.
        switch (transmissionChannel) {
        case XML:
            requestEntity = buildXmlRequestEntity();
            break;
        case JSON:
            requestEntity = buildJsonRequestEntity();
            break;
        }
        return requestEntity == null ? null : new ByteArrayEntity(requestEntity);
    }
    
    /**
     * For IDs ["a", "b"] this produces a MultipleDocPayload root with two fileIdList children
     * holding "a" and "b". A null or empty list returns a zero-length array, not null, so an empty
     * entity is still sent. Any parser, transformer or encoding exception leaves the result null
     * and is logged only when web service debugging is enabled.
     */
    public byte[] buildXmlRequestEntity( ) {

        byte[] xmlDocumentBytes = null;
        try {
            if (fileIdList != null && fileIdList.size() > 0 ) {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
                Document doc = docBuilder.newDocument();

                Element rootElement = doc.createElement("MultipleDocPayload");
                doc.appendChild(rootElement);
                Element element = null;

                for (String fileId : fileIdList) {
                    element = doc.createElement(TAG_FILE_ID_LIST);
                    element.appendChild(doc.createTextNode(fileId));
                    rootElement.appendChild(element);
                }

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = null;
                transformer = transformerFactory.newTransformer();
                DOMSource source = new DOMSource(doc);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                StreamResult result = new StreamResult(baos);
                transformer.transform(source, result);
                xmlDocumentBytes = baos.toByteArray();
                
                // Decoded with the platform default charset only to build the debug log line. The
                // bytes sent are the transformer's output unchanged.
                String buildXmlDocument = new String(xmlDocumentBytes);
                Logger3.debug(logger , "Building xml string entity for delete public share:" + buildXmlDocument);
            }
            else {
                // An empty string encodes to a zero-length array, which keeps the result non-null
                // for the empty-list case.
                xmlDocumentBytes = new String("").getBytes("UTF-8");
            }
        }
        catch (ParserConfigurationException pce) {
            if (WebServiceDebugFlags.isWSDebugEnabled()) {
                Logger3.logError(logger, pce);
            }
        }
        catch (TransformerConfigurationException tce) {
            if (WebServiceDebugFlags.isWSDebugEnabled()) {
                Logger3.logError(logger, tce);
            }
        }
        catch (TransformerException tfe) {
            if (WebServiceDebugFlags.isWSDebugEnabled()) {
                Logger3.logError(logger, tfe);
            }
        }
        catch (UnsupportedEncodingException e) {
            if (WebServiceDebugFlags.isWSDebugEnabled()) {
                Logger3.logError(logger, e);
            }
        }
        return xmlDocumentBytes;
    }

    @Override
    public AuthToken getAuthToken() {
        return authTokenManager.retrieveDeviceAuthToken();
    }

    @Override
    public String getEndPointWithQuery(String serviceUrl , WebserviceQuery queryParamsBuilder) {

        // With billing ID B and user U, a non-empty list gives serviceUrl +
        // "/doc-apis/docs/1.0/customers/B/users/U/files/publicShare". Otherwise the path ends in
        // "/users/U//user/publicShare", double slash included.
        if (fileIdList != null && fileIdList.size() > 0) {
            return serviceUrl + "/doc-apis/docs/1.0/customers/" + getBillingId() + "/users/" + userId + "/files/publicShare";
        }
        else {
            return serviceUrl + "/doc-apis/docs/1.0/customers/" + getBillingId() + "/users/" + userId + "//user/publicShare";
        }
    }

    /**
     * Gets the list of fileIds whose share are to be deleted
     * 
     * @return The list of fileIds
     */
    public List<String> getFileId() {

        return fileIdList;
    }

    @Override
    public String getRequestType() {

        return REQUEST_TYPE;
    }
    
    /**
     * Gets the MaaS360 user Id of the user
     * 
     * @return The MaaS360 user ID
     */
    public String getUserId() {

        return userId;
    }
    
    /**
     * Sets list of fileIds whose share to be deleted
     * 
     * @param fileIdList The list of file Ids
     */
    public void setFileId(List<String> fileIdList) {

        this.fileIdList = fileIdList;
    }

    /**
     * Sets the MaaS360 User ID
     * 
     * @param userId The MaaS360 user ID value
     */
    public void setUserId(String userId) {

        this.userId = userId;
    }

    @Override
    public boolean hasPlainBlankResponse() {
        
        // Tells the caller to expect a blank response body rather than a document to parse.
        return true;
    }
}
