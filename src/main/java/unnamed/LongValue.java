/*
 * Wraps a single long as a parcelable extension output with value-based equality. writeToParcel
 * writes the value as safe-parcel field 1 inside an object header, and CREATOR rebuilds instances
 * from such parcels.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LongValue extends ExtensionOutputs {

    /**
     * The wrapped value.
     */
    public final long value;

    public LongValue(final long value) {
        this.value = Preconditions.checkNotNull(value).longValue();
    }

    ////////////////////////////////////////////////////////////////////////
    // Satisfy Object Interface

    @Override
    public final boolean equals(final Object other) {
        // Non-instances equal nothing
        if (!(other instanceof LongValue)) {
            return false;
        }

        final LongValue that = (LongValue) other;
        // Only the wrapped long is compared, consistent with hashCode; new LongValue(5) equals any
        // other LongValue holding 5.
        return value == that.value;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(value);
    }

    ////////////////////////////////////////////////////////////////////////
    // Satisfy Parcelable Interface

    public static final Parcelable.Creator<LongValue> CREATOR = new LongValueCreator();

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The token returned here must be passed to finishObjectHeader to close the object.
        final int token = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeLong(dest, 1, this.value);

        SafeParcelWriter.finishObjectHeader(dest, token);
    }
}
