package unnamed;

/**
 * A named value that can carry child entries of type NameValueEntry.
 */
public interface NamedValueElement {
    String getName();

    String getValue();

    NameValueEntry[] getChildren();
}
