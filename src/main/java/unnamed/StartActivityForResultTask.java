/*
 * Task that, when executed, starts the stored intent for a result from the stored activity with
 * the stored request code; a null intent makes execute do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class StartActivityForResultTask extends Task {

    public StartActivityForResultTask(
        Intent intent,
        Activity activity,
        int requestCode
    ) {
        super();
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public final Intent intent;
    public final Activity activity;
    public final int requestCode;

    @Override
    public final void execute() {
        if (intent != null) {
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }

}
