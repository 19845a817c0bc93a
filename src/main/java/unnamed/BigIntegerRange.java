/*
 * Form field over BigInteger values that also exposes lower and upper bounds.
 */
package unnamed;

import java.math.BigInteger;

public interface BigIntegerRange extends FormField<BigInteger> {
    BigInteger lower();

    BigInteger upper();
}
