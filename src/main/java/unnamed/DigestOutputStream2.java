/*
 * Feeds written bytes only into a MessageDigest and computes the hash once, on close. getDigest
 * returns null until close has run, and writes after close throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

public class DigestOutputStream2 extends OutputStream {
    public final MessageDigest messageDigest;
    public byte[] digestValue;
    public boolean closed;

    public DigestOutputStream2(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
        // Clears any state left in a digest object that was used before.
        messageDigest.reset();
    }

    public byte[] getDigest() {
        return digestValue;
    }

    @Override
    public void close() throws IOException {
        // Makes a repeated close a no-op, because a second digest() call would return the hash of
        // empty input and overwrite the stored value.
        if (closed) {
            return;
        }
        closed = true;
        digestValue = messageDigest.digest();
        super.close();
    }

    @Override
    public void write(int b) throws IOException {
        if (closed) {
            throw new IOException("Stream has been already closed");
        }
        messageDigest.update((byte) b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("Stream has been already closed");
        }
        messageDigest.update(b, off, len);
    }
}
