package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * A {@link PendingWriteBuffer} accumulates data from multiple call of
 * {@link #enqueue(byte[])} and writes the data to the channel in a non-blocking manner.
 * Each invocation of {@link #enqueue(byte[])} has to wait until {@link #writeTo(java.nio.channels.SocketChannel)}
 * completes before calling more {@link #enqueue(byte[])}
 */
public class PendingWriteBuffer {

    /**
     * Buffer possibly pending. Nulled when empty.
     */
    public ByteBuffer[] pendingBuffers = null;
    public int writeIndex;
    public ByteBufferTransform transformer;

    public PendingWriteBuffer() {
        this(DefaultByteBufferTransform.INSTANCE);
    }

    public PendingWriteBuffer(ByteBufferTransform transformer) {
        this.transformer = transformer;
    }

    public boolean isEmpty() {
        return pendingBuffers == null;
    }

    /**
     * Callable only while nothing is pending, so each write must drain before more data is queued.
     */
    public void enqueue(byte[] data) {
        if (!isEmpty()) {
            throw new IllegalStateException("This method should only called when isEmpty() returns true");
        }
        // ByteBuffer.wrap does not copy, so the caller must leave data unchanged until it has been
        // written.
        ByteBuffer[] newPendingBufs = transformer.transform(new ByteBuffer[] {
                ByteBuffer.wrap(data)});

        if (pendingBuffers != null) {
            // account for both alternatively.
            ByteBuffer[] merge = new ByteBuffer[pendingBuffers.length + newPendingBufs.length];
            int p = 0, n = 0;
            // all unwritten ones.
            for (; p < pendingBuffers.length; p++, n++) {
                merge[n] = pendingBuffers[p];
            }
            // add new ones.
            for (p = 0; p < newPendingBufs.length; p++, n++) {
                merge[n] = newPendingBufs[p];
            }
            this.pendingBuffers = merge;
        } else {
            this.pendingBuffers = newPendingBufs;
        }
        // Leading buffers with nothing remaining are dropped right away. A zero-length array can
        // therefore leave the writer empty straight after enqueue.
        writeIndex = 0;

        // Guards against the transformer returning null, which discardWritten could not handle.
        if (this.pendingBuffers != null) {
            discardWritten();
        }
    }

    public void setTransformer(ByteBufferTransform transformer) {
        this.transformer = transformer;
    }

    public boolean writeTo(SocketChannel ch) throws IOException {
        if (isEmpty()) {
            return true;
        } else {
            // A true result means at least one byte was written on this call, not that everything
            // was sent. Use isEmpty to check completion.
            boolean drained = ch.write(pendingBuffers, writeIndex,
                    pendingBuffers.length - writeIndex) != 0;
            if (drained) {
                discardWritten();
            }
            return drained;
        }
    }

    /**
     * Requires pendingBuffers to be non-null. Fully written buffers are nulled so they can be
     * collected. A partly written buffer stops the scan and is resumed from its position.
     */
    public final void discardWritten() {
        // we advance only as many were written. the last buffer could
        // be one of the advanced, but has remaining().
        while (writeIndex < pendingBuffers.length && !pendingBuffers[writeIndex].hasRemaining()) {
            // no longer have data. set to null
            pendingBuffers[writeIndex] = null;
            writeIndex++;
        }
        // everything written: reset.
        if (writeIndex >= pendingBuffers.length) {
            writeIndex = 0;
            pendingBuffers = null;
        }
    }
}
