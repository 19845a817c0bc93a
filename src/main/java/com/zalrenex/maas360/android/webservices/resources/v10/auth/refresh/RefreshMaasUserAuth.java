/*
 * Builds the body for refreshing a MaaS user's token: a maaS360UserAuth element with the user name
 * and the inherited refresh token. It uses the shared refresh endpoint and stores results in the
 * MaaS-user slots of authTokenManager.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.auth.refresh;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.zalrenex.maas360.android.webservices.AuthToken;

public class RefreshMaasUserAuth extends RefreshAuthTokenResource {

    private static final String REQUEST_TYPE = "REFMSU";
    
    // Elements
    private static final String TAG_XML_USERNAME = "userName";
    private static final String TAG_XML_REFRESH_TOKEN = "refreshToken";

    private static final String TAG_XML_CHILD = "maaS360UserAuth";

    /**
     * Set through setUsername before the XML is built; it is written as the userName element.
     */
    private String username;

    /**
     * Appends userName and then refreshToken; the token value comes from getRefreshToken in the
     * parent.
     */
    @Override
    public void appendElementsToChild(Document xmlDoc, Element rootElement) {
        // Creating username elements
        Element usernameElem = xmlDoc.createElement(TAG_XML_USERNAME);
        usernameElem.appendChild(xmlDoc.createTextNode(username));
        rootElement.appendChild(usernameElem);

        // Creating refresh token
        Element refreshTokenElem = xmlDoc.createElement(TAG_XML_REFRESH_TOKEN);
        refreshTokenElem.appendChild(xmlDoc.createTextNode(getRefreshToken()));
        rootElement.appendChild(refreshTokenElem);

    }

    /**
     * Returns a new maaS360UserAuth element that has no children yet.
     */
    @Override
    public Element getChildAuthElem(Document xmlDoc) {
        Element msuAuthRoot = xmlDoc.createElement(TAG_XML_CHILD);

        return msuAuthRoot;
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Writes to the MaaS-user refresh-token slot, which is separate from the AD-user and device
     * slots.
     */
    @Override
    public void storeRefreshToken(String refreshToken) {
        authTokenManager.storeMaasUserAuthRefreshToken(refreshToken);
    }

    /**
     * Stores the auth token from the reply under the MaaS360 user entry.
     */
    @Override
    public void storeToken(AuthToken token) {
        authTokenManager.storeMaaS360UserAuthToken(token);
    }

}
