/*
 * Builds the XML body for a mixed-auth request: user name, password, domain and an app access key,
 * all inside a mixedAuth element. Callers fill the fields through the setters before the XML is
 * built. Its token hooks do nothing, so this class stores no token from the reply.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.auth;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.zalrenex.maas360.android.webservices.AuthToken;

public class MixedAuth extends AuthResource {
    private static final String REQUEST_TYPE = "MXAUTH";
    /**
     * XML starting element name
     */
    private static final String TAG_XML_CHILD = "mixedAuth";
    // Elements
    private static final String TAG_XML_USERNAME = "userName";
    private static final String TAG_XML_PASSWORD = "password";
    private static final String TAG_XML_DOMAIN = "domain";

    private String userName;
    private String password;
    private String domain;
    private String userTokenId;

    /**
     * Adds four child elements to the given root in a fixed order: userName, password, domain,
     * then appAccessKey. The order in the XML follows the order of the appendChild calls, so
     * moving a block changes the element order.
     */
    @Override
    public void appendElementsToChild(Document xmlDoc, Element rootElement) {
        // Creating username elements
        Element usernameElem = xmlDoc.createElement(TAG_XML_USERNAME);
        usernameElem.appendChild(xmlDoc.createTextNode(userName));
        rootElement.appendChild(usernameElem);

        // Creating password element
        Element passwordElem = xmlDoc.createElement(TAG_XML_PASSWORD);
        passwordElem.appendChild(xmlDoc.createTextNode(password));
        rootElement.appendChild(passwordElem);

        // Creating domain element
        Element domainElem = xmlDoc.createElement(TAG_XML_DOMAIN);
        domainElem.appendChild(xmlDoc.createTextNode(domain));
        rootElement.appendChild(domainElem);
	    
	    /* Creating appAccessKey element */
        Element appAccessKey = xmlDoc.createElement("appAccessKey");
        // The key comes from the inherited getAppAccessKey, not from a field of this class, so no
        // setter here controls it.
        appAccessKey.appendChild(xmlDoc.createTextNode(getAppAccessKey()));
        rootElement.appendChild(appAccessKey);
    }
    
    public String getDomain() {
        return domain;
    }

    /**
     * Creates only the empty mixedAuth element with no children here, and attaches it nowhere.
     */
    @Override
    public Element getChildAuthElem(Document xmlDoc) {
        Element mxAuthRoot = xmlDoc.createElement(TAG_XML_CHILD);

        return mxAuthRoot;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }

    public String getUserTokenId() {
        return userTokenId;
    }

    public String getUsername() {
        return userName;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserTokenId(String userTokenId) {
        this.userTokenId = userTokenId;
    }

    /**
     * Left empty, so a token passed in is dropped, unlike the refresh classes, which hand theirs
     * to authTokenManager.
     */
    @Override
    public void storeToken(AuthToken token) {
        // Not applicable
    }

    /**
     * Empty as well, so nothing is persisted after this request.
     */
    @Override
    public void handleTokenPersistence() {
        // Not applicable
    }
}
