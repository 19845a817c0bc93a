/*
 * Describes a named feature with a version, and can be compared, hashed, printed and written to a
 * Parcel. getVersion prefers versionCode and falls back to legacyVersion when versionCode is -1.
 * Equality, hashing and toString all use that effective version, and the parcel stores both the
 * raw legacy field and the effective version.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class Feature extends ExtensionOutputs {
    public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();

    public final String name;

    @Deprecated
    public final int legacyVersion;

    public final long versionCode;

    public Feature(String name, int legacyVersion, long versionCode) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.versionCode = versionCode;
    }

    public Feature(String name, long versionCode) {
        this.name = name;
        this.versionCode = versionCode;
        // -1 marks the legacy field as unset; getVersion ignores it as long as versionCode is not
        // -1.
        this.legacyVersion = -1;
    }

    public String getName() {
        return this.name;
    }

    public long getVersion() {
        // For example, new Feature("a", 5, -1) reports 5 and new Feature("a", 5L) also reports 5,
        // so the two are equal.
        return (this.versionCode == -1L) ? this.legacyVersion : this.versionCode;
    }

    public final boolean equals(Object object) {
        if (object instanceof Feature) {
            Feature feature = (Feature) object;
            // Names match when both are null or equal; versions are compared after the legacy
            // fallback.
            if (((getName() != null && getName().equals(feature.getName())) || (getName() == null && feature
                    .getName() == null)) && getVersion() == feature.getVersion()) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        return Objects.hashCode(new Object[] {getName(), Long.valueOf(getVersion())});
    }

    public final String toString() {
        return Objects.toStringHelper(this).add("name", getName()).add("version", Long.valueOf(getVersion())).toString();
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int intSize = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, getName(), false);
        SafeParcelWriter.writeInt(dest, 2, this.legacyVersion);
        // Field 3 holds the effective version, not the raw versionCode. A feature built with
        // versionCode -1 and legacy 5 is written with 5 in both fields 2 and 3.
        SafeParcelWriter.writeLong(dest, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(dest, intSize);
    }
}
