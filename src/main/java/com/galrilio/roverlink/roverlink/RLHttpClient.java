package com.galrilio.roverlink.roverlink;

import ch.boye.httpclientandroidlib.auth.AuthScope;
import ch.boye.httpclientandroidlib.auth.Credentials;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;
import ch.boye.httpclientandroidlib.params.CoreConnectionPNames;
import ch.boye.httpclientandroidlib.protocol.HttpContext;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;


/**
 * An HttpClient that adds preemptive authentication and Rover headers
 * to its requests.
 *
 */
public class RLHttpClient extends DefaultHttpClient {
	
	/**
	 * Shared by all instances and built once, by the first client that creates a connection
	 * manager.
	 */
	private static SchemeRegistry registry = null;
	
	// The number of milliseconds to wait for data on a connection
	// before returning an error; 0 means never.
	private static Integer CLIENT_SOCKET_TIMEOUT = 3600000;
	
	private Credentials credentials;
	private DeviceContext deviceContext;

	/**
	 * Debug switch for the client's own log, which commons-logging hands to java.util.logging
	 * under the client's class name.
	 */
	public final ClientLog log = new ClientLog(getClass().getName());

	public RLHttpClient() {
		
		// Index 0 puts preemptive auth ahead of every other interceptor, so credentials go on the
		// first request instead of waiting for a challenge.
		addRequestInterceptor(new RequestAuthPreemptive(), 0);
		addRequestInterceptor(new RequestRoverHeaders());
		
		// Needs DeviceProperties.createInstance to have run; the shared DeviceContext is read once
		// here.
		deviceContext = DeviceContext.fromDeviceProperties();
		
		// 3600000 ms means waiting up to one hour for data before an error.
		getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, CLIENT_SOCKET_TIMEOUT);

	}
	
    @Override
    protected ClientConnectionManager createClientConnectionManager() {
    	// Registers plain http on port 80 and https on 443. Every later client reuses this
    	// registry.
    	if (registry == null) {
            registry = new SchemeRegistry();
            registry.register(
                    new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            registry.register(
                    new Scheme("https", 443, sf));
    	}
        return new PoolingClientConnectionManager(registry);
    }
    
    @Override
    /**
     * Create our default context attributes, which requests can later
     * use to access the device information.
     */
    protected HttpContext createHttpContext() {
    	HttpContext ctx = super.createHttpContext();
    	// RequestRoverHeaders reads the attribute under the same key; renaming only one side loses
    	// the User-Agent header.
    	ctx.setAttribute("rl.device-context", deviceContext);
    	return ctx;
    }
    
    /**
     * Set the credentials in the credentials provider.  Subclasses may elect to
     * manage their own credentials provider.
     * @param credentials 
     */
    public void setCredentials(Credentials credentials) {
    	this.credentials = credentials;
        // AuthScope.ANY offers these credentials to every host and realm.
        getCredentialsProvider().setCredentials(AuthScope.ANY, credentials);
    }

    /**
     * enableDebug(true) lets the client's debug messages through to RLLog; false goes back to the
     * logger's default level. The setting holds for every client of the same class.
     */
    public static class ClientLog {
    	private final Logger logger;
    	// One handler for all clients, so enabling twice doesn't print twice
    	private static final Handler debugHandler = new Handler() {
    		@Override
    		public void publish(LogRecord record) {
    			// INFO and above already reach the parent handlers
    			if (record.getLevel().intValue() < Level.INFO.intValue()) {
    				RLLog.debug(record.getLoggerName() + ": " + record.getMessage());
    			}
    		}
    		@Override
    		public void flush() {
    		}
    		@Override
    		public void close() {
    		}
    	};

    	ClientLog(String name) {
    		logger = Logger.getLogger(name);
    	}

    	public void enableDebug(boolean enable) {
    		logger.removeHandler(debugHandler);
    		if (enable) {
    			logger.setLevel(Level.FINE);
    			logger.addHandler(debugHandler);
    		} else {
    			logger.setLevel(null);
    		}
    	}
    }

}
