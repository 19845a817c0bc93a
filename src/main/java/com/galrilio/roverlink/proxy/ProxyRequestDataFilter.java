package com.galrilio.roverlink.proxy;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Base64;

import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;

import com.galrilio.roverlink.roverlink.DeviceContext;
import com.galrilio.roverlink.roverlink.GatewayRoute;
import com.galrilio.roverlink.roverlink.RLLog;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;

/**
 * A ProxyDataFilter which tunnels HTTP requests from an HTTP client app
 */
@SuppressLint("DefaultLocale")
public class ProxyRequestDataFilter extends ProxyDataFilter {
    public ProxyRequestDataFilter(SecretKey secretKey, URI gatewayUri, GatewayRoute route, String sourceScheme, String sourceHost, int sourcePort) {
        super(secretKey, gatewayUri, route, sourceScheme, sourceHost, sourcePort);
    }

    private final String NL = "\r\n";

    private String method; // GET, POST, etc.
    private String uri;    // Where the request wants to go
    private String httpVersion; // 1.0, 1.1, etc.

    private boolean hasInitialRequestLine;
    private boolean hasHeaders;

    private StringBuilder headers;
    private byte[]        body;
    private StringBuilder partialLine = new StringBuilder(); // Line not yet terminated by '\n'

    private int contentLength;
    private int currentBodyLength;

    private boolean proxying; // true if it's a Proxy request, false if we may rewrite into a GET or POST request

    /**
     * Parse a line of text into an HTTP request method, uri and version or an HTTP header
     * @param line The line to parse
     */
    private void parseLine(String line) {
        // Request line?
        if (!hasInitialRequestLine) {
            Scanner lineScanner = new Scanner(line);
            method = lineScanner.next();
            uri = lineScanner.next();
            httpVersion = lineScanner.next();
            hasInitialRequestLine = true;
            lineScanner.close();

            return;
        }

        // Header?
        if (!hasHeaders && !line.equals("")) {
            Scanner lineScanner = new Scanner(line);

            String headerName = lineScanner.next().toLowerCase();

            // Monitor content-length to know when to start parsing request body binary
            if (headerName.startsWith("content-length")) {
                String value = lineScanner.next();
                contentLength = Integer.parseInt(value);
                body = new byte[contentLength];
            }

            // Eliminate host header from proxy request (the gateway's Host header is added in tunnelRequest)
            if (!(headerName.startsWith("host") && proxying)) {
                headers.append(line);
                headers.append(NL);
            }

            lineScanner.close();
            return;
        }

        // Blank line (or anything after it) marks the end of the headers
        hasHeaders = true;
    }

    /**
     * Parse a buffer full of bytes into request and header lines
     * @param offset Offset into buffer
     * @param buffer The buffer to be parsed
     * @param count Number of bytes to be parsed
     * @return Offset where parsing stopped
     */
    private int parseLines(int offset, byte[] buffer, int count) {
        StringBuilder line = partialLine;

        int i;
        for (i = offset; i < count && !hasHeaders; i++) {
            char value = (char) buffer[i];

            switch (value) {
            case '\r':
                break; // Ignored
            case '\n':
                parseLine(line.toString());
                line = new StringBuilder();
                break;
            default:
                line.append(value);
                break;
            }
        }

        partialLine = line;
        return i;
    }

