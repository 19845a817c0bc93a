package unnamed;

/**
 * Base of payloads that can be copied: each subclass (BinaryPayload) gives a public clone() of its own type.
 */
public abstract class BasePayload {

    @Override
    public abstract BasePayload clone();
}
