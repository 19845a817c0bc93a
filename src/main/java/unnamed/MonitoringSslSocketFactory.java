/*
 * Creates SSL sockets that report to a listener when the platform's SSL parameters can be read
 * from the wrapped factory. The constructor reads those parameters once, using reflection on the
 * delegate's field of the SSLParametersImpl type, and stores a clone. Each createSocket overload
 * then builds a tracked socket with its own fresh clone, the listener and the current time. When
 * the parameters or the listener are missing, the call goes to the delegate instead. In both cases
 * the result passes through wrapSocket.
 */
package unnamed;

import com.android.org.conscrypt.SSLParametersImpl;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory that creates tracked sockets so that network traffic can be monitored.
 */
public class MonitoringSslSocketFactory extends BaseSocketFactory {
    public static final String TAG = "mH";

    /**
     * Null whenever reading or cloning failed; a null value turns off tracking for every socket
     * this factory creates.
     */
    public SSLParametersImpl sslParams;

    public MonitoringSslSocketFactory(SSLSocketFactory factory, ShareRangeListener rangeListener) {
        super(factory, rangeListener);
        sslParams = extractParameters(factory);
        if((sslParams!=null) && (listener!=null)){
            Logger3.debug(TAG,"Can monitor network");
        }
    }

    /**
     * Returns a clone of the delegate's parameter object. When the conscrypt class is missing, or
     * reflection throws an Exception or an Error such as a linkage failure, it logs and returns
     * the value read so far, usually null.
     */
    public final SSLParametersImpl extractParameters(SSLSocketFactory factory) {
        SSLParametersImpl param = null;
        try {
            if (isClassAvailable("com.android.org.conscrypt.SSLParametersImpl")) {
                Field paramsField = BaseSocketFactory.findField(factory.getClass(), SSLParametersImpl.class, false);
                param = (SSLParametersImpl)BaseSocketFactory.getFieldValue(paramsField, factory);
                return cloneParameters(param);
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while getting ", "com.android.org.conscrypt.SSLParametersImpl");
        } catch (Error e) {
            Logger3.error(TAG, e, "Error while getting ", "com.android.org.conscrypt.SSLParametersImpl");
        }
        return param;
    }

    /**
     * Calls the non-public clone method reflectively, so each tracked socket gets its own copy
     * instead of sharing and changing one parameter object. Returns null if the call fails.
     */
    public final SSLParametersImpl cloneParameters(SSLParametersImpl param) {
        SSLParametersImpl copyOfParams = null;
        try {
            Method method = SSLParametersImpl.class.getDeclaredMethod("clone");
            method.setAccessible(true);
            copyOfParams = (SSLParametersImpl)method.invoke(param);
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while cloning ", "com.android.org.conscrypt.SSLParametersImpl");
        } catch (Error e) {
            Logger3.error(TAG, e, "Error while cloning ", "com.android.org.conscrypt.SSLParametersImpl");
        }
        return copyOfParams;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites always come from the delegate, even for tracked sockets.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        Logger3.debug(TAG,"create socket");
        Socket tracked = null;
        if((sslParams!=null) && (listener!=null)){
            // An unconnected tracked socket; the timestamp records when it was created.
            tracked = new TrackedSslSocket(cloneParameters(sslParams), listener, System.currentTimeMillis());
        }else {
            tracked = delegate.createSocket();
        }
        return wrapSocket(tracked);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Logger3.debug(TAG,"create socket, socket, host, port, autoClose");
        Socket tracked = null;
        if((sslParams!=null) && (listener!=null)){
            // Layers a tracked SSL socket over the existing socket s; autoClose is passed through
            // unchanged.
            tracked = new TrackedSslSocketWrapper(s, host, port, autoClose, cloneParameters(sslParams),listener,System.currentTimeMillis());
        }else {
            tracked = delegate.createSocket(s,host,port,autoClose);
        }
        return wrapSocket(tracked);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Logger3.debug(TAG,"create socket, host, port");
        Socket tracked = null;
        if((sslParams!=null) && (listener!=null)){
            tracked = new TrackedSslSocket(host, port, cloneParameters(sslParams),listener,System.currentTimeMillis());
        }else {
            tracked = delegate.createSocket(host,port);
        }
        return wrapSocket(tracked);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Logger3.debug(TAG,"create socket, host, port, localHost, localPort");
        Socket tracked = null;
        if((sslParams!=null) && (listener!=null)){
            tracked = new TrackedSslSocket(host, port, localHost, localPort, cloneParameters(sslParams),listener,System.currentTimeMillis());
        }else {
            tracked = delegate.createSocket(host, port, localHost, localPort);
        }
        return wrapSocket(tracked);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Logger3.debug(TAG,"create socket, host, port");
        Socket tracked = null;
        if((sslParams!=null) && (listener!=null)){
            tracked = new TrackedSslSocket(address, port, cloneParameters(sslParams),listener,System.currentTimeMillis());
        }else {
            tracked = delegate.createSocket(address, port);
        }
        return wrapSocket(tracked);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Logger3.debug(TAG,"create socket, address, port, localAddress, localPort");
        Socket tracked = null;
        if((sslParams!=null) && (listener!=null)){
            tracked = new TrackedSslSocket(address, port, localAddress, localPort, cloneParameters(sslParams),listener,System.currentTimeMillis());
        }else {
            tracked = delegate.createSocket(address, port, localAddress, localPort);
        }
        return wrapSocket(tracked);

    }

}
