package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Non-blocking socket connection whose outbound byte arrays and posted tasks share one queue, so
 * they are handled in the order they were offered.
 */
public class QueuedSocketConnection extends NioEndpoint implements ChannelProcessor {

    public static final String TAG = "E40";

    /**
     * Runs addInterest with the stored value; triggerWrite uses it to request write interest from
     * the I/O thread.
     */
    public class CloseReasonTask implements Runnable {
        public final int reason;

        public CloseReasonTask(final int reason) {
            this.reason = reason;
        }

        @Override
        public void run() {
            addInterest(reason);
        }
    }

    public final PendingWriteBuffer writeBuffer;
    public final ReadBuffer readBuffers;
    /**
     * True if a write operation is in progress.
     */
    public volatile boolean writePending = false;

    /**
     * With markStaleBy60s, idle is reached about 30 seconds later (90 - 60).
     */
    public final long idleTimeoutMillis = 90_000L;
    public final long readTimeoutMillis = 15_000L;
    public final long writeTimeoutMillis = 30_000L;
    public final long connectTimeoutMillis = 13_000L;
    /**
     * Timestamp (epoch milliseconds) of the last connect or read activity on the socket channel.
     */
    public volatile long lastActivityTime;
    /**
     * Decodes input data frames.
     */
    public ByteBufferReader frameDecoder = DefaultByteBufferReader.INSTANCE;


    /**
     * Number of bytes in outbound queue.
     */
    public final AtomicLong queuedBytes = new AtomicLong(0);
    /**
     * Maximum number of bytes in outbound queue.
     */
    public final int maxQueuedBytes = 1048576;
    /**
     * Outbound queue.
     */
    public Queue<Object> writeQueue = new ConcurrentLinkedQueue<Object>();

    /**
     * @param service            parent service
     * @param socketChannel      channel
     * @param isPriorityEndpoint true if endpoint should get the higher priority
     */
    public QueuedSocketConnection(final NioService service, final SocketChannel socketChannel, final InetSocketAddress endpoint,
                                  final ConnectionListener listener, boolean isPriorityEndpoint) {
        super(service, socketChannel, endpoint, listener);
        this.readBuffers = new ReadBuffer(service);
        this.writeBuffer = new PendingWriteBuffer();
        // Endpoints given priority get 9, all others 1.
        this.priority = isPriorityEndpoint ? 9 : 1;
        // Starts the idle clock at construction, so a new connection is not idle before it
        // connects.
        touchActivity();
    }

    /**
     * Initiates close of this connection and drops any buffered writes.
     *
     * <p>This operation causes this endpoint to drop all {@link ChannelProcessor#write(byte[])}
     * requests previously queued for writing.</p>
     */
    public void resetAndClose() {
        // The posted task runs only after queued byte arrays ahead of it have been fully written;
        // it clears whatever was queued after it.
        if (isActive()) {
            post(new Runnable() {
                @Override
                public void run() {
                    QueuedSocketConnection.this.writeQueue.clear();
                    QueuedSocketConnection.this.close();
                }
            });
        }
    }

    /**
     * Clears all queued writes on the I/O thread and closes the channel.
     */
    public void resetQueue() {
        // Unlike resetAndClose this checks isOpen and ends through closeWithError(null).
        if (isOpen()) {
            post(new Runnable() {
                @Override
                public void run() {
                    QueuedSocketConnection.this.writeQueue.clear();
                    QueuedSocketConnection.this.closeWithError(null);
                }
            });
        }
    }

    /**
     * @return socket channel
     */
    @Override
    public SocketChannel getChannel() {
        return (SocketChannel) super.getChannel();
    }

    /**
     * Triggers asynchronous write I/O on channel.  Safe to call from any thread.
     */
    public void triggerWrite() {
        // Off the I/O thread the write is scheduled; on it, output is flushed before returning.
        if (!isOnIoThread()) {
            getService().execute(new CloseReasonTask(4));
        } else {
            performWrite();
        }
    }

    public boolean isChannelConnected() {
        return getChannel().isConnected();
    }


    /**
     * @return true if endpoint is idle
     */
    public boolean isIdle(final long now) {
        // Strictly later than the timeout: with lastActivityTime 0, now 90,000 is not idle and
        // 90,001 is.
        return (lastActivityTime + idleTimeoutMillis) < now;
    }

    /**
     * Back-dating leaves 30s, 15s or 13s below before isIdle turns true.
     */
    public void markStaleBy60s() {
        lastActivityTime = (System.currentTimeMillis() - 60 * 1000);
    }

    public void markStaleBy75s() {
        lastActivityTime = (System.currentTimeMillis() - 75 * 1000);
    }

    public void markStaleBy77s() {
        lastActivityTime = (System.currentTimeMillis() - 77 * 1000);
    }

