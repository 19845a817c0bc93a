/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2;

/**
 * Where the client sends its requests. Defaults are Box's own hosts; each can be pointed elsewhere
 * (e.g. a server on this machine) by a system property or by the setters:
 * box.api.url (default https://api.box.com/2.0), box.upload.url (default https://upload.box.com/api/2.0),
 * box.oauth.url (token endpoint base, default https://api.box.com/oauth2),
 * box.authorize.url (sign-in page, default https://account.box.com/api/oauth2/authorize).
 */
public class BoxConfig {
    private static String apiUrl;
    private static String uploadUrl;
    private static String oauthUrl;
    private static String authorizeUrl;

    private static String pick(String set, String property, String def) {
        return set != null ? set : System.getProperty(property, def);
    }

    public static String getApiUrl() {
        return pick(apiUrl, "box.api.url", "https://api.box.com/2.0");
    }

    public static String getUploadUrl() {
        return pick(uploadUrl, "box.upload.url", "https://upload.box.com/api/2.0");
    }

    public static String getOAuthUrl() {
        return pick(oauthUrl, "box.oauth.url", "https://api.box.com/oauth2");
    }

    public static String getAuthorizeUrl() {
        return pick(authorizeUrl, "box.authorize.url", "https://account.box.com/api/oauth2/authorize");
    }

    public static void setApiUrl(String url) {
        apiUrl = url;
    }

    public static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    public static void setOAuthUrl(String url) {
        oauthUrl = url;
    }

    public static void setAuthorizeUrl(String url) {
        authorizeUrl = url;
    }
}
