package unnamed;

import java.io.Serializable;

/**
 * An immutable status line. getPayload returns the protocol version, getVersion the status code
 * and getLabel the reason phrase.
 */
public class BasicStatusLine implements Descriptor, Cloneable, Serializable {

    /**
     * A fixed id keeps serialized forms compatible as long as it stays unchanged.
     */
    private static final long serialVersionUID = -2443303766890459269L;
    /**
     * The protocol version.
     */
    public final ProtocolVersion protocolVersion;

    /**
     * The status code.
     */
    public final int statusCode;

    /**
     * The reason phrase.
     */
    public final String reasonPhrase;


    /**
     * Creates a status line.
     * The parameters must be specified because there is no default
     * for any of them.
     *
     * @param protocolVersion the protocol version, not <code>null</code>
     * @param statusCode      the status code, not negative
     * @param reasonPhrase    the reason phrase, or <code>null</code>
     */
    public BasicStatusLine(ProtocolVersion protocolVersion,
                           int statusCode, String reasonPhrase) {
        super();
        if (protocolVersion == null) {
            throw new IllegalArgumentException
                    ("Protocol version may not be null.");
        }
        // Only negative codes are rejected. Zero and values above 599, such as 999, are accepted.
        if (statusCode < 0) {
            throw new IllegalArgumentException
                    ("Status code may not be negative.");
        }

        this.protocolVersion = protocolVersion;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }


    /**
     * Obtains the protocol version for this status line.
     * The protocol version is part of the status line.
     *
     * @return the protocol version
     */
    @Override
    public ProtocolVersion getPayload() {
        return protocolVersion;
    }


    /**
     * Obtains the status code from this status line.
     *
     * @return the status code
     */
    @Override
    public int getVersion() {
        // Despite the method name, this returns the status code.
        return statusCode;
    }

    /**
     * Obtains the reason phrase  from this status line.
     * The reason phrase is part of the status line.
     *
     * @return the reason phrase, or <code>null</code> if there is none
     */
    @Override
    public String getLabel() {
        return reasonPhrase;
    }

    /**
     * Returns a copy of this status line.
     * Does not perform a deep-copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy shares the same final field objects.
        return super.clone();
    }


    /**
     * Obtains a string representation of this status line.
     *
     * @return the status line string
     */
    @Override
    public String toString() {
        // The text form is what httpcore's BasicLineFormatter makes of the same status line.
        return org.apache.http.message.BasicLineFormatter.INSTANCE.formatStatusLine(null,
                new org.apache.http.message.BasicStatusLine(new org.apache.http.ProtocolVersion(
                        protocolVersion.getProtocol(), protocolVersion.getMajor(), protocolVersion.getMinor()),
                        statusCode, reasonPhrase)).toString();
    }
}
