/*
 * Holds a chosen gateway and its strategy; defaults are null and UNKNOWN.
 */
package com.galrilio.roverlink.roverlink;

public class GatewayRoute {
	public RoverLinkGatewayInterface rlgi = null;
	public RoverLinkGatewayInterface.RequestStrategy strategy = RoverLinkGatewayInterface.RequestStrategy.UNKNOWN;
}
