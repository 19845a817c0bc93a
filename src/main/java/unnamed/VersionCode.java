/*
 * A parcelable three-part version number whose equals and hashCode both use major, minor and
 * patch, so equal versions hash alike. writeToParcel emits the parts as safe-parcel fields 1
 * (int), 2 and 3 (short) inside an object header. Reading is done by the VersionCodeCreator held
 * in CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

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
    // instanceof also rejects null, so equals(null) returns false.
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
    return Objects.hashCode(this.majorVersion, this.minorVersion, this.patchVersion);
  }
  
  public int getMajorVersion() {
    return this.majorVersion;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The header is opened first and finished last so the recorded length covers all three fields.
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, getMajorVersion());
    SafeParcelWriter.writeShort(parcel, 2, getMinorVersion());
    SafeParcelWriter.writeShort(parcel, 3, getPatchVersion());
    SafeParcelWriter.finishObjectHeader(parcel, header);
  }
}
