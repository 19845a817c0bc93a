/*
 * Carries a list of strings and a list of typed entries through an Android Parcel. The constructor
 * reads them in the same order that writeToParcel writes them, strings first, so the two must
 * change together or the fields will read the wrong data.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("BanParcelableUsage")
public class ParcelBundle implements Parcelable {

    public ParcelBundle(Parcel parcel) {
        this.stringTags = parcel.createStringArrayList();
        // Each entry is rebuilt with its own class's CREATOR.
        this.entries = parcel.createTypedArrayList(androidx.fragment.app.b_2.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.stringTags);
        parcel.writeTypedList(this.entries);
    }

    public final List<String> stringTags;
    public final List<androidx.fragment.app.b_2> entries;


    /**
     * Android uses this to rebuild instances and to size arrays of them.
     */
    public static final Creator<ParcelBundle> CREATOR = new Creator<ParcelBundle>() {
        @Override
        public ParcelBundle createFromParcel(Parcel parcel) {
            return new ParcelBundle(parcel);
        }

        @Override
        public ParcelBundle[] newArray(int i) {
            return new ParcelBundle[i];
        }
    };
}
