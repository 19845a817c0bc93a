package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class EncryptedPayload extends ExtensionOutputs {
    public static final Parcelable.Creator<EncryptedPayload> CREATOR = new DataBlockCreator();
    public final byte[] payload;
    public final String label;
    public final String signature;
    public final String tag;

    public EncryptedPayload(byte[] payload, String label, String tag, String signature) {
        this.payload = ClientHelper.requireNonNull(payload);
        this.label = ClientHelper.requireNonNull(label);
        this.tag = tag;
        this.signature = ClientHelper.requireNonNull(signature);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EncryptedPayload)) {
            return false;
        }
        EncryptedPayload encryptedPayload = (EncryptedPayload) obj;
        return Arrays.equals(this.payload, encryptedPayload.payload) && HashUtil.equal(this.label, encryptedPayload.label) && HashUtil.equal(this.tag, encryptedPayload.tag) && HashUtil.equal(this.signature, encryptedPayload.signature);
    }

    public String getSignature() {
        return this.signature;
    }

    public String getTag() {
        return this.tag;
    }

    @Override
    public int hashCode() {
        return HashUtil.hashAll(this.payload, this.label, this.tag, this.signature);
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeByteArray(parcel, 2, getPayload(), false);
        ParcelWriter.writeString(parcel, 3, getLabel(), false);
        ParcelWriter.writeString(parcel, 4, getTag(), false);
        ParcelWriter.writeString(parcel, 5, getSignature(), false);
        ParcelWriter.endHeader(parcel, beginHeader);
    }
}
