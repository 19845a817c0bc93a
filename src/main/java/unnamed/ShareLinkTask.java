/*
 * Fetches a share link for one document in the background and then offers that link to the user.
 * doInBackground asks the provider for the document's source for a link and passes forceNew
 * through. onPostExecute then shows an error toast or a network-error toast, or hands the link to
 * shareLink. shareLink builds a plain-text send intent and a clipboard-copy intent, then starts
 * either the copy activity or a chooser. The progress dialog shown while the task runs can be
 * dismissed by touching outside it.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.docstore.ui.activities.CopyToClipboardActivity;

import java.util.List;

public class ShareLinkTask extends DocsAsyncTask {
	public DocsListItem docItem;

    public boolean forceNew;

	public static final String TAG = "u30";

    public ShareLinkTask(DocsListItem docItem, boolean forceNew) {
        this.docItem = docItem;
        this.forceNew = forceNew;
    }

    private void showErrorToast() {
        Context context = MaaS360DocsApplication.getInstance();
        String errorMessage = context.getResources().getString(StringIds.error_generating_share_link, docItem.getDisplayName());
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

	@Override
	public Bundle doInBackground(String... params) {
		Bundle bundle = null;
		MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
		DocumentUpdater shareLinkProvider = ShareLinkProvider.getDocumentUpdater(docItem.getSource(), app);
		// The document id is held as a string. Long.parseLong throws NumberFormatException if that
		// string is not a whole number.
		bundle = shareLinkProvider.getShareLink(Long.parseLong(docItem.getId()), docItem.getItemType(), forceNew);
		return bundle;
	}

	@Override
	public ProgressDialogFragment createProgressDialog() {
		String title = activity.getString(StringIds.generating_share_link_title);
		String message = activity.getString(StringIds.generating_share_link_message);
		return new ProgressDialogFragment.Builder().setTitle(title)
				.setMessage(message).setCancelableOnTouchOutside(true).build();
	}

	@Override
	public void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		// Two cases give the generic error toast: a null bundle, and a bundle with no SHARE_LINK
		// that is not flagged as a connection error.
		if (result == null) {
			showErrorToast();
		} else {
			String sharelink = result.getString("SHARE_LINK");
			String accountProfileName = result.getString("ACCOUNT_USER_NAME");
			if (sharelink == null) {
                if (result.getBoolean("IS_CONNECTION_ERROR")) {
                    Logger3.warn(TAG, "Can not generate a new sharelink without net connection");
                    showNetworkError();
                } else {
                    showErrorToast();
                }
            } else {
				Logger3.info(TAG, "Link generated for Doc with ID " + docItem.getId() + "and Name " + docItem.getName());
				shareLink(sharelink, accountProfileName);
			}
		}
	}

    public final void showNetworkError(){
        Toast.makeText(MaaS360DocsApplication.getInstance(), StringIds.share_link_network_error, Toast.LENGTH_LONG).show();
    }

	/**
	 * Offers the share link to the available send targets, with copying to the clipboard as an
	 * extra choice, or as the only action when no target is available.
	 */
	public final void shareLink(String sharelink, String accountProfileName) {
		Logger3.info(TAG, "Starting share link intent");
		Intent copyIntent = new Intent(activity, CopyToClipboardActivity.class);
		copyIntent.putExtra("COPY_TEXT_EXTRA", sharelink);

		String title, message;
		Intent sendTextIntent = new Intent(Intent.ACTION_SEND);
		sendTextIntent.setType("text/plain");

		title = activity.getString(StringIds.share_link_title, accountProfileName, docItem.getName());
		message = activity.getString(StringIds.share_link_message, sharelink);

		sendTextIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendTextIntent.putExtra(Intent.EXTRA_TEXT, message);

		boolean isContentEncrypted = PermissionBits.isEncrypted(docItem.getRestrictionsMask());

		List<Intent> intentList = DocsFileUtils.queryShareTargets(sendTextIntent, docItem.getName(), true,
                isContentEncrypted);
		// With no send target, the link goes straight to the clipboard activity and no chooser is
		// shown.
		if (intentList.isEmpty()) {
			activity.startActivity(copyIntent);
		} else {
			// The copy intent is appended last. The first target becomes the chooser's main
			// intent, and the rest, including the copy intent, become extra initial intents. For
			// example, targets [A, B] give chooser(A) with extras [B, copy].
			intentList.add(copyIntent);
			Intent finalReceivingIntent = intentList.remove(0);
			Intent chooserIntent = Intent.createChooser(finalReceivingIntent, title);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					intentList.toArray(new Intent[intentList.size()]));
			activity.startActivity(chooserIntent);
		}
	}
}
