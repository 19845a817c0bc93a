package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class BooleanValue extends ExtensionOutputs {
    public static final Parcelable.Creator<BooleanValue> CREATOR = new BooleanValueCreator();
    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    /**
     * equals and hashCode both depend only on value, which keeps them consistent for hashing.
     */
    public boolean equals(Object object) {
        if (!(object instanceof BooleanValue)) {
            return false;
        }
        BooleanValue booleanValue = (BooleanValue)object;
        return this.value == booleanValue.getValue();
    }

    public boolean getValue() {
        return this.value;
    }

    public int hashCode() {
        return HashUtil.hash(new Object[] {this.value});
    }

    public void writeToParcel(Parcel dest, int flags) {
        int intWritter = ParcelWriter.beginObject(dest);
        // Field id 1 carries the value.
        ParcelWriter.writeBoolean(dest, 1, getValue());
        ParcelWriter.finishObject(dest, intWritter);
    }
}
