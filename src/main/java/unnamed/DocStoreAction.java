/*
 * Enumerates the actions that can be taken on a stored document, each paired with a lowercase
 * string value.
 */
package unnamed;

public enum DocStoreAction {
    UNFILE("unfile"),
    DELETESINGLEFILED("deletesinglefiled"),
    DELETE("delete");

    public final String value;

    DocStoreAction(String v) {
        value = v;
    }

    public String getValue() {
        return value;
    }

    /**
     * Does a linear, case-sensitive lookup and throws IllegalArgumentException carrying the input
     * when no value matches.
     */
    public static DocStoreAction fromValue(String v) {
        for (DocStoreAction c: DocStoreAction.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
    
    /**
     * Returns a fresh array in declaration order.
     */
    public static DocStoreAction[] allValues() {

        return new DocStoreAction[] {
        		DocStoreAction.UNFILE,
        		DocStoreAction.DELETESINGLEFILED,
        		DocStoreAction.DELETE
        };
    }
}
