/*
 * Wraps one immutable boolean as an ExtensionOutputs value that can be compared, hashed and
 * written to a Parcel. Equality and hashing both use only the wrapped flag, and writeToParcel
 * stores it as safe-parcel field 1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class BooleanValue extends ExtensionOutputs {
    public static final Parcelable.Creator<BooleanValue> CREATOR = new BooleanParcelCreator();
    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    /**
     * Any BooleanValue instance, subclasses included, with the same flag is equal; null and other
     * types give false.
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
        return Objects.hashCode(new Object[] {this.value});
    }

    public void writeToParcel(Parcel dest, int flags) {
        int intWritter = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeBoolean(dest, 1, getValue());
        SafeParcelWriter.finishObjectHeader(dest, intWritter);
    }
}
