/*
 * Declares what a connection must offer: setRequest prepares it from an UploadTask and may fail
 * with URL, docs I/O or security errors, and the remaining methods connect, report status and
 * close it.
 */
package unnamed;

import java.net.MalformedURLException;
import java.security.GeneralSecurityException;

public interface ConnectionHandler {
    void setRequest(UploadTask uploadTask) throws MalformedURLException, DocsIOException, GeneralSecurityException;

    void connect();

    boolean isConnected();

    int getResponseCode();

    void close();

    void initWithParams(String requestType, String[] fieldNames);

    String[] getParams();
}
