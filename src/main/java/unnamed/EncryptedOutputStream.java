package unnamed;

import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureOutputStream;
import com.zalrenex.secure.EncryptionInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a document encrypted with its key-store entry (AES-CBC), the form DecryptingInputStream
 * reads.
 */
public class EncryptedOutputStream extends MaaS360SecureOutputStream {

    public EncryptedOutputStream(OutputStream out, EncryptionInfo encryptionInfo) throws IOException {
        super(out, encryptionInfo);
    }

    /**
     * Pads and closes the stream when the download ended (true); when it stopped early (false) only
     * the whole blocks are kept, so that it can be resumed from the file's length.
     */
    public void setEndOfStream(boolean endOfStream) throws IOException {
        close(endOfStream);
    }

    /**
     * @return the padding length written on close, kept as the key-store entry's sequence so that
     *         a stopped download can be resumed
     */
    public int getSequence() {
        return getPaddingLength();
    }
}
