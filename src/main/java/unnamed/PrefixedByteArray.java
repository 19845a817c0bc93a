/*
 * Gives the superclass a copy of the first 25 bytes, while getBytes returns the whole array passed
 * in.
 */
package unnamed;

import java.util.Arrays;

public final class PrefixedByteArray extends KeyBytes {
  public final byte[] bytes;

  public PrefixedByteArray(byte[] bytes) {
    super(Arrays.copyOfRange(bytes, 0, 25));
    this.bytes = bytes;
  }

  @Override
  public final byte[] getBytes() {
    return bytes;
  }
}
