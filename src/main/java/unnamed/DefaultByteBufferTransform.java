package unnamed;

import java.nio.ByteBuffer;

/**
 * The transform a {@link PendingWriteBuffer} uses when given none: the buffers pass through unchanged.
 */
public class DefaultByteBufferTransform implements ByteBufferTransform {
    public static final DefaultByteBufferTransform INSTANCE = new DefaultByteBufferTransform();

    @Override
    public ByteBuffer[] transform(ByteBuffer[] src) {
        return src;
    }
}
