/*
 * Describes a BigDecimal form field with lower and upper bounds and a unit.
 */
package unnamed;

import java.math.BigDecimal;

public interface DecimalBounds extends FormField<BigDecimal> {
	BigDecimal getLowerBound();

	BigDecimal getUpperBound();

	KeyBitWidth getUnit();
}
