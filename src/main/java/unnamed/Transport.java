package unnamed;

public enum Transport {

    USB,
    NFC;

    Transport() {
    }

    /**
     * @return a new array of all transports
     */
    public static Transport[] all() {
        // A new array is returned on each call, so callers may modify it.
        return new Transport[]{USB, NFC};
    }
}
