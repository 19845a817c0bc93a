/*
 * Holds a BigInteger field value; getValue returns whatever setValue last stored, and null until
 * then.
 */
package unnamed;

import java.math.BigInteger;

public class BigIntegerValue extends AbstractValueBase<String> implements BigIntegerProperty, FormField {
    private static final long serialVersionUID = 1L;
    public BigInteger value;

    public void setValue(BigInteger v) {
        this.value = v;
    }

    @Override
    public BigInteger getValue() {
        return this.value;
    }
}
