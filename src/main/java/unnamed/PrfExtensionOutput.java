/*
 * Holds the output of a PRF authenticator extension: an enabled flag and a byte array that carries
 * one or two results. toJson splits the array into 32-byte "first" and "second" entries encoded as
 * Base64, and writeToParcel stores both fields with SafeParcelWriter. equals and hashCode compare
 * the array by its contents.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrfExtensionOutput extends ExtensionOutputs {
    /**
     * Parcels are read back by BoolBytesParcelableCreator, which must use the field ids 1 and 2
     * written in writeToParcel.
     */
    public static final Parcelable.Creator<PrfExtensionOutput> CREATOR
            = new BoolBytesParcelableCreator();
    public final boolean enabled;
    /**
     * May be null, in which case toJson writes an empty "results" object.
     */
    public final byte[] results;

    public PrfExtensionOutput(boolean enabled, byte[] results) {
        this.enabled =
                enabled;
        this.results = results;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PrfExtensionOutput)) {
            return false;
        }
        PrfExtensionOutput prfExtensionOutput =
                (PrfExtensionOutput) obj;
        return this.enabled ==
                prfExtensionOutput.enabled && Arrays.equals(this.results, prfExtensionOutput.results);
    }

    public final JSONObject toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("enabled", this.enabled);
            JSONObject resultsJson = new JSONObject();
            byte[] first = this.results;
            if (first != null) {
                // Flag 11 is URL_SAFE | NO_WRAP | NO_PADDING; copyOfRange pads with zeros when the
                // array is shorter than 32 bytes.
                resultsJson.put("first", Base64.encodeToString(Arrays.copyOfRange
                        (first, 0, 32), 11));
                byte[] second = this.results;
                // "second" is written only when the array is exactly 64 bytes; a 48-byte array
                // gives only "first".
                if (second.length == 64) {
                    resultsJson.put("second", Base64.encodeToString(Arrays.copyOfRange(second, 32, 64), 11));
                }
            }
            jSONObject.put("results", resultsJson);
            return jSONObject;
        } catch (JSONException e) {
            throw new RuntimeException("Error encoding AuthenticationExtensionsPrfOutputs to " +
                    "JSON object", e);
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the array's contents, so objects that are equal under equals also hash equal.
        return Objects.hashCode(this.enabled, Arrays.hashCode(this.results));
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginXmlBlock = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeBoolean(dest, 1, this.enabled);
        // With the last argument false, a null array is left out of the parcel instead of being
        // written as null.
        SafeParcelWriter.writeByteArray(dest, 2, this.results, false);
        SafeParcelWriter.finishObjectHeader(dest, beginXmlBlock);
    }
}
