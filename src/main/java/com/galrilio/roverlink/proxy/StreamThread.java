package com.galrilio.roverlink.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/*
 * This is the thread on the receiving end of a stream of data between point A on the Internet,
 * and point B on the Internet. Data read from the input is passed through the filter and
 * written to the output.
 */
public class StreamThread implements Runnable 
{
    private final InputStream m_in;
    private final OutputStream m_out;
    private final ProxyDataFilter m_filter;
    
    private final Socket m_localSocket;	
    private Socket partnerLocalSocket = null;
	
	public void setPartnerSocket(Socket localSocket)
	{
		partnerLocalSocket = localSocket;
	}
	
    public StreamThread(Socket localSocket, InputStream in, OutputStream out, ProxyDataFilter filter) 
    {
        m_in = in;
        m_out = out;
        m_filter = filter;
        m_localSocket = localSocket;
        
        Thread thread = new Thread(this, "Filter thread for " + filter.showDestination());
        // notify the filter that a new connection was opened
    	try 
    	{
			m_filter.connectionOpened();
		} 
    	catch (Exception e) 
    	{
			e.printStackTrace(System.err);
		}
        thread.setUncaughtExceptionHandler(new Catcher());
        thread.start();
    }

    public void run() 
    {
        try 
        {
            final int BUF_SIZE = 0x10000;
            byte[] buffer = new byte[BUF_SIZE];
            byte[] chunk;
            try {
                while (true) 
                {
                    int bytesRead = m_in.read(buffer, 0, BUF_SIZE);
                    if (bytesRead == -1) 
                    {
                        break; // end of stream
                    }

                    if ((chunk = m_filter.handle(buffer, bytesRead)) == null) 
                    {
                        m_out.write(buffer, 0, bytesRead);
                    } 
                    else if (chunk.length > 0)
                    {
                        m_out.write(chunk);
                    }
                }
            } 
            catch (SocketException e) 
            {
                // if the client goes away, we know about it when our read() or write() fails
            }
        } 
        catch (IOException e) 
        {
            e.printStackTrace(System.err);
        }

        // notify the filter that the connection was closed
    	try 
    	{
    		// close the partner socket as well
    		if (null != partnerLocalSocket && !partnerLocalSocket.isClosed())
    		{
            	partnerLocalSocket.close();   
    		}
			m_filter.connectionClosed();
		} 
    	catch (Exception e) 
    	{
			e.printStackTrace(System.err);
		}
        try 
        {
        	m_out.close();
        } 
        catch (Exception ignored) {}
        
        try 
        { 
        	m_in.close(); 
        } 
        catch (Exception ignored) {}

        if ((null != m_localSocket) &&  (null != m_localSocket) && (!m_localSocket.isClosed()))
        {
        	try 
        	{
        		m_localSocket.close();
        	} 
        	catch (Exception ignored) {}
        }
    }

}
