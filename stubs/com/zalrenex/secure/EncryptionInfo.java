/*
 * Stand-in for the maker's com.zalrenex.secure.EncryptionInfo (its library is not in the first commit; this is
 * not that library). It only holds how one file is encrypted: the key (Base64 text), the count of padding
 * bytes at the end of the encrypted data, the algorithm and the initialisation vector (Base64 text, empty for
 * ECB). It encrypts nothing itself. It goes into Gson JSON (by its fields), into Parcels (as an Intent
 * extra) and, through createByteStream(), into the bytes of such a Parcel.
 */
package com.zalrenex.secure;

import android.os.Parcel;
import android.os.Parcelable;

public class EncryptionInfo implements Parcelable {

    /**
     * The algorithms. The keystore table stores ordinal() (its column defaults to AES_256_ECB_PKCS5), so the
     * order of the constants is part of the stored data: add new ones at the end only.
     */
    public enum EncryptionAlgo {
        AES_256_ECB_PKCS5,
        AES_128_ECB_PKCS5,
        AES_256_CBC_PCKS7
    }

    private final String encodedKey;
    private int padding;
    private final EncryptionAlgo algo;
    private final String initVector;

    public EncryptionInfo(String encodedKey, int padding, EncryptionAlgo algo, String initVector) {
        this.encodedKey = encodedKey;
        this.padding = padding;
        this.algo = algo;
        this.initVector = initVector;
    }

    protected EncryptionInfo(Parcel in) {
        encodedKey = in.readString();
        padding = in.readInt();
        int algoOrdinal = in.readInt();
        algo = algoOrdinal < 0 ? null : EncryptionAlgo.values()[algoOrdinal];
        initVector = in.readString();
    }

    /** The key as Base64 text. */
    public String getEncodedKey() {
        return encodedKey;
    }

    /** How many padding bytes end the encrypted data. */
    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public EncryptionAlgo getAlgo() {
        return algo;
    }

    /** The initialisation vector as Base64 text (empty for ECB). */
    public String getInitVector() {
        return initVector;
    }

    /** This info as the bytes of a Parcel holding it (for handing to another app). */
    public byte[] createByteStream() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(encodedKey);
        dest.writeInt(padding);
        dest.writeInt(algo == null ? -1 : algo.ordinal());
        dest.writeString(initVector);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EncryptionInfo> CREATOR = new Creator<EncryptionInfo>() {
        @Override
        public EncryptionInfo createFromParcel(Parcel in) {
            return new EncryptionInfo(in);
        }

        @Override
        public EncryptionInfo[] newArray(int size) {
            return new EncryptionInfo[size];
        }
    };
}
