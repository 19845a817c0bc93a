package unnamed;

/**
 * Integer resource ids, taken from the generated R class.
 */
public final class IntegerResIds {
    public static final int succesful_request_expiry = R.integer.succesful_request_expiry;
}
