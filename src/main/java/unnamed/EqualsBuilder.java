/*
 * Accumulates one equality verdict over many comparisons. Each append compares only while the
 * verdict is still true, so the first mismatch sticks, later comparisons are skipped, and isEquals
 * reads the result. Primitive arrays are compared element by element after a length check, object
 * arrays recurse through appendObject, and doubles and floats are compared by their bit patterns.
 * Every append returns this, so comparisons chain in one expression.
 */
package unnamed;

import java.util.Set;

public class EqualsBuilder {
    public static final ThreadLocal<Set<Object>> visitedSet = new ThreadLocal<>();
    /**
     * Starts true and is only lowered by the append methods; setEquals is the one way back to
     * true.
     */
    public boolean equal = true;

    public boolean isEquals() {
        return this.equal;
    }

    /**
     * Can force the verdict either way, including back to true after a mismatch.
     */
    public void setEquals(final boolean e) {
        this.equal = e;
    }

    /**
     * The early return stops a later equal pair from overwriting a recorded mismatch: after 1 vs
     * 2, appending 3 vs 3 still leaves false.
     */
    public EqualsBuilder appendInt(final int thisI, final int otherI) {
        if (!this.equal) {
            return this;
        }
        this.equal = (thisI == otherI);
        return this;
    }

    public EqualsBuilder appendLong(final long thisL, final long otherL) {
        if (!this.equal) {
            return this;
        }
        this.equal = (thisL == otherL);
        return this;
    }

    public EqualsBuilder appendShort(final short thisSh, final short otherSh) {
        if (!this.equal) {
            return this;
        }
        this.equal = (thisSh == otherSh);
        return this;
    }

    public EqualsBuilder appendByte(final byte thisB, final byte otherB) {
        if (!this.equal) {
            return this;
        }
        this.equal = (thisB == otherB);
        return this;
    }

    public EqualsBuilder appendChar(final char thisC, final char otherC) {
        if (!this.equal) {
            return this;
        }
        this.equal = (thisC == otherC);
        return this;
    }

    /**
     * Comparing doubleToLongBits makes NaN equal to NaN and makes 0.0 differ from -0.0, unlike ==.
     */
    public EqualsBuilder appendDouble(final double thisD, final double otherD) {
        if (!this.equal) {
            return this;
        }
        return this.appendLong(Double.doubleToLongBits(thisD), Double.doubleToLongBits(otherD));
    }

    /**
     * Same bit-level rule as appendDouble, via floatToIntBits.
     */
    public EqualsBuilder appendFloat(final float thisF, final float otherF) {
        if (!this.equal) {
            return this;
        }
        return this.appendInt(Float.floatToIntBits(thisF), Float.floatToIntBits(otherF));
    }

    public EqualsBuilder appendBoolean(final boolean thisBol, final boolean otherBool) {
        if (!this.equal) {
            return this;
        }
        this.equal = (thisBol == otherBool);
        return this;
    }

    /**
     * Identical references, including two nulls, keep the verdict, while exactly one null makes it
     * false. Arrays must share the exact runtime class, so int[] against long[], or String[]
     * against Object[], is unequal. Anything else uses the first argument's equals.
     */
    public EqualsBuilder appendObject(final Object thisObj, final Object otherObj) {
        if (!this.equal) {
            return this;
        }
        if (thisObj == otherObj) {
            return this;
        }
        if (thisObj == null || otherObj == null) {
            this.setEquals(false);
            return this;
        }
        // Only the first argument's class picks the array path; a non-array first argument goes to
        // equals even when the second is an array.
        if (thisObj.getClass().isArray()) {
            if (thisObj.getClass() != otherObj.getClass()) {
                this.setEquals(false);
            } else if (thisObj instanceof long[]) {
                this.appendLongArray((long[])thisObj, (long[])otherObj);
            } else if (thisObj instanceof int[]) {
                this.appendIntArray((int[])thisObj, (int[])otherObj);
            } else if (thisObj instanceof short[]) {
                this.appendShortArray((short[])thisObj, (short[])otherObj);
            } else if (thisObj instanceof char[]) {
                this.appendCharArray((char[])thisObj, (char[])otherObj);
            } else if (thisObj instanceof byte[]) {
                this.appendByteArray((byte[])thisObj, (byte[])otherObj);
            } else if (thisObj instanceof double[]) {
                this.appendDoubleArray((double[])thisObj, (double[])otherObj);
            } else if (thisObj instanceof float[]) {
                this.appendFloatArray((float[])thisObj, (float[])otherObj);
            } else if (thisObj instanceof boolean[]) {
                this.appendBooleanArray((boolean[])thisObj, (boolean[])otherObj);
            } else {
                // Multidimensional arrays land here: an int[][] is an Object[], so each row comes
                // back through appendObject into appendIntArray.
                this.appendObjectArray((Object[])thisObj, (Object[])otherObj);
            }
        } else {
            this.equal = thisObj.equals(otherObj);
        }
        return this;
    }

    /**
     * Same null rules as appendObject, then the lengths must match. The loop tests equal on each
     * round, so {1,2,3} against {1,5,3} stops after index 1.
     */
    public EqualsBuilder appendIntArray(final int[] thisA, final int[] otherA) {
        if (!this.equal) {
            return this;
        }
        if (thisA == otherA) {
            return this;
        }
        if (thisA == null || otherA == null) {
            this.setEquals(false);
            return this;
        }
        if (thisA.length != otherA.length) {
            this.setEquals(false);
        } else {
            for (int i = 0; i < thisA.length && this.equal; ++i) {
                this.appendInt(thisA[i], otherA[i]);
            }
        }
        return this;
    }

