package unnamed;

/**
 * Wraps sections of an int into bytes: the top three bits of the low byte
 * and the five bits below them.
 */
public final class PackedBits {

  public final byte highBits;
  public final byte lowBits;

  /**
   * Example: i = 0xA5 gives highBits 0xA0 and lowBits 0x05. Bits above the low byte are dropped.
   */
  public PackedBits(int i) {
    this.highBits = (byte) (i & 0xE0);
    this.lowBits = (byte) (i & 0x1F);
  }

  public final byte getLowBits() {
    return this.lowBits;
  }

  public final byte getHighBits() {
    return this.highBits;
  }

  public final int getType() {
    // highBits is a signed byte, so the shift can carry sign bits. The mask removes them: 0xA0
    // gives type 5.
    return (highBits >> 5) & 0x7;
  }
}
