/*
 * Wraps a ByteSource so every successful read is also reported to a DataObserver while the
 * observer says it is enabled, and returns data to the caller unchanged. Session info and
 * pending-data checks go straight to the wrapped source. Readiness is taken from it only when it
 * is also Peekable.
 */
package unnamed;

import java.io.IOException;

public class LoggingSessionInputBuffer implements ByteSource, Peekable {
    public final DataObserver dataObserver;
    public final ByteSource inputStream;
    public final Peekable peekableStream;
    public final String charsetName;

    public LoggingSessionInputBuffer(ByteSource is, DataObserver dataObserver,  String charsetName) {
        this.inputStream = is;
        // Non-null only when the wrapped source is also Peekable. Otherwise isDataReady always
        // reports false.
        this.peekableStream = is instanceof Peekable ? (Peekable) is : null;
        this.dataObserver = dataObserver;
        // A null charset falls back to Charsets.DEFAULT.
        this.charsetName = charsetName == null ? Charsets.DEFAULT.name() : charsetName;
    }

    @Override
    public StreamState getSessionInfo() {
        return inputStream.getSessionInfo();
    }

    @Override
    public boolean isDataReady() {
        return peekableStream != null ? peekableStream.isDataReady() : false;
    }

    @Override
    public boolean hasPendingData(final int index) {
        return this.inputStream.hasPendingData(index);
    }

    @Override
    public int readLine(ItemNode itemNode) throws IOException {
        final int bytesRead = inputStream.readLine(itemNode);
        // Also reports a zero-length read, so the observer then receives just \r\n.
        if (this.dataObserver.isEnabled() && bytesRead >=0) {
            // the line just read sits at the end of the buffer
            int offset = itemNode.length() - bytesRead;
            // Decodes with the platform default charset, then re-encodes with charsetName, and
            // always appends \r\n.
            String line = new String(itemNode.buffer(),offset, bytesRead) +"\r\n";
            this.dataObserver.onLine(line.getBytes(this.charsetName));
        }
        return bytesRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int readBytes = inputStream.read(buffer, offset, length);
        // Only positive counts are reported, so end of stream (-1) and empty reads reach the
        // observer as nothing.
        if (this.dataObserver.isEnabled() && readBytes > 0) {
            this.dataObserver.onBytes(buffer, offset,readBytes);
        }
        return readBytes;
    }


    @Override
    public int read() throws IOException {
        int value = inputStream.read();
        if (this.dataObserver.isEnabled() && value != -1) {
            this.dataObserver.onByte(value);
        }
        return value;
    }

}
