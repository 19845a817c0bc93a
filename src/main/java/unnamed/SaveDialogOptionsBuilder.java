package unnamed;

/**
 * Builds SaveDialogOptions. A new builder has the save dialog not forced and no log session id;
 * the copy constructor starts from the values of existing options.
 */
public final class SaveDialogOptionsBuilder {
    public boolean forceSaveDialog;
    public String logSessionId;

    public SaveDialogOptionsBuilder() {
        this.forceSaveDialog = false;
    }

    public SaveDialogOptionsBuilder(SaveDialogOptions options) {
        this.forceSaveDialog = SaveDialogOptions.isForceSaveDialog(options);
        this.logSessionId = SaveDialogOptions.getLogSessionId(options);
    }

    public final SaveDialogOptionsBuilder setLogSessionId(String logSessionId) {
        this.logSessionId = logSessionId;
        return this;
    }
}
