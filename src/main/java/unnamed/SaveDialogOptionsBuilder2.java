package unnamed;

@Deprecated
public final class SaveDialogOptionsBuilder2 {
    /**
     * Stays FALSE when built without options.
     */
    public Boolean a = Boolean.FALSE;
    public String b;

    public SaveDialogOptionsBuilder2() {
    }

    /**
     * Returns this so calls can be chained.
     */
    public final SaveDialogOptionsBuilder2 a(String b) {
        this.b = b;
        return this;
    }

    public SaveDialogOptionsBuilder2(SaveDialogOptions options) {
        SaveDialogOptions.getConsumerPackage(options);
        this.a = SaveDialogOptions.isForceSaveDialog(options);
        this.b = SaveDialogOptions.getLogSessionId(options);
    }
}
