/*
 * Fetches a share link for one document on a background thread and then offers it for sharing.
 * doInBackground asks the operation worker for the item's source for a link, with or without
 * authentication as set in the constructor. onPostExecute turns the result bundle into an error
 * toast or into a chooser of allowed share targets plus a copy-to-clipboard option. The activity
 * reference and the progress dialog hook come from DocsAsyncTask, and createProgressDialog
 * supplies the dialog it shows.
 */
package com.zalrenex.maas360.android.docstore.ui.layouts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.factories.DocsOperationWorkerFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import unnamed.ProgressDialogFragment;
import com.zalrenex.maas360.android.docstore.ui.activities.CopyToClipboardActivity;
import com.zalrenex.maas360.android.docstore.ui.utils.DocStoreUIUtils;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.List;

public class ShareActionTask extends DocsAsyncTask {

    private static final String loggerName = ShareActionTask.class.getSimpleName();

    private DocsUIItem docsUIItem;
    private boolean isLinkWithAuth;

    public ShareActionTask(DocsUIItem docsUIItem, boolean isLinkWithAuth) {
        this.docsUIItem = docsUIItem;
        this.isLinkWithAuth = isLinkWithAuth;
    }

    /**
     * Runs off the main thread; the item id is parsed as a long here, and a null bundle from the
     * worker is treated as an error in onPostExecute.
     */
    @Override
    protected Bundle doInBackground(String... params) {
        MaaS360DocsApplication application = MaaS360DocsApplication
                .getApplication();
        IDocsOperationWorker opWorker = DocsOperationWorkerFactory
                .getOperationWorker(docsUIItem.getSource(), application);
        Bundle resultBundle = opWorker.getShareLink(Long.parseLong(docsUIItem.getItemId()), docsUIItem.getItemType(),
                isLinkWithAuth);
        return resultBundle;
    }

    /**
     * Three outcomes: no bundle gives the generic error toast; a bundle without SHARE_LINK gives
     * the network toast when IS_CONNECTION_ERROR is true and the generic toast otherwise; a link
     * starts the share flow.
     */
    @Override
    protected void onPostExecute(Bundle resultBundle) {
        // The superclass runs its post-execute step first, before any toast or intent here.
        super.onPostExecute(resultBundle);
        if (resultBundle == null) {
            showErrorMessage();
        } else {
            String generatedLink = resultBundle.getString("SHARE_LINK");
            String accountUserName = resultBundle.getString("ACCOUNT_USER_NAME");
            if (generatedLink == null) {
                boolean isConnectionError = resultBundle.getBoolean("IS_CONNECTION_ERROR");
                if (isConnectionError) {
                    Maas360Logger
                            .e(loggerName,
                                    "Can not generate a new sharelink without net connection");
                    showNoConnectionMessage();
                } else {
                    showErrorMessage();
                }
            } else {
                Maas360Logger.i(loggerName, "Link generated for Doc with ID "
                        + docsUIItem.getItemId() + "and Name "
                        + docsUIItem.getItemName());
                startShareLinkIntent(generatedLink, accountUserName);
            }
        }
    }

    /**
     * Offers the link through allowed ACTION_SEND targets plus CopyToClipboardActivity. If the
     * whitelist returns nothing, the copy activity is started directly. Otherwise the copy intent
     * is appended, the first intent becomes the chooser target, and the rest go in
     * EXTRA_INITIAL_INTENTS: for a list [A, B], the chooser wraps A and shows B and the copy
     * intent as extra choices.
     */
    private void startShareLinkIntent(String generatedLink, String accountUserName) {
        Maas360Logger.i(loggerName, "Starting share link intent");

        Intent copyIntent = new Intent(activity, CopyToClipboardActivity.class);
        copyIntent.putExtra("COPY_TEXT_EXTRA",
                generatedLink);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The subject is formatted from the account user name and the item name, and the body
        // embeds the link.
        String title = activity.getString(R.string.share_link_title, accountUserName,
                docsUIItem.getItemName());
        String message = activity.getString(R.string.share_link_message,
                generatedLink);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);

        List<Intent> whitelistedShareIntents = DocStoreUIUtils
                .getWhitelistedExportIntents(shareIntent, docsUIItem);
        if (whitelistedShareIntents.isEmpty()) {
            activity.startActivity(copyIntent);
        } else {
            whitelistedShareIntents.add(copyIntent);
            Intent chooserIntent = Intent.createChooser(whitelistedShareIntents.remove(0), title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    (Parcelable[]) whitelistedShareIntents
                            .toArray(new Intent[whitelistedShareIntents.size()]));
            activity.startActivity(chooserIntent);
        }

    }

    private void showErrorMessage() {
        // Toasts use the application context, so they do not depend on the task's activity.
        Context context = MaaS360DocsApplication.getApplication();
        String message = context.getResources().getString(R.string.error_generating_share_link, docsUIItem.getItemDisplayName());
        Toast.makeText(context,
                message,
                Toast.LENGTH_SHORT).show();
    }

    private void showNoConnectionMessage() {
        Context context = MaaS360DocsApplication.getApplication();
        Toast.makeText(context,
                R.string.share_link_network_error,
                Toast.LENGTH_LONG).show();
    }

    @Override
    protected ProgressDialogFragment createProgressDialog() {
        return new ProgressDialogFragment.Builder()
                .setTitle(activity.getString(R.string.generating_share_link_title))
                .setMessage(
                        activity.getString(R.string.generating_share_link_message))
                .setCancelableOnTouchOutside(true)
                .build();
    }
}