    /**
     * Overridden handle() function
     */
    @Override
    public byte[] handle(byte[] buffer, int count) throws IOException {
        // Neither gateway nor proxy route: pass the request through, only rewriting the request line
        if (route.strategy != RoverLinkGatewayInterface.RequestStrategy.GATEWAY
                && route.strategy != RoverLinkGatewayInterface.RequestStrategy.PROXY) {
            int end = 0;
            for(; end < count && buffer[end] != '\n'; end++) {}
            if (end < count) {
                end++; // Include the '\n'
            }

            String reqLine = new String(buffer, 0, end);

            // This code rewrites request lines from full URIs to only include path/query.
            String[] requestLineParts = reqLine.split("\\s");
            if (requestLineParts.length == 3) {
                String requestURL = requestLineParts[1];
                String requestURLLowercase = requestURL.toLowerCase();

                // Search for the slash after the host
                int slashOffset = -1;
                if (requestURLLowercase.startsWith("http://")) {
                    slashOffset = requestURL.indexOf("/", 7);
                } else if (requestURLLowercase.startsWith("https://")) {
                    slashOffset = requestURL.indexOf("/", 8);
                }

                // If we found a slash, create a new request line string
                if (slashOffset > 0) {
                    reqLine = String.format("%s %s %s\r\n", requestLineParts[0], requestURL.substring(slashOffset),
                            requestLineParts[2]);
                }
            }

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            os.write(reqLine.getBytes());
            os.write(buffer, end, count - end);
            os.flush();

            return os.toByteArray();
        }

        proxying = (route.strategy == RoverLinkGatewayInterface.RequestStrategy.PROXY);

        // Parse buffer bytes into strings, initial request line and headers
        int byteBufferOffset = 0;
        byteBufferOffset = parseLines(byteBufferOffset, buffer, count);
        if (!hasHeaders) {
            return new byte[0];
        }

        // If we're in the middle of reading request binary, slurp up more bytes if available
        int remainingBytes = count - byteBufferOffset;
        if (body != null) {
            remainingBytes = Math.min(remainingBytes, body.length - currentBodyLength);

            System.arraycopy(buffer, byteBufferOffset, body, currentBodyLength, remainingBytes);
            currentBodyLength += remainingBytes;

            // Check if we have read in all binary yet
            if (currentBodyLength < body.length) {
                return new byte[0];
            }
        }

        // May get done after this
        byte[] answerBytes = tunnelRequest();

        // See if there is any more work to do
        initializeForNewRequest();

        if (answerBytes == null) {
            throw new IOException("Could not encrypt tunnel request");
        }

        return answerBytes;
    }

    /**
     * Initialize class for a new request
     */
    private void initializeForNewRequest() {
        hasInitialRequestLine = false;
        hasHeaders = false;
        headers = new StringBuilder();
        body = null;
        currentBodyLength = 0;
        partialLine = new StringBuilder();
    }

    /**
     * Notification a connection has been opened from the plaintext client
     */
    @Override
    public void connectionOpened() {
        initializeForNewRequest();
    }

    /**
     * Notification a connection has been closed from the plaintext client
     */
    @Override
    public void connectionClosed() {
    }

    /**
     * Creates gateway-bound tunnel request bytes from local request
     * @return
     */
    private byte[] tunnelRequest() {
        // Handle proxy request: create "?url=" and possibly "auth=" query parameters
        if (proxying) {
            // Resolve relative URI against plaintext server
            URI resolvedURI = null;

            try {
                // Check that the uri parses at all
                URI potentialURL = new URI(uri);

                // Well, perhaps a relative URI
                resolvedURI = new URI(scheme, null, host, port, null, null, null);
                resolvedURI = resolvedURI.resolve(uri);
            } catch(URISyntaxException e) {
                // uri could not be parsed; rebuild it from its path and query
                Uri parsedUri = Uri.parse(uri);

                try {
                    resolvedURI = new URI(scheme, null, host, port, parsedUri.getPath(), parsedUri.getQuery(), null);
                } catch(URISyntaxException e1) {
                    e1.printStackTrace();
                }
            }

            try {
                uri = "/proxy?url=" + URLEncoder.encode(resolvedURI.toString(), "UTF-8");
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String gatewayAuth = getAuthorizationHeaderValue();
            if (gatewayAuth != null) {
                uri += "&auth=" + gatewayAuth;
            }
        } else {
            // Otherwise, we have to tunnel with GET or POST: strip out host and port and just keep path
            // This assumes a "Host:" line, but if one doesn't exist, there's bigger problems.
            Uri gwUri = Uri.parse(uri);
            uri = gwUri.getPath();
            String gwQuery = gwUri.getQuery();
            if (gwQuery != null) {
                uri = uri + "?" + gwQuery;
            }
        }

        StringBuilder msgBody = new StringBuilder();

        msgBody.append(method).append(" ").append(uri).append(" ").append(httpVersion).append(NL);
        if (proxying) {
            msgBody.append("Host: ").append(gatewayUri.getAuthority()).append(NL);
        }
        msgBody.append(headers);

        // Header that identifies the client certificate
        String certID = route.rlgi.getClientCertificateID();
        msgBody.append("X-GalriLio-Client-Certificate-Id: ").append(certID != null ? certID : "unknown").append(NL);

        // Add headers that identify the device
        DeviceContext deviceContext = DeviceContext.fromDeviceProperties();
        if (deviceContext != null) {
            msgBody.append("X-GalriLio-DeviceID: ").append(deviceContext.getDeviceId()).append(NL);
            msgBody.append("X-GalriLio-DeviceInfo: ").append(deviceContext.getDeviceInfo()).append(NL);
        } else {
            RLLog.error("No device context; can't set Rover headers");
        }

        // End of headers
        msgBody.append(NL);

        // Determine how big the new inner tunnel request buffer will be
        byte[] msgBodyBytes;
        if (body == null) {
            msgBodyBytes = msgBody.toString().getBytes();
        } else {
            byte[] temp = msgBody.toString().getBytes();
            msgBodyBytes = new byte[temp.length + body.length];

            // Add request body binary, if existing
            System.arraycopy(temp, 0, msgBodyBytes, 0, temp.length);
            System.arraycopy(body, 0, msgBodyBytes, temp.length, body.length);
        }

        // Create inner tunnel request bytes
        byte[] innerTunnelRequest = encryptInnerTunnelRequest(route.rlgi.getCertificate(), msgBodyBytes);
        if (innerTunnelRequest == null) {
            return null;
        }

        // Wrap the encrypted inner request in the outer tunnel request
        return getOuterTunnelRequest(deviceContext != null ? deviceContext.userAgent : System.getProperty("http.agent"), innerTunnelRequest);
    }

    /**
     * Method to compute the "auth" parameter value for creation of the proxy URI
     * @return Encoded authentication parameter
     */
    private String getAuthorizationHeaderValue() {
        UsernamePasswordCredentials credentials = route.rlgi.getGatewayCredentials();
        String username = credentials.getUserName();
        String password = credentials.getPassword();

        // Only add credentials when both username and password are configured
        if (username != null && !username.equals("") && password != null && !password.equals("")) {
            return "Basic%20" + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP)
                    .replace("+", "%2B").replace("/", "%2F").replace("=", "%3D");
        }

        return null;
    }

