package com.galrilio.roverlink.proxy;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.ParseException;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.message.BasicLineParser;

import com.galrilio.roverlink.roverlink.GatewayRoute;
import com.galrilio.roverlink.roverlink.RLLog;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;

import java.io.IOException;
import java.net.URI;
import java.util.Locale;
import java.util.Scanner;

import javax.crypto.SecretKey;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A ProxyDataFilter which decrypts tunneled HTTP responses from the Gateway for the client app
 */
public class ProxyResponseDataFilter extends ProxyDataFilter {
    public ProxyResponseDataFilter(SecretKey secretKey, URI gatewayUri, GatewayRoute route, String sourceScheme, String sourceHost, int sourcePort) {
        super(secretKey, gatewayUri, route, sourceScheme, sourceHost, sourcePort);
    }

    private TunnelBufferHandler tbh;
    private boolean inBody = false;
    private int statusCode;
    private int contentLength;
    private String contentType;
    private int bodyBytesReceived;
    private byte[] headerBytes = new byte[0]; // Outer header bytes read before their blank line

    private int parseResponseStart(byte[] buffer, int count) {
        int result = -1;

        for(int i = 0; i <= (count - 4); i++) {
            // Look for "\r\n\r\n", which ends the headers
            if (buffer[i] == '\r' && buffer[i+1] == '\n' && buffer[i+2] == '\r' && buffer[i+3] == '\n') {
                Scanner scanner = new Scanner(new String(buffer, 0, i));
                BasicLineParser basicLineParser = new BasicLineParser();

                // Get status line
                StatusLine statusLine = BasicLineParser.parseStatusLine(scanner.nextLine(), basicLineParser);
                statusCode = statusLine.getStatusCode();

                // Parse headers (for now, only content length and type)
                while (scanner.hasNextLine()) {
                    String messageHeader = scanner.nextLine();

                    try {
                        Header header = BasicLineParser.parseHeader(messageHeader, basicLineParser);
                        String name = header.getName().toLowerCase(Locale.US);
                        if (name.equals("content-type")) {
                            contentType = header.getValue();
                        } else if (name.equals("content-length")) {
                            contentLength = -1;
                            String value = header.getValue();
                            if (value != null) {
                                try {
                                    contentLength = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                    // Malformed Content-Length is ignored
                                }
                            }
                        }
                    } catch(ParseException e) {
                        // Malformed header lines are ignored
                    }
                }

                scanner.close();
                result = i + 4; // Body starts after the blank line
                break;
            }
        }

        inBody = result >= 0;
        return result;
    }

    /**
     * Main handler function
     * @param buffer Buffer to be handled
     * @param count Number of bytes to be handled
     * @return Processed results
     * @throws IOException
     */
    @Override
    public byte[] handle(byte[] buffer, int count) throws IOException {
        int bufferOffset = 0;
        byte[] returnValue = null;
        boolean isEndOfTunnel = false;

        // Parse the outer response headers if not in body yet
        if (!inBody) {
            initializeForNewResponse();

            // Outer headers may arrive over more than one read: parse them with those held from before
            buffer = ArrayUtils.addAll(headerBytes, ArrayUtils.subarray(buffer, 0, count));
            count = buffer.length;

            // Find where the body starts in stream
            bufferOffset = parseResponseStart(buffer, count);
            if (bufferOffset < 0) {
                headerBytes = buffer;
                return new byte[0];
            }
            headerBytes = new byte[0];
            returnValue = buffer; // A response that is not tunnelled goes on as received

            RLLog.debug(String.format(Locale.US,"Received status %d from outer request", statusCode));
        }

        // If the content is a tunnel response, then pass it through the Tunnel Buffer Handler
        if (contentType != null && contentType.startsWith("application/vnd.galrilio.tunnel")) {
            // Count how many bytes were received
            int bytesToGiveToTunnelBufferHandler = count - bufferOffset;
            bodyBytesReceived += bytesToGiveToTunnelBufferHandler;

            // Is this the end of our tunnel?
            if (bodyBytesReceived >= contentLength) {
                isEndOfTunnel = true;
            }

            // Decrypt the byte array and return the decrypted byte array
            returnValue = tbh.handle(buffer, bufferOffset, bytesToGiveToTunnelBufferHandler, isEndOfTunnel);

            // If this is the end of the tunnel, clean up
            if (isEndOfTunnel) {
                initializeForNewResponse();
            }
        } else if (contentLength >= 0 && (route.strategy == RoverLinkGatewayInterface.RequestStrategy.GATEWAY
                || route.strategy == RoverLinkGatewayInterface.RequestStrategy.PROXY)) {
            // A gateway response that is not tunnelled ends after Content-Length body bytes; the next one is parsed
            bodyBytesReceived += count - bufferOffset;
            if (bodyBytesReceived >= contentLength) {
                initializeForNewResponse();
            }
        }

        return returnValue;
    }

    /**
     * Initialize class for a new response
     */
    private void initializeForNewResponse() {
        contentType = null;
        contentLength = -1; // No Content-Length yet
        statusCode = 0;
        inBody = false;
        bodyBytesReceived = 0;

        // Recreate Tunnel Buffer Handler
        tbh = new TunnelBufferHandler(secretKey);
    }

    @Override
    public void connectionOpened() {
        initializeForNewResponse();
    }

    @Override
    public void connectionClosed() {
    }
}
