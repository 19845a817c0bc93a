package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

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
    boolean matches(HttpResponse item, HttpContext requestContext);
}
