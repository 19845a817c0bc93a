package unnamed;

/**
 * Common supertype of request contents (RequestBody, which writes itself to a stream and gives its content type).
 * It declares no members: its users add them.
 */
public interface ContentBase {
}
