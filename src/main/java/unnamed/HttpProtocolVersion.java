package unnamed;

import java.io.Serializable;

/**
 * Represents a version of the HTTP protocol.
 */
public final class HttpProtocolVersion extends ProtocolVersion implements Serializable {
    /**
     * Fixed so that stored serialized instances still deserialize.
     */
    private static final long serialVersionUID = -5856653513894415344L;

    public final static HttpProtocolVersion HTTP_0_9 = new HttpProtocolVersion(0, 9);

    public final static HttpProtocolVersion HTTP_1_0 = new HttpProtocolVersion(1, 0);

    public final static HttpProtocolVersion HTTP_1_1 = new HttpProtocolVersion(1, 1);

    /**
     * Create an HTTP protocol version designator.
     * 
     * @param major the major version number of the HTTP protocol
     * @param minor the minor version number of the HTTP protocol
     */
    public HttpProtocolVersion(final int major, final int minor) {
        super("HTTP", major, minor);
    }

    @Override
    public ProtocolVersion forVersion(int major, int minor) {
        // The same version returns this instance without allocating.
        if (major == this.major && minor == this.minor) {
            return this;
        }

        // Known versions return the shared constants. Any other version gets a new instance; for
        // example, (2, 0) yields a fresh HTTP/2.0 object.
        if (major == 1) {
            if (minor == 0) {
                return HTTP_1_0;
            }
            if (minor == 1) {
                return HTTP_1_1;
            }
        }
        if (major == 0) {
            if (minor == 9) {
                return HTTP_0_9;
            }
        }
        return new HttpProtocolVersion(major, minor);
    }

}
