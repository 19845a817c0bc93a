/*
 * Encrypts and decrypts strings with AES-256-CBC through stream wrappers, exchanging ciphertext,
 * key and IV as Base64. Decryption first decrypts only the final ciphertext block to read its last
 * plaintext byte, which goes to EncryptionInfo as the padding value; encryption passes 0 there.
 * decryptBase64 and encryptText use the KEY bytes as the IV and the raw bytes of the key string as
 * the key.
 */
package unnamed;

import com.zalrenex.openssl.MaaSCbcEncryption;
import com.zalrenex.secure.EncryptionInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DocsCipherUtils {

    public final static String TAG = "Wo";
    /**
     * Sixteen bytes, one AES block, used as the IV by decryptBase64 and encryptText.
     */
    public static final byte[] KEY = new byte[] { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'I', 'V', '0', '0' };


    /**
     * Returns the last plaintext byte as a signed value, or -1 when the input is empty, is not a
     * multiple of 16, or any step throws.
     */
    public static int decryptLastByte(byte[] encryptedData, byte[] key, byte[] ivBytes) {
        byte[] cbcBlock = new byte[16];

        long encryptBytesLen = encryptedData.length;

        if(encryptBytesLen == 0 || (encryptBytesLen % 16) != 0) {
            Logger.logError(TAG, "Size is not multiple of block size. Data corrupt.");
            return -1;
        }


        try {
            // For 48 bytes the last block starts at 32 and its chaining block at 16; with exactly
            // 16 bytes the given IV is the chaining block instead.
            int lastBlockOffset = (int)encryptBytesLen - 16;
            byte[] lastBlock = new byte[16];
            System.arraycopy(encryptedData, lastBlockOffset, lastBlock, 0, 16);

            byte[] decryptedData = new byte[16];
            byte[] prevBlock = ivBytes;

            // with more than one block, the block before the last one acts as the IV
            if(encryptBytesLen > 16) {
                int preLastBlockOffset = lastBlockOffset - 16;
                System.arraycopy(encryptedData, preLastBlockOffset, cbcBlock, 0, 16);
                prevBlock = cbcBlock;
            }

            MaaSCbcEncryption.decryptBlock(lastBlock, key, prevBlock, decryptedData);

            return decryptedData[15];
        } catch(Exception  exception) {
            Logger.logException(TAG, exception);
        }

        return -1;
    }

    public static String decryptBase64(String toBeDecrypted, String byteKey)
        throws IOException {
            // Both values are Base64-encoded here only because decryptText decodes them back to
            // raw bytes.
            String ivHex = android.util.Base64.encodeToString(KEY, android.util.Base64.DEFAULT);
            String keyHex = android.util.Base64.encodeToString(byteKey.getBytes(), android.util.Base64.DEFAULT);
            return decryptText(toBeDecrypted, keyHex, ivHex);
    }

    public static String decryptText(String toBeDecrypted, String key , String iv)
            throws IOException {
        // The ciphertext is decoded once and used twice: for the last-byte probe and as the stream
        // source.
        byte[] encryptedBytes = android.util.Base64.decode(toBeDecrypted, android.util.Base64.DEFAULT);

        byte[] keyBytes = android.util.Base64.decode(key.getBytes(), android.util.Base64.DEFAULT);
        byte[] ivBytes = android.util.Base64.decode(iv.getBytes(), android.util.Base64.DEFAULT);

        int lastBtye = decryptLastByte(encryptedBytes, keyBytes, ivBytes);
        EncryptionInfo.EncryptionAlgo encType = EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7;
        EncryptionInfo encInfo = new EncryptionInfo(key, lastBtye, encType, iv);

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(encryptedBytes);
        InputStream decryptingStream;
        try { decryptingStream = new DecryptingInputStream(byteArrayInputStream, encInfo); } catch (java.security.GeneralSecurityException e) { throw new IOException(e); }
        BufferedReader br = new BufferedReader(new InputStreamReader(decryptingStream));

        StringBuilder sb = new StringBuilder();

        String line ;
        // readLine strips line terminators, so any line breaks in the plaintext are absent from
        // the returned string.
        while(( line = br.readLine()) != null) {
            sb.append(line);
        }

        byteArrayInputStream.close();
        decryptingStream.close();
        br.close();

        String outDataStr = sb.toString();

        return outDataStr;
    }

    public static String encryptText(String toBeEncrypted, String key)
        throws IOException {
            String ivHex = android.util.Base64.encodeToString(KEY, android.util.Base64.DEFAULT);
            String keyHex = android.util.Base64.encodeToString(key.getBytes(), android.util.Base64.DEFAULT);
            // getBytes uses the platform default charset for both the text and the key.
            byte[] decBytes = encryptBytes(toBeEncrypted.getBytes(), keyHex, ivHex);
            return android.util.Base64.encodeToString(decBytes, android.util.Base64.DEFAULT);
    }

    public static byte[] encryptBytes(byte[] bytesToBeEncr, String key , String iv)
            throws IOException {

        //default padding value is 0
        EncryptionInfo encInfo = new EncryptionInfo(key, 0, EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, iv);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        EncryptedOutputStream encryptingStream = new EncryptedOutputStream(byteArrayOutputStream, encInfo);

        encryptingStream.write(bytesToBeEncr);

        // The buffer is read only after the encrypting stream is closed, so anything it writes on
        // close is part of the result.
        encryptingStream.close();
        byteArrayOutputStream.close();

        byte[] encryptedStringByteArray = byteArrayOutputStream.toByteArray();

        return encryptedStringByteArray;
    }

}
