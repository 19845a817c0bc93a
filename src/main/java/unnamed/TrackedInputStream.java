package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counterpart of ProgressOutputStream for reading: counts the bytes read and reports each chunk
 * read to the listener (onRangeAdded with the tracking id and the chunk's size).
 */
public class TrackedInputStream extends FilterInputStream {
    public long bytesRead = 0;
    public ShareRangeListener listener;
    public long trackingId;

    public TrackedInputStream(InputStream in, ShareRangeListener listener, long trackingId) {
        super(in);
        this.listener = listener;
        this.trackingId = trackingId;
    }

    public void reportProgress(long count) {
        ShareRangeListener listener = this.listener;
        if (listener != null) {
            listener.onRangeAdded(this.trackingId, count);
        }
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            this.bytesRead++;
            reportProgress(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        if (count > 0) {
            this.bytesRead += count;
            reportProgress(count);
        }
        return count;
    }
}
