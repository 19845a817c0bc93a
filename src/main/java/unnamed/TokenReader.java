/*
 * Declares a pull reader over a token stream: subclasses supply every typed read, peek and
 * name/entry read, each of which may throw EOFException at end of input. The concrete lifecycle
 * and option methods are no-ops that return false by default, so a subclass overrides only what it
 * supports. Peeks and entry reads return small holders pairing an int type code with DataBuffer
 * values.
 */
package unnamed;

import java.io.Closeable;
import java.io.EOFException;

public abstract class TokenReader implements Closeable {
    /**
     * Does nothing here; leniency only takes effect in subclasses that override it.
     */
    public void setLenient(boolean lenient) {
    }

    public void reset() {
    }

    /**
     * False for every feature unless a subclass overrides it, so callers never skip on this base.
     */
    public boolean canSkip(ReaderFeature feature) {
        return false;
    }

    public void rewind() {
    }

    public void beginObject() {
    }

    public void endObject() {
    }

    /**
     * Reports no pending data unless a subclass overrides it.
     */
    public boolean hasPending() {
        return false;
    }

    public abstract int nextInt() throws EOFException;

    public abstract long nextLong() throws EOFException;

    public abstract byte nextByte() throws EOFException;

    public abstract PeekedToken peekToken() throws EOFException;

    public abstract String nextString() throws EOFException;

    public abstract short nextShort() throws EOFException;

    public abstract int nextFixed32() throws EOFException;

    public abstract long nextFixed64() throws EOFException;

    public abstract byte nextUnsignedByte() throws EOFException;

    public abstract String readName() throws EOFException;

    public abstract void readInto(DataBuffer buffer) throws EOFException;

    public abstract boolean hasNext() throws EOFException;

    public abstract TypedValue2 peek() throws EOFException;

    public abstract void discardBuffer();

    public abstract double nextDouble() throws EOFException;

    public abstract NamedValue readEntry() throws EOFException;

    public abstract float nextFloat() throws EOFException;

    public abstract short nextShortValue() throws EOFException;

    /**
     * Result of peek: a type code and the buffer holding the value, kept by reference as passed
     * in.
     */
    public static class TypedValue2 {
        public final int type;
        public final DataBuffer value;

        public TypedValue2(int type, DataBuffer value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Result of readEntry: the name buffer and an int kind.
     */
    public static class NamedValue {
        public final DataBuffer name;
        public final int kind;

        public NamedValue(DataBuffer name, int kind) {
            this.name = name;
            this.kind = kind;
        }
    }

    /**
     * Result of peekToken: a type code with two buffers, both kept by reference.
     */
    public static class PeekedToken {
        public final int type;
        public final DataBuffer first;
        public final DataBuffer second;

        public PeekedToken(int type, DataBuffer first, DataBuffer second) {
            this.type = type;
            this.first = first;
            this.second = second;
        }
    }
}
