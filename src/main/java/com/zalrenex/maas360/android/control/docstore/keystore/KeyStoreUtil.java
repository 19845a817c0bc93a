package com.zalrenex.maas360.android.control.docstore.keystore;

import android.util.Base64;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.utilities.PBKDF2Util;
import com.zalrenex.secure.EncryptionInfo;

import java.security.SecureRandom;

public class KeyStoreUtil {
    /**
     * API to generate the encryption info for a document encryption.
     * @return the generated encryption info
     */
    public static EncryptionInfo generateEncryptionInfo() {
        //Generate Key
        byte[] encryptKey = PBKDF2Util.generate256BitKey();
        // Base64.DEFAULT output wraps lines and ends with a newline, so whatever decodes the key
        // must accept that.
        String encodedEncKey = Base64.encodeToString(encryptKey, Base64.DEFAULT);
        // 16 bytes is the AES block size, which is the IV length CBC requires.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        String encodedInitVector = Base64.encodeToString(iv, Base64.DEFAULT);
        EncryptionInfo encInfo = new EncryptionInfo(encodedEncKey, 0,
                EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, encodedInitVector);

        return encInfo;
    }

    /**
     * API to save the key into keystore for the document
     * @param docId
     * @param source
     * @param encInfo
     */
    public static boolean saveToKeyStore(String docId, KEY_SOURCE source, EncryptionInfo encInfo) {
        // Returns the keystore's insert result. The key is stored under source and docId together.
        return MaaS360DocsApplication.getApplication()
                .getKeyStoreService()
                .insertEncryptionInfo(source, docId, encInfo);
    }
}
