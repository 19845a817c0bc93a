/*
 * Shows a web sign-in page in a WebView, loading the URL passed in the "webViewUri" extra, and
 * reports the outcome to the caller. After each page finishes loading, its URL is inspected. A
 * "code" query parameter returns RESULT_OK with that code. An "error" in the query or fragment
 * returns RESULT_CANCELED. All WebView cookies are removed in each of these outcomes before the
 * activity finishes. HTTP auth challenges from the server are answered through a ServerAuthDialog
 * that asks the user for credentials.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Set;

import unnamed.Logger3;
import unnamed.BaseActivity;
import unnamed.R;
import unnamed.ServerAuthDialog;

public class OneDriveAuthActivity extends BaseActivity{

    private static final String TAG = OneDriveAuthActivity.class.getSimpleName();

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.webview_layout);

        String oneDriveAuthUrl = getIntent().getStringExtra("webViewUri");

        WebView authWebView = (WebView) findViewById(R.id.webview);
        authWebView.setWebViewClient(new AuthWebViewClient());

        WebSettings webSettings = authWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Stops the WebView from keeping text typed into the sign-in form.
        webSettings.setSaveFormData(false);
        authWebView.loadUrl(oneDriveAuthUrl);
        Logger3.debug(TAG, "Login processing");
    }

    private class AuthWebViewClient extends WebViewClient{

        /**
         * Runs after every page load. A URL with no code and no error, such as an intermediate
         * sign-in page, leaves the activity open. A query code is checked first, then a query
         * error, and only then the fragment.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Uri oneDriveCodeUri = Uri.parse(url);
            Set<String> parameters = oneDriveCodeUri.getQueryParameterNames();
            String fragment = oneDriveCodeUri.getFragment();
            if(parameters.contains("code")){
                Logger3.debug(TAG, "Authentication successful");
                String oneDriveAuthCode = oneDriveCodeUri.getQueryParameter("code");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ONE_DRIVE_AUTH_CODE", oneDriveAuthCode);
                setResult(RESULT_OK,resultIntent);
                // Clearing cookies means a later sign-in in a WebView starts without the session
                // from this one.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                finish();

            }else if(parameters.contains("error")){
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                // The error details only go to the log; the canceled result intent carries no
                // extras.
                String error = oneDriveCodeUri.getQueryParameter("error");
                String errorDescription = oneDriveCodeUri.getQueryParameter("error_description");
                Logger3.debug(TAG, "Authentication failed, error: " + error + ", description: " + errorDescription);
                Intent resultIntent = new Intent();
                setResult(RESULT_CANCELED,resultIntent);
                finish();
            }else if(fragment != null && fragment.contains("error")){
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                // This reads the same fragment again, so the value is unchanged.
                fragment = oneDriveCodeUri.getFragment();
                // The offset 6 skips "error=", and the value runs to the next '&' or the end. The
                // offset 18 skips "error_description=" and takes the rest, if present. For example,
                // "error=access_denied&error_description=x" gives "access_denied" and "x".
                int errorStart = fragment.indexOf("error")+6;
                int errorEnd = fragment.indexOf("&", errorStart);
                String error = fragment.substring(errorStart, errorEnd < 0 ? fragment.length() : errorEnd);
                int descriptionStart = fragment.indexOf("error_description");
                // The description runs to the end of the fragment, so anything after it is kept.
                // For example, "error_description=x&state=1" gives "x&state=1", and with no
                // error_description it is null.
                String errorDescription = descriptionStart < 0 ? null : fragment.substring(descriptionStart+18);
                Logger3.debug(TAG, "Authentication failed error: " + error + ", description: " + errorDescription);
                Intent resultIntent = new Intent();
                setResult(RESULT_CANCELED,resultIntent);
                finish();
            }
        }

        /**
         * The page load waits on this handler until the dialog calls proceed or cancel.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm)
        {
            Logger3.debug(TAG, "onReceivedHttpAuthRequest for host: ", host, " realm: ", realm);
            ServerAuthDialog mServerAuthDialog =
                    new ServerAuthDialog(OneDriveAuthActivity.this,host, realm);
            mServerAuthDialog.setOnProceedListener(new ServerAuthDialog.OnProceedListener() {
                @Override
                public void onProceed(String host, String realm, String username, String password) {
                    Logger3.debug(TAG, "onReceivedHttpAuthRequest: handler proceed: ",
                                    host);
                    // The credentials entered in the dialog are answered to this host's challenge;
                    // the host passed back by the dialog is only logged.
                    handler.proceed(username, password);
                }

            });
            mServerAuthDialog.setOnCancelListener(new ServerAuthDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    Logger3.debug(TAG, "onReceivedHttpAuthRequest: handler cancelled");
                    handler.cancel();
                }
            });

            Logger3.debug(TAG, "onReceivedHttpAuthRequest: show dialog");
            mServerAuthDialog.show();

        }

    }
}
