/*
 * Holds a fixed set of result values and writes them into an Android Parcel. The constructor keeps
 * data and label as returned by ClientHelper.checkNotNull and stores the other values as given. It
 * parses the optional paymentToken string into a ResultUri, which writeToParcel turns back into a
 * string under field 8. equals and hashCode compare the byte array by content and treat the item
 * list as an unordered collection. Builder fills public fields and builds through the same
 * constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AuthenticationResult extends ParcelableBase {

    /**
     * Android looks up a Parcelable's static CREATOR field by this name to rebuild instances, so
     * it has to read the same field ids that writeToParcel writes.
     */
    public static final Parcelable.Creator<AuthenticationResult> CREATOR = new AuthenticationResultCreator();

    public final Integer count;
    public final byte[] data;
    public final List items;
    public final String label;
    public final ResultConfig config;
    public final Double amount;
    public final Long timestamp;
    public final ResultUri uri;
    public final ResultExtras extra;

    public AuthenticationResult(byte[] data, Double amount, String label, List items, Integer customerCount, ResultConfig config, String paymentToken, ResultExtras extra, Long timestamp) {
        this.data = ClientHelper.checkNotNull(data);
        this.amount = amount;
        this.label = ClientHelper.checkNotNull(label);
        this.items = items;
        this.count = customerCount;
        this.config = config;
        this.timestamp = timestamp;
        // A null token leaves uri null. A non-null token that ResultUri.fromString rejects makes
        // the constructor throw IllegalArgumentException wrapping the InvalidValueException, so no
        // object is built.
        ResultUri uri = null;
        if (paymentToken != null)
        {
            try
            {
                uri = ResultUri.fromString(paymentToken);
            }
            catch (InvalidValueException e)
            {
                throw new IllegalArgumentException(e);
            }
        }
        this.uri = uri;
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AuthenticationResult)) {
            return false;
        }
        AuthenticationResult v = (AuthenticationResult) o;
        if (Arrays.equals(data, v.data) && HashUtil.equal(amount, v.amount) &&
                HashUtil.equal(label, v.label)) {
            // Two null lists count as equal, and a single null counts as unequal. Otherwise each
            // list must contain every element of the other, so order and repeats are ignored: [a,
            // a, b] equals [b, a].
            if (items == null && v.items == null) {} else if (items == null) {

                return false;
            } else if (v.items == null || !items.containsAll(v.items) ||
                    !v.items.containsAll(items)) {

                return false;
            }
            if (HashUtil.equal(count, v.count) &&
                    HashUtil.equal(config, v.config)
                    && HashUtil.equal(uri, v.uri)
                    && HashUtil.equal(extra, v.extra) &&
                    HashUtil.equal(timestamp, v.timestamp)) {

                return true;
            }
        }
        return false;
    }

    public List<ResultItem> getItems() {
        return items;
    }

    public ResultExtras getExtra() {
        return extra;
    }

    @Override
    public int hashCode() {
        // Items are hashed through a HashSet, so the hash drops order and repeats the same way
        // equals does. For example, [a, a, b] and [b, a] give one hash, which keeps equal objects
        // on equal hashes.
        return HashUtil.hash(Arrays.hashCode(data), amount, label,
                items == null ? null : new HashSet(items).hashCode(), count, config, uri,
                extra, timestamp);
    }

    public byte[] getData() {
        return data;
    }

    public Integer getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public Double getAmount() {
        return amount;
    }

    public ResultConfig getConfig() {
        return config;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The value from beginObjectHeader must go back to finishObjectHeader after the last
        // field, with fields 2 through 10 written between them in order.
        int iSafeBeginObjectHeader = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeByteArray(dest, 2, getData(), false);
        ParcelWriter.writeDouble(dest, 3, getAmount(), false);
        ParcelWriter.writeString(dest, 4, getLabel(), false);
        ParcelWriter.writeTypedList(dest, 5, getItems(), false);
        ParcelWriter.writeInteger(dest, 6, getCount(), false);
        ParcelWriter.writeParcelable(dest, 7, getConfig(), flags, false);
        ParcelWriter.writeString(dest, 8, uri == null ? null : uri.toString(),
                false);
        ParcelWriter.writeParcelable(dest, 9, getExtra(), flags, false);
        ParcelWriter.writeLong(dest, 10, timestamp, false);
        ParcelWriter.finishObjectHeader(dest, iSafeBeginObjectHeader);
    }



    public static final class Builder {
        public byte[] data;
        public String label;
        public Double amount;
        public List items;
        public Integer count;
        public ResultConfig config;
        public ResultUri uri;
        public ResultExtras extra;

        public Builder setData(byte[] data) {
            this.data = ClientHelper.checkNotNull(data);
            return this;
        }

        public Builder setLabel(String label) {
            this.label = ClientHelper.checkNotNull(label);
            return this;
        }

        public AuthenticationResult build()
        {
            // The uri goes back through toString so the constructor can parse it again. Timestamp
            // is always null because Builder has no field for it.
            return new AuthenticationResult(data , amount , label , items , count ,  config ,
                    uri == null ? null : uri.toString(), extra , null);
        }

    }
}
