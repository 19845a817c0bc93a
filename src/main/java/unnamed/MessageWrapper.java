/*
 * Holds one message and hands it back unchanged; the holder always reports itself as disabled.
 */
package unnamed;

/**
 * Wrapper for a {@link Message}.
 */
public final class MessageWrapper implements MessageHolder {

    public final Message source;

    /**
     * @param source
     *            the wrapped message
     */
    public MessageWrapper(Message source) {
        this.source = source;
    }

    @Override
    public Message getMessage() {
        return this.source;
    }

    @Override
    public boolean isEnabled() {
        // Always false, whatever the wrapped message.
        return false;
    }

    @Override
    public String toString() {
        // Uses Object's toString, so the wrapped message's text does not appear in the result.
        return super.toString();
    }
}
