/*
 * Holds a list of VersionCode entries as extension output. Equality and hashing treat the list as
 * an unordered set, toJson writes each entry as a major, minor, patch array, and writeToParcel
 * stores the list as field 1 through SafeParcelWriter.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UvmEntries extends ExtensionOutputs {
    public static final Parcelable.Creator<UvmEntries> CREATOR = new UvmEntriesCreator();
    public final List entries;

    public UvmEntries(List entries) {
        this.entries = entries;
    }

    @Override
    public boolean equals(Object o) {

        // Order and duplicates are ignored: [a, b] equals [b, a, a], because each list contains
        // all of the other's elements.
        if (!(o instanceof UvmEntries))
            return false;

        UvmEntries UvmEntries = (UvmEntries) o;
        List entries = this.entries;

        return (entries == null && UvmEntries.entries == null) ||
                (entries != null && UvmEntries.entries != null && entries.containsAll(UvmEntries.entries) &&
                        UvmEntries.entries.containsAll(this.entries));
    }

    public List<VersionCode> getEntries() {
        return entries;
    }

    public final JSONArray toJson() {

        JSONArray out = new JSONArray();
        try {
            if (entries != null) {
                for (int i = 0; i < entries.size(); i++) {
                    // Every element is cast to VersionCode; any other element type throws
                    // ClassCastException.
                    VersionCode uvmEntry = (VersionCode) entries.get(i);
                    JSONArray auvEntry = new JSONArray();
                    auvEntry.put(uvmEntry.getMajorVersion());
                    auvEntry.put(uvmEntry.getMinorVersion());
                    auvEntry.put(uvmEntry.getPatchVersion());
                    // Each entry becomes a three-element array, so 1.2.3 is written as [1,2,3] at
                    // index i.
                    out.put(i, auvEntry);
                }
            }
            return out;
        } catch (JSONException e) {
            // JSONException is wrapped in an unchecked exception, so callers of toJson need no
            // checked handling.
            throw new RuntimeException("Error encoding UvmEntries to JSON object", e);
        }
    }

    public int hashCode() {
        // Hashes a HashSet copy, so equal lists in any order give the same hash, matching equals.
        return Objects.hashCode(entries == null ? null : new HashSet(entries));
    }

    public void writeToParcel(Parcel out, int flags) {
        int dataPosition = SafeParcelWriter.beginObjectHeader(out);
        // The list is written as field id 1; the false flag means a null list is left out rather
        // than written as null.
        SafeParcelWriter.writeList(out, 1, getEntries(), false);
        SafeParcelWriter.finishObjectHeader(out, dataPosition);
    }
}
