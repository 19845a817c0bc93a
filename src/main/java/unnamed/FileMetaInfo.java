package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the viewer app tells the delegator about the file it has open, in the
 * "FileMetaInformation" extra: whether exporting the file is restricted.
 */
public class FileMetaInfo implements Parcelable {

    public boolean exportRestricted;

    public FileMetaInfo(boolean exportRestricted) {
        this.exportRestricted = exportRestricted;
    }

    public FileMetaInfo(Parcel in) {
        this.exportRestricted = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exportRestricted ? 1 : 0);
    }

    public static final Parcelable.Creator<FileMetaInfo> CREATOR = new Parcelable.Creator<FileMetaInfo>() {
        @Override
        public FileMetaInfo createFromParcel(Parcel in) {
            return new FileMetaInfo(in);
        }

        @Override
        public FileMetaInfo[] newArray(int size) {
            return new FileMetaInfo[size];
        }
    };
}
