package unnamed;

import java.nio.ByteBuffer;

/**
 * A ByteBufferTransform is essentially a function to transform an array of ByteBuffers into a
 * different array of ByteBuffers.
 */
public interface ByteBufferTransform {
   /**
    * Transforms the passed-in data.
    * @param src Array of ByteBuffers to be transformed.
    * @return New array of ByteBuffers
    */
   public ByteBuffer[] transform(ByteBuffer[] src);
}
