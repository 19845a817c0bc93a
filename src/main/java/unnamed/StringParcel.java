package unnamed;

/**
 * One string, as StringParcelCreator reads it (field 1); null when the parcel has no field 1.
 */
public final class StringParcel {
    public final String value;

    public StringParcel(String value) {
        this.value = value;
    }
}
