package unnamed;

/**
 * Integer resource ids, taken from the generated R class.
 */
public final class IntegerRes {
    public static final int num_columns = R.integer.num_columns;
}
