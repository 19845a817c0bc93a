package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

/**
 * A class representing a Json primitive value. A primitive value is a
 * {@link String}, a Java primitive, or a Java primitive wrapper type.
 */
public final class JsonPrimitive extends JsonElement {
    /**
     * Always a Boolean, Number or String when built by these constructors, each of which throws on
     * null.
     */
    public final Object value;

    /**
     * Create a primitive containing a boolean value.
     *
     * @param bool the value to create the primitive with.
     */
    public JsonPrimitive(Boolean bool) {
        this.value = Objects.requireNonNull(bool);
    }

    /**
     * Create a primitive containing a {@link Number}.
     *
     * @param number the value to create the primitive with.
     */
    public JsonPrimitive(Number number) {
        this.value = Objects.requireNonNull(number);
    }

    /**
     * Create a primitive containing a String value.
     *
     * @param string the value to create the primitive with.
     */
    public JsonPrimitive(String string) {
        this.value = Objects.requireNonNull(string);
    }

    public static boolean isIntegral(JsonPrimitive primitive) {
        // Only BigInteger, Long, Integer, Short and Byte count as integral. Double, Float,
        // BigDecimal and other Number types do not.
        if (!(primitive.value instanceof Number)) {
            return false;
        }
        Number number = (Number) primitive.value;
        return number instanceof BigInteger
                || number instanceof Long
                || number instanceof Integer
                || number instanceof Short
                || number instanceof Byte;
    }

    /**
     * convenience method to get this element as a boolean value.
     *
     * @return get this element as a primitive boolean value.
     */
    public boolean getAsBoolean() {
        if (isBoolean()) {
            return (boolean) value;
        } else {
            // Check to see if the value as a String is "true" in any case.
            return Boolean.parseBoolean(getAsString());
        }
    }

    /**
     * convenience method to get this element as a {@link Number}. If this element is a string value, a lazily parsed {@link Number}
     * instance is returned.
     *
     * @return get this element as a {@link Number}
     * @throws UnsupportedOperationException if the value contained is neither a number nor a string.
     */
    public Number getAsNumber() {
        if (value instanceof Number) {
            return (Number) value;
        } else if (value instanceof String) {
            // The string is wrapped as is and not parsed here.
            return new LazyNumber((String) value);
        } else {
            throw new UnsupportedOperationException("Primitive is neither a number nor a string");
        }
    }

    /**
     * convenience method to get this element as a String.
     *
     * @return get this element as a String.
     */
    @Override
    public String getAsString() {
        if (value instanceof String) {
            return (String) value;
        } else if (isNumber()) {
            return getAsNumber().toString();
        } else if (isBoolean()) {
            return ((Boolean) value).toString();
        } else {
            throw new AssertionError("Unexpected value type: " + value.getClass());
        }
    }

    /**
     * convenience method to get this element as a primitive double.
     *
     * @return get this element as a double value.
     * @throws NumberFormatException if the value contained is not a valid double.
     */
    public double getAsDouble() {
        // Strings are parsed, so "abc" or a boolean value throws NumberFormatException.
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    /**
     * convenience method to get this element as a BigDecimal.
     *
     * @return get this element as a BigDecimal.
     * @throws NumberFormatException if the value contained is not a valid BigDecimal.
     */
    public BigDecimal getAsBigDecimal() {
        return value instanceof BigDecimal ? (BigDecimal) value : NumberUtils.parseBigDecimal(getAsString());
    }

    /**
     * convenience method to get this element as a BigInteger.
     *
     * @return get this element as a BigInteger.
     * @throws NumberFormatException if the value contained is not a valid BigInteger.
     */
    public BigInteger getAsBigInteger() {
        return value instanceof BigInteger ? (BigInteger) value
                : isIntegral(this) ? BigInteger.valueOf(getAsNumber().longValue()) : NumberUtils.parseBigInteger(getAsString());
    }

    /**
     * convenience method to get this element as a primitive int.
     *
     * @return get this element as a int value
     * @throws NumberFormatException if the value contained is not a valid int.
     */
    public int getAsInt() {
        // A number is narrowed, e.g. Long 4294967297 gives 1. A string is parsed and throws when
        // out of int range.
        return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    /**
     * convenience method to get this element as a primitive long.
     *
     * @return get this element as a long value
     * @throws NumberFormatException if the value contained is not a valid long.
     */
    public long getAsLong() {
        return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    /**
     * convenience method to check if this element is a boolean.
     *
     * @return true if this element is a boolean or false otherwise.
     */
    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    /**
     * convenience method to check if this element is a number.
     *
     * @return true if this element is a number or false otherwise.
     */
    public boolean isNumber() {
        return value instanceof Number;
    }

    /**
     * convenience method to check if this element is a string.
     *
     * @return true if this element is a string or false otherwise.
     */
    public boolean isString() {
        return value instanceof String;
    }

    @Override
    public int hashCode() {
        if (value == null) {
            return 31;
        }

        // Integral types hash by their long value, so Integer 5 and Long 5 hash alike, matching
        // equals. Other numbers hash by their double bits.
        if (isIntegral(this)) {
            long value = getAsNumber().longValue();
            // Folds the high 32 bits into the low 32, as Long.hashCode does.
            return (int) (value ^ (value >>> 32));
        }
        if (value instanceof Number) {
            long value = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (value ^ (value >>> 32));
        }
        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // null and type check
        if (!(obj instanceof JsonPrimitive)) {
            return false;
        }

        JsonPrimitive other = (JsonPrimitive) obj;
        if (value == null) {
            return other.value == null;
        }
        // Integral values compare by numeric value, so Integer 7 equals Long 7. BigInteger is used
        // when either side is one, so values beyond long range are not truncated.
        if (isIntegral(this) && isIntegral(other)) {
            return (this.value instanceof BigInteger || other.value instanceof BigInteger)
                    ? getAsBigInteger().equals(other.getAsBigInteger())
                    : this.getAsNumber().longValue() == other.getAsNumber().longValue();
        }
        if (this.value instanceof Number && other.value instanceof Number) {
            if (this.value instanceof BigDecimal && other.value instanceof BigDecimal) {
                // compareTo ignores scale, so e.g. 0.0 and 0.00 are equal.
                return getAsBigDecimal().compareTo(other.getAsBigDecimal()) == 0;
            }

            // Two NaN values count as equal.
            double thisDouble = getAsDouble();
            // Other number pairs are compared as doubles, so Integer 1 equals Double 1.0.
            double otherDouble = other.getAsDouble();
            return (thisDouble == otherDouble) || (Double.isNaN(thisDouble) && Double.isNaN(otherDouble));
        }
        // Strings and booleans compare with equals, so the string "1" never equals the number 1.
        return value.equals(other.value);
    }

}