    /**
     * Same contract as appendIntArray, comparing elements with appendLong.
     */
    public EqualsBuilder appendLongArray(final long[] thisA, final long[] otherA) {
        if (!this.equal) {
            return this;
        }
        if (thisA == otherA) {
            return this;
        }
        if (thisA == null || otherA == null) {
            this.setEquals(false);
            return this;
        }
        if (thisA.length != otherA.length) {
            this.setEquals(false);
        } else {
            for (int i = 0; i < thisA.length && this.equal; ++i) {
                this.appendLong(thisA[i], otherA[i]);
            }
        }
        return this;
    }

    /**
     * Same contract as appendIntArray, comparing elements with appendShort.
     */
    public EqualsBuilder appendShortArray(final short[] thisA, final short[] otherA) {
        if (!this.equal) {
            return this;
        }
        if (thisA == otherA) {
            return this;
        }
        if (thisA == null || otherA == null) {
            this.setEquals(false);
            return this;
        }
        if (thisA.length != otherA.length) {
            this.setEquals(false);
        } else {
            for (int i = 0; i < thisA.length && this.equal; ++i) {
                this.appendShort(thisA[i], otherA[i]);
            }
        }
        return this;
    }

    /**
     * Same contract as appendIntArray, comparing elements with appendByte.
     */
    public EqualsBuilder appendByteArray(final byte[] thisA, final byte[] otherA) {
        if (!this.equal) {
            return this;
        }
        if (thisA == otherA) {
            return this;
        }
        if (thisA == null || otherA == null) {
            this.setEquals(false);
            return this;
        }
        if (thisA.length != otherA.length) {
            this.setEquals(false);
        } else {
            for (int i = 0; i < thisA.length && this.equal; ++i) {
                this.appendByte(thisA[i], otherA[i]);
            }
        }
        return this;
    }

    /**
     * Same contract as appendIntArray, comparing elements with appendChar.
     */
    public EqualsBuilder appendCharArray(final char[] thisA, final char[] otherA) {
        if (!this.equal) {
            return this;
        }
        if (thisA == otherA) {
            return this;
        }
        if (thisA == null || otherA == null) {
            this.setEquals(false);
            return this;
        }
        if (thisA.length != otherA.length) {
            this.setEquals(false);
        } else {
            for (int i = 0; i < thisA.length && this.equal; ++i) {
                this.appendChar(thisA[i], otherA[i]);
            }
        }
        return this;
    }

    /**
     * Elements go through appendDouble, so the bit-pattern rule holds per element: {NaN} equals
     * {NaN}, and {0.0} differs from {-0.0}.
     */
    public EqualsBuilder appendDoubleArray(final double[] thisA, final double[] otherA) {
        if (!this.equal) {
            return this;
        }
        if (thisA == otherA) {
            return this;
        }
        if (thisA == null || otherA == null) {
            this.setEquals(false);
            return this;
        }
        if (thisA.length != otherA.length) {
            this.setEquals(false);
        } else {
            for (int i = 0; i < thisA.length && this.equal; ++i) {
                this.appendDouble(thisA[i], otherA[i]);
            }
        }
        return this;
    }

    /**
     * Elements go through appendFloat, with the same bit-pattern rule per element.
     */
    public EqualsBuilder appendFloatArray(final float[] thisA, final float[] otherA) {
        if (!this.equal) {
            return this;
        }
        if (thisA == otherA) {
            return this;
        }
        if (thisA == null || otherA == null) {
            this.setEquals(false);
            return this;
        }
        if (thisA.length != otherA.length) {
            this.setEquals(false);
        } else {
            for (int i = 0; i < thisA.length && this.equal; ++i) {
                this.appendFloat(thisA[i], otherA[i]);
            }
        }
        return this;
    }

    /**
     * Same contract as appendIntArray, comparing elements with appendBoolean.
     */
    public EqualsBuilder appendBooleanArray(final boolean[] thisA, final boolean[] otherA) {
        if (!this.equal) {
            return this;
        }
        if (thisA == otherA) {
            return this;
        }
        if (thisA == null || otherA == null) {
            this.setEquals(false);
            return this;
        }
        if (thisA.length != otherA.length) {
            this.setEquals(false);
        } else {
            for (int i = 0; i < thisA.length && this.equal; ++i) {
                this.appendBoolean(thisA[i], otherA[i]);
            }
        }
        return this;
    }

    /**
     * Elements go through appendObject, so nested arrays are compared deeply and all other
     * elements with equals.
     */
    public EqualsBuilder appendObjectArray(final Object[] thisA, final Object[] otherA) {
        if (!this.equal) {
            return this;
        }
        if (thisA == otherA) {
            return this;
        }
        if (thisA == null || otherA == null) {
            this.setEquals(false);
            return this;
        }
        if (thisA.length != otherA.length) {
            this.setEquals(false);
        } else {
            for (int i = 0; i < thisA.length && this.equal; ++i) {
                this.appendObject(thisA[i], otherA[i]);
            }
        }
        return this;
    }
}
