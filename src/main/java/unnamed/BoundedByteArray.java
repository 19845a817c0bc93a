/*
 * Exposes a window of length bytes starting at offset inside a byte array as a ByteSequence,
 * shifting every index by offset before reading the inherited bytes array.
 */
package unnamed;

public final class BoundedByteArray extends ByteSequence {

  public final int offset;
  public final int length;

  public BoundedByteArray(byte[] bytes, int offset, int length) {
    super(bytes);
    // Requires 0 <= offset <= offset + length <= bytes.length; for example, offset 2 and length 3
    // on a 5-byte array pass.
    com.google.common.base.Preconditions.checkPositionIndexes(offset, offset + length, bytes.length);
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final int getOffset() {
    return offset;
  }

  @Override
  public final byte byteAt(int index) {
    int length = this.length;
    // Negative when index < 0 or index >= length
    if ((length - (index + 1) | index) < 0) {
      if (index < 0) {
        throw new ArrayIndexOutOfBoundsException("Index < 0: " + index);
      }
      throw new ArrayIndexOutOfBoundsException("Index > length: " + index + ", " + length);
    }
    return bytes[offset + index];
  }

  @Override
  public final byte byteAtUnchecked(int index) {
    // Has no range check, so an index outside [0, length) reads bytes[offset + index] outside the
    // window or fails on the array bounds.
    return bytes[offset + index];
  }

  @Override
  public final int size() {
    return length;
  }

  @Override
  public final void copyTo(byte[] dest, int srcOffset, int destOffset, int numBytes) {
    System.arraycopy(bytes, offset + srcOffset, dest, destOffset, numBytes);
  }
}
