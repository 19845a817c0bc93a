package com.zalrenex.maas360.android.control.sharepoint.soapservice.downloads;

import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NtlmTransport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import unnamed.HttpResponse;
import unnamed.DownloadConnection;
import unnamed.FactoryInput;
import unnamed.NameValueHolder;

/**
 * Download connection that fetches one URL over an NTLM transport. initWithParams must run before
 * any other method, because the transport is only created there.
 */
public class SharepointDownloadConnection  implements DownloadConnection {
    
    private String mUrl = null;
    private String mUsername = null;
    private String mPassword = null;
    private String mDomain = null;
    private String mWorkstation = null;
    
    private HttpResponse response;
    private NtlmTransport transport;
    
    /**
     * No argument constructor.
     */
    public SharepointDownloadConnection()
    {
        
    }
    /**
     * Constructor to create an connection instance.
     * 
     * @param user
     * @param passwd
     * @param domain
     * @param workstation
     */
    public SharepointDownloadConnection(String user, String passwd, String domain,
            String workstation) {
        super();
        this.mUsername = user;
        this.mPassword = passwd;
        this.mDomain = domain;
        this.mWorkstation = workstation;
    }
    
    /**
     * Input to this method must be format: 
     * 
     * params[0] = "User"
     * params[1] = "Passwd"
     * params[2] = "Domain"
     * params[3] = "Workstation"
     * 
     * This method is part of the download API initialization and must be called
     * immediately after instantiation.
     * 
     * For example:
     *      SharepointDownloadConnection con = new SharepointDownloadConnection();
     *      con.initWithParams(url, new String[] {user, pass, domain, wksta});
     * 
     * @param params    - as specified above
     */
    @Override
    public void initWithParams(String url, String[] params)
    {
        transport = new NtlmTransport();
        // params needs at least four entries, in the order user, password, domain, workstation;
        // fewer throws ArrayIndexOutOfBoundsException. These values go to the transport and are
        // kept so that getParams reports them.
        transport.setCredentials(url, params[0], params[1], params[2], params[3]);
        mUsername = params[0];
        mPassword = params[1];
        mDomain = params[2];
        mWorkstation = params[3];
        mUrl = url;
    }
    
    @Override
    public void addRequestProperty(String key, String value)
    {
        transport.getHttpGet().addHeader(key, value);
    }

    @Override
    public void connect() throws IOException
    {
        // Timeouts are set on every connect, before the request, so they apply to this download:
        // 30000 ms is 30 seconds.
        FactoryInput params = this.transport.getHttpClient().getParams();
        
        // Setup timeouts
        params.setIntParameter("http.socket.timeout", 30000);
        params.setIntParameter("http.connection.timeout", 30000);
        
        try
        {
            // On AuthorizationException, response is cleared and the failure is reported as an
            // IOException.
            response = transport.downloadFile();
            
        }
        catch (AuthorizationException e)
        {
            response = null;
            throw new IOException("Authorization failed", e);
        }
        
    }

    @Override
    public void disconnect()
    {
        // The transport is null afterwards, so any call that uses it needs initWithParams again.
        transport.shutdown();
        transport = null;
    }

    /**
     * Returns the Content-Type header of the download response.
     */
    public String getContentType()
    {
        NameValueHolder header = response.getFirstHeader("Content-Type");
        
        if (header != null)
        {
            return header.getValue();
        }
        
        return null;
    }

    @Override
    public String getHeaderField(String key)
    {
        NameValueHolder header = response.getFirstHeader(key);
        
        if (header != null)
        {
            return header.getValue();
        }
        
        return null;
    }

    /**
     * Returns default_val when the header is missing or is not a decimal int, for example "12a" or
     * "".
     */
    public int getHeaderFieldInt(String key, int default_val)
    {
        NameValueHolder header = response.getFirstHeader(key);
        
        if (header != null)
        {
            String strVal = header.getValue();
            
            try
            {
                return Integer.parseInt(strVal);
            }
            catch (NumberFormatException e)
            {
                // Do nothing, default value will be returned
            }
        }
        
        return default_val;
    }

    @Override
    public InputStream getInputStream() throws FileNotFoundException
    {
        return response.getEntity().getContent();
    }

    @Override
    public String[] getParams()
    {
        return new String[] {mUsername, mPassword, mDomain, mWorkstation};
    }
    
    public String getRequestProperty(String key)
    {
        ch.boye.httpclientandroidlib.Header header = this.transport.getHttpGet().getFirstHeader(key);
        
        if (header != null)
        {
            return header.getValue();
        }
        
        return null;
    }

    @Override
    public String getRequestUrl()
    {
        return mUrl;
    }

    @Override
    public int getResponseCode()
    {
        return response.getStatusLine().getVersion();
    }

    @Override
    public String getResponseMessage()
    {
        return response.getStatusLine().getLabel();
    }

    @Override
    public void setInstanceFollowRedirects(boolean passed)
    {
        FactoryInput params = transport.getHttpClient().getParams();
        
        // Only whether redirects are followed depends on the flag; the hop limit is always 3.
        params.setBooleanParameter("http.protocol.handle-redirects", passed);
        params.setParameter("http.protocol.max-redirects", 3);
    }
    
    @Override
    public boolean shouldFollowRedirects()
    {
        // Always true, whatever was passed to setInstanceFollowRedirects.
        return true;
    }

}
