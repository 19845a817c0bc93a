package unnamed;

import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureInputStream;
import com.zalrenex.secure.EncryptionInfo;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * Reads a document the app stores encrypted (AES-CBC with the document's key-store entry) as
 * plain data.
 */
public class DecryptingInputStream extends MaaS360SecureInputStream {

    public DecryptingInputStream(InputStream in, EncryptionInfo encryptionInfo)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        super(in, encryptionInfo);
    }
}
