package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import java.util.List;

/**
 * Shares a document URI with other apps through the system chooser. Only the targets
 * DocsFileUtils.queryShareTargets allows are offered: with workplace settings enforced, the
 * allowed apps and secure mail.
 */
public class ShareHelper {

    public static final String TAG = "ShareHelper";

    public static void share(Uri fileUri, String mimeType, String displayName, boolean enforceWorkplace,
            Activity activity) {
        shareFileUri(fileUri, mimeType, displayName, enforceWorkplace, activity);
    }

    public static void shareFileUri(Uri fileUri, String mimeType, String displayName, boolean enforceWorkplace,
            Activity activity) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(mimeType);
        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<Intent> targets = DocsFileUtils.queryShareTargets(sendIntent, displayName, enforceWorkplace, enforceWorkplace);
        if (targets.isEmpty()) {
            Logger3.warn(TAG, "No app to share " + displayName + " with");
            Toast.makeText(activity, R.string.no_application, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent chooser = Intent.createChooser(targets.remove(0), displayName);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
        activity.startActivity(chooser);
    }
}
