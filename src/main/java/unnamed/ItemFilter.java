package unnamed;

/**
 * Decides whether an item is accepted.
 */
public interface ItemFilter {

    /**
     * Tells if the given item is accepted.
     *
     * @param item           the item to evaluate
     * @param requestContext the context of the request
     * @return if <code>item</code> is accepted.
     */
    boolean matches(Item item, RequestContext2 requestContext);
}
