package com.zalrenex.maas360.android.webservices.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/***
 * Creates an HttpClient for MaaS360 with certain defaults e.g
 * <ul>
 * <li>Connection and Socket timeout</li>
 * <li>Socket buffer size</li>
 * <li>User-Agent to be set or not</li>
 * </ul>
 */
public class MaaSHttpClientFactory {

	/**
	 * @return {@link HttpClient} with certain defaults set
	 * 
	 * @param hostVerificationDisabled
	 *            true if hostName verification is to be disabled Set to false
	 *            for applications which can set a valid name.
	 * 
	 * @param userAgentToSet
	 *            value of the userAgent if to be set. null is permissible value
	 *            for HttpClient's userAgent value.
	 */
    public static HttpClient getInstance(boolean hostVerificationDisabled, String userAgentToSet) {
        HttpParams httpParams = new BasicHttpParams();

        httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                        (int) TimeUnit.MINUTES.toMillis(1));
        httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                        (int) TimeUnit.MINUTES.toMillis(1));
        httpParams.setLongParameter(ConnManagerPNames.TIMEOUT,
                        TimeUnit.MINUTES.toMillis(1));
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpClientParams.setRedirecting(httpParams, false);
        HttpConnectionParams.setSocketBufferSize(httpParams, 32768);

        if (userAgentToSet != null)
            HttpProtocolParams.setUserAgent(httpParams, userAgentToSet);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", new PlainSocketFactory(),
                        80));
        SSLSocketFactory httpsSocketFactory;
        try {
            httpsSocketFactory = new SSLSocketFactory((KeyStore) null);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        registry.register(new Scheme("https", httpsSocketFactory, 443));

        ClientConnectionManager clientManager = new ThreadSafeClientConnManager(
                        httpParams, registry);
        HttpClient httpClient = new DefaultHttpClient(clientManager,
                        httpParams);
        
        SSLSocketFactory sslSocketFactory = ((SSLSocketFactory) httpClient.getConnectionManager()
                        .getSchemeRegistry().getScheme("https").getSocketFactory());
        
        if(hostVerificationDisabled) {
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        } else {
            sslSocketFactory.setHostnameVerifier(new CustomHostnameVerifier());
        }
        
        return httpClient;
    }
}
