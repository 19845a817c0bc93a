/*
 * Output stream that keeps written bytes in a list of arrays instead of one growing array. count
 * is the total written, and baseOffset is the absolute position of the current array's first byte,
 * so count minus baseOffset is the write position inside it. When the current array fills, a new
 * one is appended, and toByteArray stitches them back together.
 */
package unnamed;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public abstract class ByteBufferStream extends OutputStream {
  public final List<byte[]> buffers;
  public boolean growable;
  public byte[] buffer;
  public int bufferIndex;
  public int baseOffset;
  public int count;

  public ByteBufferStream() {
    this.buffers = new ArrayList();
    this.growable = true;
  }

  /**
   * Moves to the next listed array if one exists. Otherwise the first array is exactly targetCount
   * long, and each later one is max(twice the current length, targetCount - baseOffset). Example:
   * a full 32-byte first array with target 33 gives 64.
   */
  public void allocateBuffer(int targetCount) {
    if(this.bufferIndex < this.buffers.size() - 1) {
      this.baseOffset += this.buffer.length;
      ++this.bufferIndex;
      this.buffer = this.buffers.get(this.bufferIndex);
    } else {
      int newLength;
      if(this.buffer == null) {
        newLength = targetCount;
        this.baseOffset = 0;
      } else {
        newLength = Math.max(this.buffer.length << 1, targetCount - this.baseOffset);
        this.baseOffset += this.buffer.length;
      }

      ++this.bufferIndex;
      this.buffer = IOUtils.byteArray(newLength);
      this.buffers.add(this.buffer);
    }

  }

  @Override
  public void close() {
    ;
  }

  public abstract byte[] copyToBytes();

  /**
   * The last array may be only partly filled, so each copy is capped by what remains of count.
   */
  public byte[] toByteArray() {
    int remaining = this.count;
    if(remaining == 0) {
      return IOUtils.EMPTY_BYTE_ARRAY;
    } else {
      byte[] newbuf = IOUtils.byteArray(remaining);
      int pos = 0;

      for(byte[] buf : this.buffers) {
        int len2 = Math.min(buf.length, remaining);
        System.arraycopy(buf, 0, newbuf, pos, len2);
        pos += len2;
        remaining -= len2;
        if(remaining == 0) {
          break;
        }
      }

      return newbuf;
    }
  }

  public void writeByte(int b) {
    int inBufferPos = this.count - this.baseOffset;
    // buffer must already exist, because its length is read directly.
    if(inBufferPos == this.buffer.length) {
      this.allocateBuffer(this.count + 1);
      inBufferPos = 0;
    }

    this.buffer[inBufferPos] = (byte)b;
    ++this.count;
  }

  public void writeBytes(byte[] b, int off, int len) {
    int newcount = this.count + len;
    int remaining = len;
    int inBufferPos = this.count - this.baseOffset;

    while(remaining > 0) {
      int copyLen = Math.min(remaining, this.buffer.length - inBufferPos);
      // The source position is off plus the bytes already copied, which is len - remaining.
      System.arraycopy(b, off + len - remaining, this.buffer, inBufferPos, copyLen);
      remaining -= copyLen;
      if(remaining > 0) {
        this.allocateBuffer(newcount);
        inBufferPos = 0;
      }
    }

    this.count = newcount;
  }

  @Override
  @Deprecated
  public String toString() {
    return new String(this.copyToBytes(), Charset.defaultCharset());
  }
}