    public void touchActivity() {
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Attempts to flush output buffer to underlying channel.  If a partial write occurs,
     * then writing will be delayed until next write interest.
     */
    public boolean performWrite() {
        try {
            drainWriteQueue();
            while (!writeBuffer.isEmpty()) {
                // A false result means a partial write; write interest is registered and the
                // remaining bytes wait for the next write-ready event.
                if (!writeBuffer.writeTo(getChannel())) {
                    addInterest(4);
                    listener.onWriteBlocked();
                    // Read by socketReadyForWrite to decide whether onWriteResumed is due.
                    writePending = true;
                    return false;
                }
                // Loads the next queued byte array once the current one is fully written.
                drainWriteQueue();
            }

            writePending = false;
            return true;
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception in perform write");
            handleError(e);
            return false;
        }
    }

    /**
     * Runs queued tasks in order up to the first byte array and moves at most that one array into
     * writeBuffer. Only Runnables and byte arrays are ever offered, so the cast holds.
     */
    public final void drainWriteQueue() {
        // Nothing is taken while bytes are still waiting in writeBuffer, so a task never runs
        // ahead of earlier data.
        if (!writeBuffer.isEmpty()) {
            return; // don't pull off queue if waiting for write.
        }
        Object entry = writeQueue.poll();
        while (entry != null) {
            if (entry instanceof Runnable) {
                ((Runnable) entry).run();
                entry = writeQueue.poll();
            } else {
                break;
            }
        }

        if (entry == null) {
            return;
        }

        byte[] buffer = (byte[]) entry;
        writeBuffer.enqueue(buffer);
        // queuedBytes counts only bytes still in writeQueue, not bytes held in writeBuffer.
        queuedBytes.addAndGet(-buffer.length);
    }

    /**
     * Called when the channel is open and the underlying socket is ready to read data.
     */
    @Override
    public void socketReadyForRead() {
        if (!isOpen()) {
            return;
        }

        try {

            if (!isChannelConnected()) {
                throw new IOException("Channel not connected.");
            }

            // At most 8 reads per readiness event; the loop also stops when canRead turns false.
            for (int i = 0; i < 8 && canRead(); ++i) {
                final int n = readBuffers.readFrom(getChannel());
                // Zero or a negative count means nothing was read in this pass.
                if (n <= 0) {
                    break;
                }
                final ByteBuffer inBuffer = readBuffers.getBuffer();
                boolean dataRead = false;
                boolean decodedPacket = true;
                // A null packet means the decoder needs more bytes, so the loop leaves to read
                // again.
                while (canRead() && inBuffer.remaining() > 0 && decodedPacket) {
                    final byte[] packet = frameDecoder.read(inBuffer);
                    // If decoder has not decoded any packet, it exits the loop so that it can read again.
                    if (packet == null) {
                        decodedPacket = false;
                    } else if (packet != ByteBufferReader.EMPTY_BYTES) {
                        // Activity is refreshed once per read chunk, not once per packet.
                        if (!dataRead) {
                            dataRead = true;
                            touchActivity();
                        }
                        listener.onData(packet);
                    }
                }
                // Called after every chunk, including when the decode loop stopped early.
                readBuffers.release();
            }
        } catch (EOFException e) {
            Logger3.debug(TAG, "Reached EOF");
            // Read interest is dropped before the listener is told, so no further read events
            // arrive for a closed stream.
            removeInterest(1);
            listener.onEndOfStream();
            closeWithError(null);
        } catch (Exception e) {
            if (isActive()) {
                Logger3.error(TAG, e, "Exception in socketReadyForRead with endpoint: " + this.endpoint);
            }
            handleError(e);
        }
    }

    @Override
    public void socketReadyForWrite() {
        try {
            // Cleared first; performWrite registers it again if the write is still blocked.
            removeInterest(4);

            if (!isOpen()) {
                return;
            }

            // Captured before performWrite, which resets writePending.
            final boolean wasPending = writePending;
            if (performWrite() && wasPending && isOpen()) {
                listener.onWriteResumed();
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception in socketReadyForWrite.");
            handleError(e);
        }
    }

    /**
     * Called when non-blocking connect has succeeded and underlying socket is ready for reading and writing.
     */
    @Override
    public void socketReadyForConnect() {
        try {
            if (isOpen()) {
                final SocketChannel channel = getChannel();
                // A false result means the connect is still in progress; interest 8 stays
                // registered.
                if (channel.finishConnect()) {
                    removeInterest(8);
                    touchActivity();
                    listener.onConnected();
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception in socketReadyForConnect.");
            handleError(e);
        }
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void fail(final Exception error) {
        // Queued bytes are discarded, so the count is reset to match.
        this.writeQueue.clear();
        queuedBytes.set(0);
        super.fail(error);
    }

    /**
     * Adds runnable to write queue to be executed on I/O thread.
     */
    @Override
    public void post(final Runnable runnable) {
        // Shares the write queue, so the task runs only after earlier byte arrays have been moved
        // out and written.
        writeQueue.offer(runnable);
        triggerWrite();
    }


    @Override
    public ChannelProcessor.WriteStatus write(byte[] m) {
        // A null array queues nothing and only reports the current status.
        if (m != null) {
            queuedBytes.addAndGet(m.length);
            writeQueue.offer(m);
            triggerWrite();
        }
        // Status reflects bytes not yet taken from writeQueue: 0 gives FLUSHED, up to 1,048,576
        // gives QUEUED, 1,048,577 gives SATURATED. The bytes are queued even when saturated.
        if (queuedBytes.get() == 0) {
            return ChannelProcessor.WriteStatus.FLUSHED;
        } else if (queuedBytes.get() <= maxQueuedBytes) {
            return ChannelProcessor.WriteStatus.QUEUED;
        } else {
            return ChannelProcessor.WriteStatus.SATURATED;
        }
    }
}
