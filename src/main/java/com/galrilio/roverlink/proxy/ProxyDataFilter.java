/*
 * Base for per-direction transforms of proxied bytes. It holds the AES key, gateway URI, route and
 * real destination that subclasses use in handle(), and it is told when the connection opens and
 * closes.
 */
package com.galrilio.roverlink.proxy;

import com.galrilio.roverlink.roverlink.GatewayRoute;

import java.io.IOException;
import java.net.URI;

import javax.crypto.SecretKey;

abstract public class ProxyDataFilter {
    protected final SecretKey secretKey;
    protected final URI gatewayUri;
    protected final GatewayRoute route;
    protected final String scheme;
    protected final String host;
    protected final int port;
    public ProxyDataFilter(SecretKey secretKey, URI gatewayUri, GatewayRoute route, String scheme, String host, int port) {
        this.secretKey = secretKey;
        this.gatewayUri = gatewayUri;
        this.route = route;
        this.scheme = scheme;
        this.host = host;
        this.port = port;
    }
    abstract public byte[] handle(byte[] razb, int length) throws IOException;
    abstract public void connectionClosed();
    abstract public void connectionOpened();
    public String showDestination() {
        return route.strategy.name()+" to "+scheme+"://"+host+":"+port+" "+secretKey;
    }
}
