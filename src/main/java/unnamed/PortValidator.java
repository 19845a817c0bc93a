/*
 * Checks a port by passing it to ArgumentChecks.checkRange with bounds -1 and 65535, and returns
 * that call's result.
 */
package unnamed;

public class PortValidator {
    public static int validatePort(int port) {
        return ArgumentChecks.checkRange(port, -1, 65535, "Port number(Use -1 to specify the scheme default port)");
    }
}
