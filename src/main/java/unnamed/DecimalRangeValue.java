package unnamed;

import java.math.BigDecimal;

/**
 * Holds a BigDecimal value with lower and upper bounds and a unit. The setters store values as
 * given: min is not checked against max, and null is accepted.
 */
public class DecimalRangeValue extends AbstractValueBase<BigDecimal>
        implements DecimalBounds, FormField<BigDecimal> {

    private static final long serialVersionUID = 1L;

    public BigDecimal minValue;
    public BigDecimal maxValue;
    public KeyBitWidth unit;

    /**
     * Sets the max value.
     *
     * @param bigDecimal The value.
     */
    public void setMaxValue(BigDecimal bigDecimal) {
        this.maxValue = bigDecimal;
    }

    /**
     * Sets the min value.
     *
     * @param bigDecimal The value.
     */
    public void setMinValue(BigDecimal bigDecimal) {
        this.minValue = bigDecimal;
    }

    /**
     * Sets the unit.
     *
     * @param keyBitWidth The value.
     */
    public void setUnit(KeyBitWidth keyBitWidth) {
        this.unit = keyBitWidth;
    }

    /**
     * Gets the lower bounds.
     *
     * @return A bigdecimal.
     */
    @Override
    public BigDecimal getLowerBound() {
        // Returns minValue as stored, which is null if it was never set.
        return minValue;
    }

    /**
     * Gets the upper bounds.
     *
     * @return A bigdecimal.
     */
    @Override
    public BigDecimal getUpperBound() {
        return maxValue;
    }

    /**
     * Gets the unit.
     *
     * @return A bitwidth.
     */
    @Override
    public KeyBitWidth getUnit() {
        return unit;
    }
}
