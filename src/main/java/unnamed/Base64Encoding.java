/*
 * Encodes bytes as text, turning each three bytes into four characters from a 64-character
 * alphabet. encodeBlock handles whole groups and passes a one- or two-byte remainder to the
 * inherited encodeTail. newInstance rebuilds this type with another alphabet or padding.
 */
package unnamed;

import java.io.IOException;

public final class Base64Encoding extends StandardBaseEncoding {

	public Base64Encoding(Alphabet alphabet, Character paddingChar) {
		super(alphabet, paddingChar);
		IndexChecks.checkArgument(Alphabet.getChars(alphabet).length == 64);
	}

	public Base64Encoding(String name, String chars, Character paddingChar) {
		this(new Alphabet(name, chars.toCharArray()), paddingChar);
	}


	@Override
	public final void encodeBlock(Appendable target, byte[] bytes, int off, int len) throws IOException {
		IndexChecks.checkPositionIndexes(off, off + len, bytes.length);
		// Encoding starts at off and covers len bytes.
		int i = off;
		for (; i + 3 <= off + len; i += 3) {
			int bits = (bytes[i] & 0xFF) << 16
					| (bytes[i + 1] & 0xFF) << 8
					| bytes[i + 2] & 0xFF;
			
			target.append(alphabet.encode(bits >>> 18));
			target.append(alphabet.encode((bits >>> 12) & 0x3F));
			target.append(alphabet.encode((bits >>> 6) & 0x3F));
			target.append(alphabet.encode(bits & 0x3f));
		}
		// Example: len 5 gives one full group of three bytes, and the remaining two bytes go to
		// encodeTail.
		if (i < off + len) {
			encodeTail(target, bytes, i, off + len - i);
		}
		
	}

	@Override
	public final BaseEncoding newInstance(Alphabet mAlphabet, Character mPaddingChar) {
		return new Base64Encoding(mAlphabet, mPaddingChar);
	}


}
