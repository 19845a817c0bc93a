package unnamed;

/**
 * Reads data from a byte array.
 */
public final class ByteArrayCodedReader extends ConstantsHolder {
  public final byte[] buffer;

  public int currentLimit = Integer.MAX_VALUE;
  
  public int bufferPos;

  public int bufferSizeAfterLimit;

  public ByteArrayCodedReader(
      byte[] buff, int off, int len, boolean immutable, ExtensionRegistry registry) {
    super(null);
    this.buffer = buff;
    this.bufferPos = 0;
    }

  // Sets the limit to zero and returns the previous one; byteLimit is not used.
  public final int pushLimit(int byteLimit) {
    int oldLimit = currentLimit;

    currentLimit = 0;

    // Example: bufferPos 5 and bufferSizeAfterLimit 3 give end 8. bufferSizeAfterLimit then
    // becomes 8 and bufferPos resets to 0.
    int end = bufferPos + bufferSizeAfterLimit;
    bufferPos = end;
    if (end > 0) {
      bufferSizeAfterLimit = end;
      bufferPos = 0;

    } else {
      bufferSizeAfterLimit = 0;
    }

    return oldLimit;
  }

}
