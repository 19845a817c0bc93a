/*
 * Immutable options for a Play services API: whether to force the save dialog and a log session
 * id, both copied from a builder. consumerPackage is initialised to null as a final field, so it
 * is always null. toBundle writes all three values under string keys. equals and hashCode depend
 * only on the flag and the session id.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

@Deprecated
public final class SaveDialogOptions implements Api.ApiOptions.Optional {

    /**
     * Shared default, built from a builder left in its initial state.
     */
    public static final SaveDialogOptions DEFAULT = new SaveDialogOptions(new SaveDialogOptionsBuilder());

    public final String consumerPackage = null;
    public final boolean forceSaveDialog;
    public final String logSessionId;

    public SaveDialogOptions(final SaveDialogOptionsBuilder builder) {
        this.forceSaveDialog = builder.forceSaveDialog;
        this.logSessionId = builder.logSessionId;
    }

    public static String getConsumerPackage(final SaveDialogOptions options) {
        return options.consumerPackage;
    }

    public static String getLogSessionId(final SaveDialogOptions options) {
        return options.logSessionId;
    }

    public static boolean isForceSaveDialog(final SaveDialogOptions options) {
        return options.forceSaveDialog;
    }

    /**
     * A null session id is stored as a null string under its key; consumer_package is always null.
     */
    public final Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("consumer_package", this.consumerPackage);
        bundle.putBoolean("force_save_dialog", this.forceSaveDialog);
        bundle.putString("log_session_id", this.logSessionId);
        return bundle;
    }

    @Override // java.lang.Object
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SaveDialogOptions)) {
            return false;
        }
        final SaveDialogOptions options = (SaveDialogOptions) obj;
        return Objects.equal(null, null)
                && this.forceSaveDialog == options.forceSaveDialog
                && Objects.equal(this.logSessionId, options.logSessionId);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Objects.hashCode(null, this.forceSaveDialog, this.logSessionId);
    }
}
