/*
 * Holds an immutable set of values (a byte payload, a label, an optional tag and a signature) that
 * can be written to an Android Parcel. Equality and hashing compare the payload by its contents
 * rather than by array identity, so two separately built instances with equal bytes and strings
 * are equal.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public class EncryptedPayload extends ExtensionOutputs {
    public static final Parcelable.Creator<EncryptedPayload> CREATOR = new DataBlockCreator();
    public final byte[] payload;
    public final String label;
    public final String signature;
    public final String tag;

    public EncryptedPayload(byte[] payload, String label, String tag, String signature) {
        // The payload, label and signature must not be null, or the constructor throws; the tag is
        // the only value that may be null.
        this.payload = Preconditions.checkNotNull(payload);
        this.label = Preconditions.checkNotNull(label);
        this.tag = tag;
        this.signature = Preconditions.checkNotNull(signature);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EncryptedPayload)) {
            return false;
        }
        EncryptedPayload encryptedPayload = (EncryptedPayload) obj;
        // Arrays.equals compares the payload byte by byte, and Objects.equal treats two null tags
        // as equal.
        return Arrays.equals(this.payload, encryptedPayload.payload) && Objects.equal(this.label, encryptedPayload.label) && Objects.equal(this.tag, encryptedPayload.tag) && Objects.equal(this.signature, encryptedPayload.signature);
    }

    public String getSignature() {
        return this.signature;
    }

    public String getTag() {
        return this.tag;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the payload contents, which keeps hashCode consistent with
        // equals.
        return Objects.hashCode(Arrays.hashCode(this.payload), this.label, this.tag, this.signature);
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int beginHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // The field numbers 2 through 5 identify each value in the parcel. With writeNull set to
        // false, a null tag is left out instead of being written as a null.
        SafeParcelWriter.writeByteArray(parcel, 2, getPayload(), false);
        SafeParcelWriter.writeString(parcel, 3, getLabel(), false);
        SafeParcelWriter.writeString(parcel, 4, getTag(), false);
        SafeParcelWriter.writeString(parcel, 5, getSignature(), false);
        SafeParcelWriter.finishObjectHeader(parcel, beginHeader);
    }
}
