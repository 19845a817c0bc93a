/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2;

import com.box.boxjavalibv2.authorization.OAuthRefreshListener;
import com.box.boxjavalibv2.dao.BoxObject;
import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.box.boxjavalibv2.dao.IAuthData;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;
import com.box.boxjavalibv2.jsonparsing.BoxResourceHub;
import com.box.boxjavalibv2.resourcemanagers.BoxFilesManagerImpl;
import com.box.boxjavalibv2.resourcemanagers.BoxFoldersManager;
import com.box.boxjavalibv2.resourcemanagers.BoxItemsManager;
import com.box.boxjavalibv2.resourcemanagers.BoxOAuthManager;
import com.box.boxjavalibv2.resourcemanagers.BoxUsersManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** A Box session: the app's client id and secret, the user's OAuth tokens and the resource managers. */
public class BoxClient {
    private final String clientId;
    private final String clientSecret;
    private final BoxResourceHub hub;
    private final BoxJSONParser parser;
    private final BoxConfig config;
    private BoxOAuthToken authData;
    private final List<OAuthRefreshListener> refreshListeners = new ArrayList<OAuthRefreshListener>();

    public BoxClient(String clientId, String clientSecret, BoxResourceHub hub, BoxJSONParser parser, BoxConfig config) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.hub = hub != null ? hub : new BoxResourceHub();
        this.parser = parser != null ? parser : new BoxJSONParser(this.hub);
        this.config = config != null ? config : new BoxConfig();
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public BoxResourceHub getResourceHub() {
        return hub;
    }

    public BoxJSONParser getJSONParser() {
        return parser;
    }

    public BoxConfig getConfig() {
        return config;
    }

    /** Takes these tokens for the following requests. */
    public void authenticate(IAuthData data) {
        authData = toToken(data);
    }

    public boolean isAuthenticated() {
        return authData != null && authData.getAccessToken() != null && !authData.getAccessToken().isEmpty();
    }

    public BoxOAuthToken getAuthData() throws AuthFatalFailureException {
        if (authData == null) {
            throw new AuthFatalFailureException("Box client is not authenticated");
        }
        return authData;
    }

    public String getAccessToken() throws AuthFatalFailureException {
        if (!isAuthenticated()) {
            throw new AuthFatalFailureException("Box client has no access token");
        }
        return authData.getAccessToken();
    }

    public void addOAuthRefreshListener(OAuthRefreshListener listener) {
        refreshListeners.add(listener);
    }

    /** New tokens from a refresh: kept and handed to the refresh listeners. */
    public void onTokensRefreshed(IAuthData data) {
        authData = toToken(data);
        for (OAuthRefreshListener l : refreshListeners) {
            l.onRefresh(authData);
        }
    }

    private BoxOAuthToken toToken(IAuthData data) {
        if (data == null) {
            return null;
        }
        try {
            BoxOAuthToken token = hub.getOAuthClass().getDeclaredConstructor().newInstance();
            if (data instanceof BoxObject) {
                token.setFields(new LinkedHashMap<String, Object>(((BoxObject) data).getFields()));
            } else {
                token.getFields().put("access_token", data.getAccessToken());
                token.getFields().put("refresh_token", data.getRefreshToken());
                token.getFields().put("expires_in", data.getExpiresIn());
            }
            return token;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public BoxFoldersManager getFoldersManager() {
        return new BoxFoldersManager(this);
    }

    public BoxFilesManagerImpl getFilesManager() {
        return new BoxFilesManagerImpl(this);
    }

    public BoxUsersManager getUsersManager() {
        return new BoxUsersManager(this);
    }

    public BoxItemsManager getBoxItemsManager() {
        return new BoxItemsManager(this);
    }

    public BoxOAuthManager getOAuthManager() {
        return new BoxOAuthManager(this);
    }
}
