package unnamed;

import org.apache.http.NameValuePair;

/**
 * A named value that can carry child entries of type NameValuePair.
 */
public interface NamedValueElement {
    String getName();

    String getValue();

    NameValuePair[] getChildren();
}
