package unnamed;

@Deprecated
public final class SaveDialogOptionsBuilder2 {
    /**
     * Stays FALSE when built without options.
     */
    public Boolean forceSaveDialog = Boolean.FALSE;
    public String logSessionId;

    public SaveDialogOptionsBuilder2() {
    }

    /**
     * Returns this so calls can be chained.
     */
    public final SaveDialogOptionsBuilder2 setLogSessionId(String logSessionId) {
        this.logSessionId = logSessionId;
        return this;
    }

    public SaveDialogOptionsBuilder2(SaveDialogOptions options) {
        SaveDialogOptions.getConsumerPackage(options);
        this.forceSaveDialog = SaveDialogOptions.isForceSaveDialog(options);
        this.logSessionId = SaveDialogOptions.getLogSessionId(options);
    }
}
