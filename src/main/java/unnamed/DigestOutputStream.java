/*
 * Hashes every byte written through it with the given MessageDigest and produces the hash once, on
 * close. Callers must close the stream before getDigest returns anything other than null.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

public class DigestOutputStream extends OutputStream {
    public final MessageDigest messageDigest;
    /**
     * Stays null until close runs, and is then fixed for the life of the stream.
     */
    public byte[] digest;
    public boolean closed;

    public DigestOutputStream(final MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
        // Reset discards any data fed to the digest earlier, so the hash covers only bytes written
        // through this stream.
        messageDigest.reset();
    }

    public byte[] getDigest() {
        return this.digest;
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        // The flag makes a second close a no-op; digest() resets the MessageDigest, so computing
        // it again would replace the result with the hash of no input.
        this.closed = true;
        this.digest = this.messageDigest.digest();
        super.close();
    }

    @Override
    public void write(final int b) throws IOException {
        if (this.closed) {
            throw new IOException("Stream has been already closed");
        }
        this.messageDigest.update((byte)b);
    }

    @Override
    public void write(final byte[] buf, final int off, final int len) throws IOException {
        if (this.closed) {
            throw new IOException("Stream has been already closed");
        }
        this.messageDigest.update(buf, off, len);
    }
}
