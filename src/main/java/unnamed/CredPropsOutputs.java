package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the results of credProps processing.
 */
public class CredPropsOutputs extends ExtensionOutputs {
    public final boolean residentKey;

    /**
     * @param residentKey the "rk" value of the credProps output.
     */
    public CredPropsOutputs(boolean residentKey) {
        this.residentKey = residentKey;
    }

    /**
     * Returns the "rk" value of the credProps output.
     */
    public boolean getResidentKey() {
        return residentKey;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CredPropsOutputs)) {
            return false;
        }
        CredPropsOutputs that = (CredPropsOutputs) o;
        // Equality uses only residentKey, matching hashCode.
        return this.residentKey == that.residentKey;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(residentKey);
    }

    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("rk", residentKey);
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(
                    "Error encoding AuthenticationExtensionsCredPropsOutputs to JSON object", e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The start position must be passed to finishObjectHeader to close this header.
        int start = SafeParcelWriter.beginObjectHeader(dest);
        // Written as field 1; the reading side must use the same field number.
        SafeParcelWriter.writeBoolean(dest, 1, getResidentKey());
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    public static final Parcelable.Creator<CredPropsOutputs> CREATOR =
            new BoolStateCreator();
}
