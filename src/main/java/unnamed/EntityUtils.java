/*
 * Helpers for HTTP content entities: closing a streaming entity's content, closing it while
 * ignoring I/O errors, and reading all of the content into a byte array.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class EntityUtils {
  public static void closeEntityStream(ContentEntity entity) {
    try {
      if(entity == null) {
        return;
      }

      // Non-streaming entities and a null content stream are left alone. Any throwable is rethrown
      // unchecked, so an IOException escapes without a throws clause.
      if(entity.isStreaming()) {
        InputStream inputStream = entity.getContent();
        if(inputStream != null) {
          inputStream.close();
        }
      }
    } catch (Throwable t) {
      throw EntityUtils.<RuntimeException>sneakyThrow(t);
    }

  }

  public static void closeEntityQuietly(ContentEntity entity) {
    try {
      closeEntityStream(entity);
    } catch (Exception e) {
      // closeEntityStream passes I/O errors on undeclared; only those are ignored here
      if(!(e instanceof IOException)) {
        throw e;
      }
    }

  }

  public static byte[] toByteArray(ContentEntity entity) throws IOException {
    if(entity == null) {
      throw new IllegalArgumentException("HTTP entity may not be null");
    } else {
      InputStream inputStream = entity.getContent();
      if(inputStream == null) {
        return null;
      } else {
        try {
          // Content longer than Integer.MAX_VALUE bytes is rejected. An unknown length, such as
          // -1, starts the buffer at 4096 bytes, and it grows as 4096-byte reads arrive.
          if(entity.getContentLength() > 2147483647L) {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
          }

          int inLength = (int)entity.getContentLength();
          if(inLength < 0) {
            inLength = 4096;
          }

          ByteArrayBuffer outBuf = new ByteArrayBuffer(inLength);
          byte[] tmp = new byte[4096];

          int readCount;
          while((readCount = inputStream.read(tmp)) != -1) {
            outBuf.writeRange(tmp, 0, readCount);
          }

          return outBuf.toByteArray();
        } finally {
          // Once the stream is obtained, it is closed on every exit, including the exceptions
          // above.
          inputStream.close();
        }
      }
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // T is inferred as RuntimeException at the call site and the cast is erased, so the checked
    // throwable passes through unchanged.
    throw (T) t;
  }
}
