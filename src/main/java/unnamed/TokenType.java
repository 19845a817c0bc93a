package unnamed;

/**
 * Contains the list of token types.
 */
public enum TokenType {
    /**
     * Constant order sets ordinal(), so reordering changes any stored or compared ordinals.
     */
    START_ARRAY, END_ARRAY, START_OBJECT, END_OBJECT, FIELD_NAME, VALUE_STRING, VALUE_NUMBER_INT, VALUE_NUMBER_FLOAT, VALUE_TRUE, VALUE_FALSE, VALUE_NULL, NOT_AVAILABLE
}
