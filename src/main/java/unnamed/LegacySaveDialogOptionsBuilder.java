/*
 * Builder holding a force-save flag and a log session id, copied from SaveDialogOptions by the
 * second constructor.
 */
package unnamed;

@Deprecated
public final class LegacySaveDialogOptionsBuilder {
    /**
     * Starts as FALSE so a builder made with the empty constructor has a non-null flag.
     */
    public Boolean forceSaveDialog = Boolean.FALSE;
    public String logSessionId;

    public LegacySaveDialogOptionsBuilder() {
    }

    public final LegacySaveDialogOptionsBuilder setLogSessionId(String logSessionId) {
        this.logSessionId = logSessionId;
        return this;
    }

    public LegacySaveDialogOptionsBuilder(SaveDialogOptions options) {
        SaveDialogOptions.getConsumerPackage(options);
        this.forceSaveDialog = SaveDialogOptions.isForceSaveDialog(options);
        this.logSessionId = SaveDialogOptions.getLogSessionId(options);
    }
}
