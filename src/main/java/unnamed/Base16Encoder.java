/*
 * Encodes bytes as two alphabet characters each, high nibble first, using a table filled once in
 * the constructor so encoding does one lookup per character.
 */
package unnamed;

import java.io.IOException;

/** Base-16 encoding. */
public final class Base16Encoder extends StandardEncoding {

  public final char[] encodeTable;

  public Base16Encoder(Alphabet alphabet) {
    super(alphabet, null);
    // Slots 0 to 255 hold the high-nibble character of each byte value and slots 256 to 511 its
    // low-nibble character; byte 0xAB (171) gives encode(10) from slot 171, then encode(11) from
    // slot 427.
    encodeTable = new char[512];
    Preconditions2.checkArgument(Alphabet.getChars(alphabet).length == 16);
    for (int i = 0; i < 256; ++i) {
      encodeTable[i] = alphabet.encode(i >>> 4);
      encodeTable[i | 0x100] = alphabet.encode(i & 0xF);
    }
  }

  @Override
  public final void encodeTo(Appendable target, byte[] bytes, int off, int len) throws IOException {
    Preconditions2.checkPositionIndexes(off, off + len, bytes.length);
    for (int i = 0; i < len; i++) {
      int b = bytes[off + i] & 0xFF;
      target.append(encodeTable[b]);
      target.append(encodeTable[b | 0x100]);
    }
  }

  @Override
  public final Encoding newInstance(Alphabet alphabet, Character padChar) {
    return new Base16Encoder(alphabet);
  }

  public Base16Encoder(String name, String alphabetChars) {
    this(new Alphabet(name, alphabetChars.toCharArray()));
  }

}
