/*
 * Abstract transport type joining BaseComponent with ComponentContract; it declares no members
 * itself.
 */
package unnamed;

public abstract class BaseTransport extends BaseComponent implements ComponentContract {
}
