package unnamed;

import android.os.Parcelable;

/**
 * Base of the small parcelable values (written field by field through ParcelWriter). None of
 * them holds file descriptors.
 */
public abstract class ExtensionOutputs implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
