package unnamed;

/**
 * Performs an operation on a {@link Payload3}.
 */
public interface Processor {
	/**
	 * Process the contents of a {@link Payload3}.
	 *
	 * @param payload The payload to process.
	 * @return The processed payload.
	 */
	Payload3 process(Payload3 payload);
}
