/*
 * Growable in-memory byte sink. Each write appends at count and grows buf first when the space
 * runs out, and toByteArray copies only the written prefix. close drops the array and sets count
 * to -1, so any later write throws.
 */
package unnamed;

public class ByteArrayBuffer extends ByteOutput {

	public byte[] buf;
	public int count;

	public ByteArrayBuffer() {
		this(1024);
	}

	@Override
    public void close() {
		buf = null;
		count = -1;
	}

	@Override
	public void writeByte(byte b) {
		ensureCapacity(1);
		buf[count++] = b; 
	}
	
	@Override
	public void writeBytes(byte[] b) {
		writeRange(b,0,b.length);
	}	

	public int getPosition() {
		return count;
	}
	
	@Override
	public void writeRange(byte[] b, int off, int len) {
		ensureCapacity(len);
		System.arraycopy(b,off,buf,count,len);
		count+=len;
	}

	// Grows the buffer by half its size, or more if the requested space needs it.
	public final void ensureCapacity(final int space) {
		if (buf.length < count + space) {
			// Worked case: with a length of 1024, count 1000 and 2000 more bytes, half-growth
			// gives 1536, which is under 3000, so the new array is 3000 long.
			int newLength = buf.length + (buf.length >> 1);
			if (newLength < count + space) {
				newLength = count + space;
			}
			final byte newbuffer[] = new byte[newLength];
			System.arraycopy(buf, 0, newbuffer, 0, count);
			buf = newbuffer;
		}
	}

	public ByteArrayBuffer(int length) {
		buf = new byte[length];
		count = 0;
	}

	public byte[] toByteArray() {
		byte[] copy = new byte[count];
		System.arraycopy(buf, 0, copy, 0, count);
		return copy;
	}
}
