/*
 * Recovers the final plaintext byte of a block-encrypted file by decrypting only its last 16-byte
 * block. For the CBC algorithm the preceding ciphertext block serves as the IV; otherwise ECB
 * decryption is applied to the block alone. Size errors and read or decrypt errors are logged and
 * reported as -1.
 */
package unnamed;

import com.zalrenex.openssl.MaaSCbcEncryption;
import com.zalrenex.openssl.MaaSEcbEncryption;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *
 * Utility class for common handling of encrypted file
 */
public class EncryptedFileUtils {
    public static final String TAG = "Xo";

    /**
     * When the file is longer than 16 bytes, initVector is overwritten with the second-to-last
     * block, so the caller's array changes. For a single-block file the given IV is used
     * unchanged. Example: a 48-byte file decrypts bytes 32 to 47, using bytes 16 to 31 as the IV.
     */
    public static int decryptLastByte(File file, EncryptionInfo.EncryptionAlgo algo, byte[] encKey, byte[] initVector) {
        RandomAccessFile encFile = null;
        long file_size = file.length();
        // encrypted files are made of 16-byte cipher blocks
        if(file_size == 0 || (file_size % 16 != 0)){
            Logger3.warn(TAG, "Improperly encrypted file " + file.getAbsolutePath() + ". Size: " + file_size + " not multiple of " +
                    (file_size % 16));
            return -1;
        }
        try {
            encFile = new RandomAccessFile(file, "r");
            encFile.seek(file.length() - 16);
            byte[] encryptedData = new byte[16];
            encFile.read(encryptedData, 0, 16);
            byte[] decryptedData = new byte[16];
            if (algo == EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7) {
                // the block before the last one is the IV of the last block
                if (file.length() > 16) {
                    encFile.seek(file.length() - 16 * 2);
                    encFile.read(initVector, 0, 16);
                }
                MaaSCbcEncryption.a(encryptedData, encKey, initVector, decryptedData);
            } else {
                MaaSEcbEncryption.a(encryptedData, encKey, decryptedData);
            }
            // The byte is sign-extended to int, so results range from -128 to 127.
            return decryptedData[16 - 1];
        } catch(Exception e) {
            Logger3.warn(TAG, "Error reading file " + file.getAbsolutePath());
            return -1;
        } finally {
            // Runs on every path, including the returns inside the try, so the file handle is
            // always released.
            try {
                if(encFile != null) {
                    encFile.close();
                }
            } catch (IOException e) {
                //Do nothing
            }
        }
    }
}
