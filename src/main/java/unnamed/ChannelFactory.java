package unnamed;

/**
 * An interface to create channels credentials.
 *
 */
public interface ChannelFactory {

    /**
     * Creates new {@link Credentials} for the given request.
     *
     * @param channelRequest request
     * @return the created credentials
     */
    Credentials create(CredentialRequest channelRequest);
}
