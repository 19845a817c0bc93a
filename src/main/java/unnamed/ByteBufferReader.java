package unnamed;

import java.nio.ByteBuffer;

public interface ByteBufferReader {

  /**
   * A shared zero-length array; its contents cannot change, so one instance serves every call.
   */
  public static final byte[] EMPTY_BYTES = new byte[0];

  /**
   *  Extracts bytes from the given {@link ByteBuffer}.
   */
  public byte[] readBytes(ByteBuffer buffer) throws ReadException;

}
