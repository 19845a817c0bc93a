package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads a stream stored as a chain of blocks in a {@link BlockStorage}.
 */
public class BlockStream implements Iterable<ByteBuffer> {

    /**
     * Iterates through the buffers for each block in a stream
     * in a potentially non-contiguous fashion (when blocks are not laid out sequentially
     * in the underlying storage.)
     *
     * The blocks in a stream are represented as a singly-linked list, where each block holds the
     * index of the next block in the stream. If the block id is -2, it is the last element of the stream.
     */
    public class BufferIterator implements Iterator<ByteBuffer> {

        /**
         * Id of the block the next call to next() returns; -2 once the last block has been read.
         */
        public int position;
        public final BlockStorage.BlockCursor cursor;

        public BufferIterator(int position) {
            this.position = position;

            try {
                // keeps the IOException handler legal for javac
                if (false) {
                    throw (IOException) null;
                }
                this.cursor = storageOf(BlockStream.this).createCursor();
            } catch (IOException e) {
                // Iterator methods cannot declare IOException, so cursor failures are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }

        public boolean hasNext() {
            return position != -2;
        }

        public ByteBuffer next() {
            if (!hasNext()) {
                throw new NoSuchElementException("Can't read past the end of the stream");
            }

            try {
                // keeps the IOException handler legal for javac
                if (false) {
                    throw (IOException) null;
                }
                // Read the block at the current id before advancing, because position is then
                // overwritten with the successor id.
                cursor.visit(position);
                final ByteBuffer buffer = storageOf(BlockStream.this).getBlockAt(position);
                position = BlockStream.storageOf(BlockStream.this).getNextBlock(position);

                return buffer;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Blocks cannot be unlinked from the chain through the iterator.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Iterates through the block ids of a stream in a potentially non-contiguous fashion (when blocks are not laid out sequentially
     * in the underlying storage.)
     *
     * The blocks in a stream are represented as a singly-linked list, where each block holds the
     * index of the next block in the stream. If the block id is -2, it is the last element of the stream.
     */
    public class OffsetIterator implements Iterator<Integer> {

        public int position;
        public final BlockStorage.BlockCursor cursor;

        public OffsetIterator(int position) {
            this.position = position;

            try {
                // keeps the IOException handler legal for javac
                if (false) {
                    throw (IOException) null;
                }
                this.cursor = storageOf(BlockStream.this).createCursor();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean hasNext() {
            return position != -2;
        }

        public Integer next() {
            if (!hasNext()) {
                throw new NoSuchElementException("Can't read past the end of the stream");
            }

            // Capture the current id before position is replaced by the next one in the chain.
            cursor.visit(position);
            Integer currentPosition = position;
            position = BlockStream.storageOf(BlockStream.this).getNextBlock(position);

            return currentPosition;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

  public final BlockStorage storage;

  /**
   * Id of the first block; -2 means the stream has never been written.
   */
  public int head;

  public BlockStream(BlockStorage storage, int rootBlock) {
    this.storage = storage;
    this.head = rootBlock;
  }

  public Iterator<ByteBuffer> iterator() {
      return buffers();
  }

  public Iterator<ByteBuffer> buffers() {

      // An unwritten stream throws instead of returning an empty iterator, so a missing write is
      // not mistaken for an empty stream.
      if (head == -2)
          throw new IllegalStateException("Can't read from a new stream before it has been written to");

      return new BufferIterator(head);
  }

  public Iterator<Integer> offsets() {
      if (head == -2)
          throw new IllegalStateException("Can't read from a new stream before it has been written to");

      return new OffsetIterator(head);
  }

  /**
   * Static accessor through which the inner iterators reach the enclosing stream's storage.
   */
  public static BlockStorage storageOf(BlockStream stream) {
      return stream.storage;
  }
}
