package unnamed;

/**
 * An immutable sequence of bytes over a whole backing array. Subclasses may view a window of the
 * array by overriding the offset, size and accessors.
 */
public class ByteSequence {

  public final byte[] bytes;

  public ByteSequence(byte[] bytes) {
    this.bytes = bytes;
  }

  /** Position in bytes of the first byte of this sequence. */
  public int getOffset() {
    return 0;
  }

  /** Past the end of the array, ArrayIndexOutOfBoundsException is thrown. */
  public byte byteAt(int index) {
    return bytes[index];
  }

  public byte byteAtUnchecked(int index) {
    return bytes[index];
  }

  public int size() {
    return bytes.length;
  }

  /** Copies numBytes bytes from srcOffset in this sequence to destOffset in dest. */
  public void copyTo(byte[] dest, int srcOffset, int destOffset, int numBytes) {
    System.arraycopy(bytes, srcOffset, dest, destOffset, numBytes);
  }
}
