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
}
