/*
 * Sends SOAP calls and file downloads through one HttpClient and attaches the cookie given at
 * construction to each request. It relies on the inherited NtlmTransport for SOAP header setup,
 * status checks and response parsing. call posts to the inherited urlString, checks the status,
 * reads the whole body into memory, hands it to parseResponse to fill the envelope, and returns
 * the response headers. downloadFile reuses the parent's GET request, sets its headers and returns
 * the response unread once the status checks pass.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.ContentEntity;
import unnamed.Descriptor;
import unnamed.DocsIOException;
import unnamed.FileNameUtils;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.Logger3;
import unnamed.SoapEnvelope;
import unnamed.HttpPostRequest;

public class O365SPTransport extends NtlmTransport 
{
    private static final String TAG = O365SPTransport.class
            .getSimpleName();
    
    private static final String STRING_COOKIE = "Cookie";
    
    /**
     * One client is created per transport and shared by call and downloadFile.
     */
    private HttpClient httpClient;
    private String cookie;
    private String shareId;

    public O365SPTransport(String shareId, String cookie) 
    {
        this.shareId = shareId;
        this.cookie = cookie;
        httpClient = new HttpClient();
    }
    
    /**
     * Reads the whole stream into memory. Returns an empty stream if reading fails.
     * @param inputStream
     * @return
     */
    private InputStream getInputStream(InputStream inputStream)
    {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(new byte[]{});
        
        try 
        {
            // The source stream is drained into one array here, so memory use grows with the body
            // size and the network stream is fully consumed before parsing starts.
            byte[] bytesIn = FileNameUtils.toByteArray(inputStream);
            byteArrayInputStream = new ByteArrayInputStream(bytesIn);
        } 
        catch (IOException e) 
        {
            Logger3.error(TAG, e);
        }
        
        return byteArrayInputStream;
    }
    
    @Override
    public List call(String soapAction, SoapEnvelope envelope, List headers)
        throws IOException, XmlPullParserException 
    {
        HttpResponse response = null;
        
        try
        {
            HttpPostRequest soapReq = new HttpPostRequest(this.urlString);
            soapReq.addHeader(STRING_COOKIE, cookie);
            Logger3.debug(TAG, "share id value: "+shareId);
            super.setHeaders(soapAction, envelope, soapReq, headers);
            response = httpClient.execute(soapReq);
        }
        catch(Exception exception)
        {
            // Failures are logged and rethrown as IOException, so response is never read while
            // null below.
            Logger3.error(TAG, exception, "Exception while executing request ");
            if (exception instanceof IOException)
            {
                throw (IOException) exception;
            }
            throw new IOException("Exception while executing request", exception);
        }

        ContentEntity httpEntity = response.getEntity();
        String message = "Request completed with code : " + response.getStatusLine().getVersion();
        Logger3.debug(TAG, message);

        // The value from the status line's getVersion serves as the HTTP status code, both in the
        // log message and in the check below.
        int responseStatusCode = response.getStatusLine().getVersion();
        try
        {
            checkNetworkCommunicationErrors(responseStatusCode);
        }
        catch (RuntimeException e)
        {
            // Draining the body before rethrowing keeps an unread entity from being left behind
            // when the status check fails.
            httpEntity.consumeContent();
            throw e;
        }
        InputStream inputStream = getInputStream(httpEntity.getContent());
        if(inputStream != null) 
        {
            parseResponse(envelope, inputStream);
            // The parsed result goes into envelope; the returned list holds only the response
            // headers.
            return Arrays.asList(response.getAllHeaders());
        }
       
        return null;
    }
    
    @Override
    public HttpResponse downloadFile() throws IOException
    {
        // These headers are set on the parent's shared GET object, so every download through this
        // transport reuses that object.
        super.getHttpGet().setHeader("User-Agent", 
                "ksoap2-android/2.6.0+");
        super.getHttpGet().setHeader(STRING_COOKIE, cookie);

        HttpResponse response = httpClient.execute(super.getHttpGet());

        Descriptor descriptor = response.getStatusLine();
        Logger3.debug(TAG, "http response status code: " + descriptor.getVersion());

        // check for status code 401
        if (descriptor.getVersion() == 401) {
            throw new AuthorizationException();
        }
        checkNetworkCommunicationErrors(descriptor.getVersion());

        // The entity is returned unread, and the caller must read or consume it.
        return response;
    }

}
