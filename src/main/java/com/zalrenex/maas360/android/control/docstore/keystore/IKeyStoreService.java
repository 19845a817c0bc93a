package com.zalrenex.maas360.android.control.docstore.keystore;

import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.secure.EncryptionInfo;

import java.util.Map;

public interface IKeyStoreService {

    /**
     * Return the encryption info stored for the document.
     *
     * @param source
     * @param docId
     * @return the stored encryption info, or null if none is found
     */
    public EncryptionInfo getEncryptionInfo(KEY_SOURCE source, String docId);

    public Map<String, EncryptionInfo> getEncryptionInfosForSource(KEY_SOURCE source);

    public boolean insertEncryptionInfo(KEY_SOURCE source, String docId, EncryptionInfo encInfo);

    public boolean removeEncryptionInfo(KEY_SOURCE source, String docId);
}
