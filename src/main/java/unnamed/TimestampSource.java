package unnamed;

/**
 * Gives a timestamp for an item within a request context.
 */
public interface TimestampSource {
    long getTimestamp(Item item,RequestContext2 requestContext2);
}
