/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxandroidlibv2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.BoxConfig;
import com.box.boxjavalibv2.dao.BoxOAuthToken;

import java.util.UUID;

/**
 * Box sign-in: shows Box's authorization page (BoxConfig.getAuthorizeUrl()) in a WebView, trades the
 * returned code for tokens and finishes with RESULT_OK and the tokens in extra "boxAndroidClient_oauth",
 * or RESULT_CANCELED with the reason in extra "exception".
 */
public class OAuthActivity extends Activity {
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String BOX_CLIENT_OAUTH = "boxAndroidClient_oauth";
    public static final String ERROR_MESSAGE = "exception";

    private final String state = UUID.randomUUID().toString();
    private boolean exchanging;

    public static Intent createOAuthActivityIntent(Context context, String clientId, String clientSecret) {
        Intent intent = new Intent(context, OAuthActivity.class);
        intent.putExtra(CLIENT_ID, clientId);
        intent.putExtra(CLIENT_SECRET, clientSecret);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String clientId = getIntent().getStringExtra(CLIENT_ID);
        final String clientSecret = getIntent().getStringExtra(CLIENT_SECRET);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                if (uri.getQueryParameter("error") != null) {
                    fail(uri.getQueryParameter("error"));
                    return true;
                }
                if (code != null && state.equals(uri.getQueryParameter("state"))) {
                    exchange(code, clientId, clientSecret);
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(Uri.parse(BoxConfig.getAuthorizeUrl()).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("state", state).build().toString());
    }

    private void exchange(final String code, final String clientId, final String clientSecret) {
        if (exchanging) {
            return;
        }
        exchanging = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BoxAndroidClient client = new BoxAndroidClient(clientId, clientSecret, null, null, null);
                    final BoxOAuthToken token = client.getOAuthManager().createOAuth(code, clientId, clientSecret, null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent result = new Intent();
                            result.putExtra(BOX_CLIENT_OAUTH, (BoxAndroidOAuthData) token);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fail(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private void fail(String reason) {
        Intent result = new Intent();
        result.putExtra(ERROR_MESSAGE, reason);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
