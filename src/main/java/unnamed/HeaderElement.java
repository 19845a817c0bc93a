package unnamed;

/**
 * One element of a header value, e.g. "text/html" of "text/html; charset=utf-8".
 */
public interface HeaderElement {

    String getName();

    String getValue();
}