    /**
     * Encrypt the <b>inner</b> tunnel request body
     * @param certificate Certificate from Gateway
     * @param msgBody HTTP body which will be encrypted
     * @return Encrypted inner tunnel request, or null if encryption failed
     */
    private byte[] encryptInnerTunnelRequest(X509Certificate certificate, byte[] msgBody) {
        byte[] request;

        // All-zero IV
        byte[] iv = new byte[16];

        try {
            // Encrypt the AES secret key using the keyserver certificate
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, certificate);
            byte[] encryptedAESKeyBytes = cryptByteArray(rsaCipher, secretKey.getEncoded());
            byte[] innerMessageHeader = ("1 " + Base64.encodeToString(encryptedAESKeyBytes, Base64.NO_WRAP) + "\n\n").getBytes();

            // Encrypt the message body
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            aesCipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] innerTunnelRequestBytes = cryptByteArray(aesCipher, msgBody);

            request = new byte[innerMessageHeader.length + innerTunnelRequestBytes.length];

            // Assemble outgoing buffer: header with encrypted AES key, then encrypted body
            System.arraycopy(innerMessageHeader, 0, request, 0, innerMessageHeader.length);
            System.arraycopy(innerTunnelRequestBytes, 0, request, innerMessageHeader.length, innerTunnelRequestBytes.length);
        } catch(Exception e) {
            // Never send the message unencrypted
            RLLog.exception(e);
            request = null;
        }

        return request;
    }

    /**
     * Creates the <b>outer</b> tunnel request
     * @param ua User Agent string from device properties
     * @param encryptedInnerRequest Encrypted message body as inner request
     * @return An HTTP request bound for the gateway
     */
    private byte[] getOuterTunnelRequest(String ua, byte[] encryptedInnerRequest) {
        byte[] outerRequest;

        // Create headers
        byte[] buffer = ("POST /tunnel " + httpVersion + NL + "Host: " + gatewayUri.getAuthority() + NL +
                "User-Agent: " + ua + NL + "Content-Type: application/rover-tetra" +
                NL + "Content-Length: " + encryptedInnerRequest.length + NL + NL).getBytes();

        // Create outer POST request containing encrypted request body
        outerRequest = new byte[buffer.length + encryptedInnerRequest.length];
        System.arraycopy(buffer, 0, outerRequest, 0, buffer.length);
        System.arraycopy(encryptedInnerRequest, 0, outerRequest, buffer.length, encryptedInnerRequest.length);

        return outerRequest;
    }

    /**
     * Encrypts or decrypts a byte array using a provided cipher
     * @param cipher Cipher to be used for encryption/decryption
     * @param bytesIn Bytes to be processed
     * @return Processed bytes
     * @throws IOException
     */
    private static byte[] cryptByteArray(Cipher cipher, byte[] bytesIn) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytesIn);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        CipherOutputStream cos = new CipherOutputStream(bos, cipher);
        IOUtils.copy(bis, cos);
        cos.close();
        return bos.toByteArray();
    }
}
