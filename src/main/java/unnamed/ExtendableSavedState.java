/*
 * Extends a view's saved state with a map of named Bundles that survives parceling. writeToParcel
 * writes the superclass state, then the entry count, then all keys as a string array and all
 * values as a typed Bundle array, in the same index order. The parcel constructor reads them back
 * in that order and pairs them into the map. CREATOR sends both the plain read and the
 * class-loader read through that constructor, with the plain read passing a null loader.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
    public final SimpleArrayMap<String, Bundle> stateBundles;

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.stateBundles + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        int count = this.stateBundles.size();
        parcel.writeInt(count);
        // Parallel arrays filled by index, so key i always pairs with bundle i on reading.
        String[] strArr = new String[count];
        Bundle[] bundleArr = new Bundle[count];
        for (int i = 0; i < count; i++) {
            strArr[i] = this.stateBundles.keyAt(i);
            bundleArr[i] = this.stateBundles.valueAt(i);
        }
        parcel.writeStringArray(strArr);
        // Writes every bundle with flags 0.
        parcel.writeTypedArray(bundleArr, 0);
    }

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        // A freshly saved state starts with an empty map for callers to fill.
        this.stateBundles = new SimpleArrayMap<>();
    }

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int readInt = parcel.readInt();
        // The arrays are pre-sized to the stored count, because readStringArray and readTypedArray
        // fill an array whose length must match what was written.
        String[] strArr = new String[readInt];
        parcel.readStringArray(strArr);
        Bundle[] bundleArr = new Bundle[readInt];
        parcel.readTypedArray(bundleArr, Bundle.CREATOR);
        // Sized to the count up front, so the loop adds no growth. A count of zero yields an empty
        // map.
        this.stateBundles = new SimpleArrayMap<>(readInt);
        for (int i = 0; i < readInt; i++) {
            this.stateBundles.put(strArr[i], bundleArr[i]);
        }
    }
}
