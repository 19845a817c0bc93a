/*
 * Sends SOAP requests and file downloads through a gateway rather than authenticating directly
 * with NTLM. It reuses the parent's header building, status mapping and response parsing, but uses
 * its own HttpClient with no credentials. That client is bound to the share through SdkManager
 * before each request, and every request carries the share id in a MEG-GW header. Gateway-specific
 * statuses become ResourceForbiddenException before the generic status checks run.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.ConfigException;
import unnamed.ContentEntity;
import unnamed.Descriptor;
import unnamed.DocsIOException;
import unnamed.FileNameUtils;
import unnamed.HttpClient;
import unnamed.HttpPostRequest;
import unnamed.HttpResponse;
import unnamed.Logger3;
import unnamed.SdkManager;
import unnamed.SoapEnvelope;

public class GatewayNtlmTransport extends NtlmTransport {
	
	private static final String TAG = GatewayNtlmTransport.class.getSimpleName();
	
	public static final String ONE = "1";

	/**
	 * sendIgnoreAuthFailureHeader decides whether call adds MEG-IG-AUTH-FAIL set to "1";
	 * downloadFile never sends that header.
	 */
	public GatewayNtlmTransport(final String shareId, final boolean sendIgnoreAuthFailureHeader) {
		super();
		this.shareId = shareId;
		this.sendIgnoreAuthFailureHeader = sendIgnoreAuthFailureHeader;
		//In case of the gateway we do not need to setup any user Id and Password on HttpClient.
		gatewayHttpClient = new HttpClient();
	}
	
	/**
	 * Reads the whole response body into memory before parsing. On IOException it logs and returns
	 * an empty stream, so the result is never null.
	 */
	private InputStream getInputStream(InputStream content) {
		InputStream inputStream = new ByteArrayInputStream(new byte[0]);
		try {
			byte[] responseData = FileNameUtils.toByteArray(content);
			inputStream = new ByteArrayInputStream(responseData);

		} catch (IOException e) {
			Logger3.e(TAG, e);
		}
		return inputStream;
	}
	
	private String shareId;
	private boolean sendIgnoreAuthFailureHeader;
	private HttpClient gatewayHttpClient;
	
	@Override
	public HttpClient getHttpClient() {
		return gatewayHttpClient;
	}
	
	@Override
	public List call(final String soapAction, final SoapEnvelope envelope, final List headers)
	throws IOException, XmlPullParserException {
		HttpResponse response = null;
		try {
			final HttpPostRequest httpPost = new HttpPostRequest(urlString);
			setHeaders(soapAction, envelope, httpPost, headers);
			// The client must be bound to the share before execute. A ConfigException here fails the
			// call.
			SdkManager.getInstance().bindClient(gatewayHttpClient, shareId);
			httpPost.setHeader("MEG-GW", shareId);
			if(sendIgnoreAuthFailureHeader){
				httpPost.setHeader("MEG-IG-AUTH-FAIL", ONE);
			}
			response = gatewayHttpClient.execute(httpPost);
		} catch (ConfigException e) {
			Logger3.e(TAG, e);
			// A binding failure and any execution error both surface as
			// NetworkCommunicationException with no status code, so response is non-null after
			// this block.
			throw new NetworkCommunicationException();
		} catch (final Exception e) {
			Logger3.e(TAG, e, "Exception while executing request ");
		    throw new NetworkCommunicationException();
	    }
		final ContentEntity responseEntity = response.getEntity();
		Logger3.i(TAG, "Request completed with code : "+response.getStatusLine().getVersion());
		final int code = response.getStatusLine().getVersion();
		// Gateway cases are checked first: a 403 with the form-auth header, any 502 (keeping an
		// "SSL Error" label as the message), and a 401 labelled "Unauthorized Gateway" become
		// ResourceForbiddenException. Any other 401 or 403 goes on to become
		// AuthorizationException.
		if (code == 403) {
			if (response.getHeadersByName(FORM_BASED_AUTH_HEADER).length > 0) {
				responseEntity.consumeContent();
				throw new ResourceForbiddenException(FORM_BASED_AUTH_ERROR);
			}
		} else if (code == 502) {
			responseEntity.consumeContent();
		    if ("SSL Error".equals(response.getStatusLine().getLabel())) {
		        throw new ResourceForbiddenException("SSL Error");
		    } else {
                throw new ResourceForbiddenException();
		    }
		}else if (code == 401 && "Unauthorized Gateway".equals(response.getStatusLine().getLabel())) {
			responseEntity.consumeContent();
			throw new ResourceForbiddenException("Unauthorized Gateway");
		}
		try {
			// The body is consumed before rethrowing, as in each error branch above.
			checkNetworkCommunicationErrors(code);
		} catch (RuntimeException e) {
			responseEntity.consumeContent();
			throw e;
		}
		final InputStream is = getInputStream(responseEntity.getContent());
		if (is != null) {
			parseResponse(envelope, is);
			return Arrays.asList(response.getAllHeaders());
		}
		return null;
	}
	
	@Override
	public HttpResponse downloadFile() throws IOException {
		// Only a ConfigException is mapped to NetworkCommunicationException here; exceptions from
		// execute propagate as thrown. The response is returned with its body unread.
		getHttpGet().setHeader("User-Agent", "ksoap2-android/2.6.0+");
		try {
			SdkManager.getInstance().bindClient(gatewayHttpClient, shareId);
			getHttpGet().setHeader("MEG-GW", shareId);
		} catch (ConfigException e) {
			Logger3.e(TAG, e);
			throw new NetworkCommunicationException();
		}
		HttpResponse response = gatewayHttpClient.execute(getHttpGet());
		final Descriptor status = response.getStatusLine();
		
		if(status.getVersion() == 401) {
			throw new AuthorizationException();
		}
		
		checkNetworkCommunicationErrors(status.getVersion());
		
		return response;
	}
	
	public enum GatewayType {
		ROVER_DUMMY, MAAS360
	}
}
