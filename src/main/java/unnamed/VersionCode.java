package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Equality and hashCode both cover all three version parts.
 */
public class VersionCode extends ExtensionOutputs {
  public final int majorVersion;
  public final short minorVersion;
  public final short patchVersion;

  public static final Parcelable.Creator<VersionCode> CREATOR = new VersionCodeCreator();

  public VersionCode(int majorVersion, short minorVersion, short patchVersion) {
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
    this.patchVersion = patchVersion;
  }
  
  @Override
  public boolean equals(Object other) {
    // This also rejects null, because instanceof is false for null.
    if (!(other instanceof VersionCode))
      return false; 
    VersionCode versionCode = (VersionCode)other;
    return (this.majorVersion == versionCode.majorVersion && this.minorVersion == versionCode.minorVersion && this.patchVersion == versionCode.patchVersion);
  }
  
  public short getMinorVersion() {
    return this.minorVersion;
  }
  
  public short getPatchVersion() {
    return this.patchVersion;
  }
  
  @Override
  public int hashCode() {
    return HashUtil.hash(this.majorVersion, this.minorVersion, this.patchVersion);
  }
  
  public int getMajorVersion() {
    return this.majorVersion;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Fields are written with ids 1 to 3 inside a length header, so a reader can skip ids it does
    // not know.
    int header = ParcelWriter.beginObjectHeader(parcel);
    ParcelWriter.writeInt(parcel, 1, getMajorVersion());
    ParcelWriter.writeShort(parcel, 2, getMinorVersion());
    ParcelWriter.writeShort(parcel, 3, getPatchVersion());
    ParcelWriter.finishObjectHeader(parcel, header);
  }
}
