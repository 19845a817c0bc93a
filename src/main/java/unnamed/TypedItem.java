/*
 * Extends NamedValueElement with a CharArrayBuffer node and an int kind.
 */
package unnamed;

import org.apache.http.util.CharArrayBuffer;

public interface TypedItem extends NamedValueElement {
    CharArrayBuffer getNode();

    int getKind();
}
