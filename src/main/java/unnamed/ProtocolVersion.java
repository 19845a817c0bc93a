package unnamed;

import java.io.Serializable;

/**
 * A protocol version: a name ("HTTP") with a major and minor number.
 */
public class ProtocolVersion implements Serializable {

    private static final long serialVersionUID = 8950662842175091068L;

    protected final String protocol;

    protected final int major;

    protected final int minor;

    public ProtocolVersion(String protocol, int major, int minor) {
        if (protocol == null) {
            throw new IllegalArgumentException("Protocol name may not be null");
        }
        if (major < 0 || minor < 0) {
            throw new IllegalArgumentException("Protocol version numbers may not be negative");
        }
        this.protocol = protocol;
        this.major = major;
        this.minor = minor;
    }

    public final String getProtocol() {
        return protocol;
    }

    public final int getMajor() {
        return major;
    }

    public final int getMinor() {
        return minor;
    }

    /**
     * The same protocol at the given version.
     */
    public ProtocolVersion forVersion(int major, int minor) {
        if (major == this.major && minor == this.minor) {
            return this;
        }
        return new ProtocolVersion(protocol, major, minor);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProtocolVersion)) {
            return false;
        }
        ProtocolVersion that = (ProtocolVersion) obj;
        return protocol.equals(that.protocol) && major == that.major && minor == that.minor;
    }

    @Override
    public final int hashCode() {
        return protocol.hashCode() ^ (major * 100000) ^ minor;
    }

    @Override
    public String toString() {
        return protocol + '/' + major + '.' + minor;
    }
}
