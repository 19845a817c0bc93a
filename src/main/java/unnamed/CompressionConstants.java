/*
 * Two PackedSize constants whose first value is two raised to the bit width.
 */
package unnamed;

public interface CompressionConstants {

    PackedSize NINE_BIT_CODES = new PackedSize(512, (short) 9);

    PackedSize TWELVE_BIT_CODES = new PackedSize(4096, (short) 12);

}
