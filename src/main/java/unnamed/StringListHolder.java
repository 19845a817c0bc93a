package unnamed;

import java.util.List;

/**
 * A list of strings and the account name they belong to, as ParcelableDataCreator reads them (fields 1
 * and 2). A field absent from the parcel stays null.
 */
public final class StringListHolder {
    public final List<String> valueSet;
    public final String accountName;

    public StringListHolder(List<String> valueSet, String accountName) {
        this.valueSet = valueSet;
        this.accountName = accountName;
    }
}
