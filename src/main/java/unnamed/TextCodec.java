package unnamed;

import java.nio.charset.Charset;

/**
 * Handles common text encoding needs such as encoding and decoding UTF-8
 * and UTF-16 little-endian strings.
 */
public final class TextCodec {
  /** The UTF-8 character set. */
  public static final Charset UTF8 = Charset.forName("utf-8");
  /** The UTF-16 (little-endian) character set. */
  public static final Charset UTF16LE = Charset.forName("utf-16le");

  /**
   * Encodes a string to bytes as UTF-8.
   * @param string the string to encode
   * @return the UTF-8 encoded string bytes
   */
  public static byte[] encodeUtf8(String string) {
    // A null string throws NullPointerException. Characters that cannot be encoded, such as lone
    // surrogates, are replaced rather than rejected.
    return string.getBytes(UTF8);
  }

  /**
   * Encodes a string to bytes as UTF-16 (little-endian).
   * @param string the string to encode
   * @return the UTF-16 encoded string value bytes
   */
  public static byte[] encodeUtf16(String string) {
    // No byte-order mark is written, and each char takes two bytes: "ab" becomes 4 bytes.
    return string.getBytes(UTF16LE);
  }

  /**
   * Decodes a UTF-8 block of bytes to a string.
   * @param bytes the byte array to decode
   * @param offset the offset to the first byte to decode inclusive
   * @param length the number of bytes to decode
   * @return the decoded UTF-8 string
   */
  public static String decodeUtf8(byte[] bytes, int offset, int length) {
    // offset + length must lie within bytes, or IndexOutOfBoundsException is thrown. Malformed
    // sequences decode to U+FFFD.
    return new String(bytes, offset, length, UTF8);
  }

  /**
   * Decodes a UTF-16 (little-endian) block of bytes to a string.
   * @param bytes the byte array to decode
   * @param offset the offset to the first byte to decode inclusive
   * @param length the number of bytes to decode
   * @return the decoded UTF-16 string
   */
  public static String decodeUtf16(byte[] bytes, int offset, int length) {
    // An odd length leaves one byte over, which decodes to a replacement character.
    return new String(bytes, offset, length, UTF16LE);
  }
}
