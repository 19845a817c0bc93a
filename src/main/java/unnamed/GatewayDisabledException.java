/*
 * Checked exception whose message always states that the gateway is not enabled in policy.
 */
package unnamed;

public class GatewayDisabledException extends Exception {

    public GatewayDisabledException() {
        super("Enterprise Gateway not enabled in policy");
    }

}
