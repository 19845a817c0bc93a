package unnamed;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Iterator;

public final class BufferChunks implements Iterable<ByteBuffer> {

    public DocumentProperty buffers;
    public BlockStore source;
    public int chunkCount;
    public BlockStream chunks;

    /**
     * Creates an iterable over the chunks of a buffer; buffers smaller than
     * 4096 are read from the mini store.
     *
     * @param buffer buffer to iterate
     */
    public BufferChunks(DocumentProperty buffer, BlockStore source) {
        this.buffers = buffer;
        this.source = source;

        if (buffer.getSize() < 4096) {
            chunks = new BlockStream(this.source.getMiniStore(), buffer.getStartBlock());
            // This holds the block size of whichever store was chosen, not a count of chunks.
            chunkCount = this.source.getMiniStore().getBlockSize();

        } else {
            chunks = new BlockStream(this.source, buffer.getStartBlock());
            chunkCount = this.source.getBlockSize();
        }
    }

    /**
     * Return an {@code Iterator} of the chunks in the buffer.
     */
    public Iterator<ByteBuffer> chunkIterator() {
        // A size of 0 yields an empty iterator without touching the block stream.
        return (this.getSize() > 0) ? this.chunks.iterator() : Collections.<ByteBuffer>emptyList().iterator();
    }

    /**
     * Return the size of the buffer.
     */
    public int getSize() {
        return this.buffers.getSize();
    }

    @Override
    public Iterator<ByteBuffer> iterator() {
        return chunkIterator();
    }
}
