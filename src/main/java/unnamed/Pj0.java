package unnamed;

@Deprecated
public final class Pj0 {
    /**
     * Stays FALSE when built without options.
     */
    public Boolean a = Boolean.FALSE;
    public String b;

    public Pj0() {
    }

    /**
     * Returns this so calls can be chained.
     */
    public final Pj0 a(String b) {
        this.b = b;
        return this;
    }

    public Pj0(SaveDialogOptions options) {
        SaveDialogOptions.getConsumerPackage(options);
        this.a = SaveDialogOptions.isForceSaveDialog(options);
        this.b = SaveDialogOptions.getLogSessionId(options);
    }
}
