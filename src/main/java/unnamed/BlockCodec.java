/*
 * Provides the buffer and cursor bookkeeping for a block codec whose subclasses supply the
 * alphabet test and the streaming decode step. Subclass output is written into buffer at writePos,
 * and readResults drains it from readPos, dropping the array once both cursors meet.
 * decode(byte[]) runs a whole cycle: reset, feed all input, feed a negative length to signal end
 * of input, then copy out everything buffered. reset clears modulus, lineCount and eof, none of
 * which this class otherwise sets.
 */
package unnamed;

public abstract class BlockCodec {

    public final int unencodedBlockSize;

    public final int encodedBlockSize;

    public final int lineLength;

    public final int chunkSeparatorLength;

    public int lineCount;

    public int modulus;

    public boolean eof;

    public int writePos;

    public int readPos;

    public byte[] buffer;

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    public final byte pad = (byte) '=';

    public BlockCodec(final int unencodedBlockSize, final int encodedBlockSize,
            final int lineLength, final int chunkSeparatorLength) {

        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        final boolean useChunking = lineLength > 0 && chunkSeparatorLength > 0;
        // Rounds the line length down to whole encoded blocks, e.g. 78 with 4-byte blocks gives
        // 76; a value below one block gives 0, which disables chunking.
        this.lineLength = useChunking ? (lineLength / encodedBlockSize) * encodedBlockSize
                : 0;
        this.chunkSeparatorLength = chunkSeparatorLength;
    }

    public int available() {
        return buffer != null ? writePos - readPos : 0;
    }

    public boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            if (pad == element || isAlphabetByte(element)) {
                return true;
            }
        }
        return false;
    }

    public byte[] decode(final byte[] pArray) {
        reset();
        if (pArray == null || pArray.length == 0) {
            // Null or empty input is returned as is, without calling the subclass decoder.
            return pArray;
        }
        decode(pArray, 0, pArray.length);
        decode(pArray, 0, -1); // Notify decoder of EOF.
        final byte[] result = new byte[writePos - readPos];
        readResults(result, 0, result.length);
        return result;
    }

    public abstract void decode(byte[] in, int inPos, int inAvail);

    public void ensureCapacity(final int minCapacity) {
        if (buffer == null || buffer.length < writePos + minCapacity) {
            resizeBuffer();
        }
    }

    public int getDefaultBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    public abstract boolean isAlphabetByte(byte octet);

    public long encodedLengthOf(final byte[] bytes) {
        long len = ((long) (bytes.length + unencodedBlockSize - 1) / unencodedBlockSize)
                * encodedBlockSize;
        if (lineLength > 0) { // We're using chunking
            // May be some unused space on the final chunk, so calculate size using lineLength.
            len += ((len + lineLength - 1) / lineLength) * chunkSeparatorLength;
        }
        return len;
    }

    public int readResults(final byte[] b, int bPos, final int bAvail) {
        if (buffer != null) {
            final int len = Math.min(available(), bAvail);
            System.arraycopy(buffer, readPos, b, bPos, len);
            readPos += len;
            if (readPos >= writePos) {
                buffer = null; // all buffered data has been read
            }
            return len;
        }
        // Without a buffer, -1 means end of input was seen and 0 means more output may still
        // follow.
        return eof ? -1 : 0;
    }

    public final void reset() {
        buffer = null;
        writePos = 0;
        readPos = 0;
        modulus = 0;
        lineCount = 0;
        eof = false;
    }

    public final void resizeBuffer() {
        if (buffer == null) {
            buffer = new byte[getDefaultBufferSize()];
            writePos = 0;
            readPos = 0;
        } else {
            // Doubling keeps every byte at the same index, so both cursors stay valid.
            final byte[] b = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, b, 0, buffer.length);
            buffer = b;
        }
    }

}
