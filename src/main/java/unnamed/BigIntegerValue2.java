/*
 * Fixes TreeNode's value type to BigInteger and adds no members.
 */
package unnamed;

import java.math.BigInteger;

public interface BigIntegerValue2 extends TreeNode<BigInteger> {
}
