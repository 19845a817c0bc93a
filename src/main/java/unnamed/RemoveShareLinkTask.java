/*
 * Removes the public share link of one document in the background. The item is looked up in the
 * local document database. A delete-public-share request with the user id, billing id and the
 * item's server id is then sent through the web-service context, and on success the stored public
 * share count is reset to 0. The worker returns a Bundle whose "Result" flag picks the toast shown
 * in onPostExecute.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DeletePublicShare;

import java.util.ArrayList;
import java.util.List;

/**
 * Webservice request to remove public share link for a given item.
 */
public class RemoveShareLinkTask extends DocsAsyncTask {
    public static final String TAG = "Db0";
    /**
     * Item given at construction; its id and type are read on the background thread and its
     * display name on the UI thread for the toasts.
     */
    public DocsListItem item;

    /**
     * @param item given docitem for which the public link is to be removed.
     */
    public RemoveShareLinkTask(DocsListItem item) {
        this.item = item;
    }

    @Override
    public ProgressDialogFragment createProgressDialog() {
        // Touching outside the dialog dismisses it; the title and message strings come from the
        // activity the task is attached to.
        return new ProgressDialogFragment.Builder()
                .setTitle(activity.getString(R.string.removing_share_link_title))
                .setMessage(activity.getString(R.string.removing_share_link_message))
                .setCancelableOnTouchOutside(true).build();
    }

    @Override
    public void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // When no database row was found the bundle is empty, so this reads the default false and
        // the error toast is shown.
        boolean success = result.getBoolean("Result");
        // The application context is used so the toast does not depend on the attached activity.
        Context context = MaaS360DocsApplication.getInstance();
        if(success) {
            Toast.makeText(context, context.getResources().getString(R.string.share_link_removed, item.getDisplayName()), Toast.LENGTH_SHORT).show();
        } else {
            showRemoveErrorToast();
        }
    }

    @Override
    public Bundle doInBackground(String... unused) {
        final Bundle bundle = new Bundle();
        MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
        DocDatabase db = new DocDatabase(application);
        // The item id must be a decimal number string, since Long.parseLong throws
        // NumberFormatException otherwise; a null result skips the request entirely.
        DocsDBItem docItem = db.findItem(Long.parseLong(item.getId()), item.getItemType(), "0");

        if(docItem != null) {
            Logger3.info(TAG, "Webservice call to remove Share Link for ID: " + docItem.getServerId() + " FileName " + docItem.getName() );
            WebServiceContext webServiceContext = application.getWebServicesManager();

            AppPreferenceStore pStore = application.getDaoService().getPreferenceStore();

            String billingId;
            try {
                billingId = SdkManager.getActivationInfo().getBillingId();
            } catch (ConfigException e) {
                // A missing activation is turned into an error here, so the request is never sent
                // without a billing id.
                throw new IllegalAccessError(
                        "Unshare doc WS call attempt when SDK not activated");
            }
            String userId = pStore.getDecryptedString("docs.webservice.user.id");
            List<String> docsList = new ArrayList<String>();
            docsList.add(docItem.getServerId());

            DeletePublicShare deletePublicShare = new DeletePublicShare(userId, docsList);
            deletePublicShare.setBillingId(billingId);
            // The builder returns the request prepared for sending, and the executor performs the
            // call; the null check below also covers getting no response at all.
            DeletePublicShare deletePublicShareRequest = (DeletePublicShare) webServiceContext.getRequestBuilder().prepare(deletePublicShare);
            DeletePublicShare response = webServiceContext.getExecutor().execute(deletePublicShareRequest);

            if(response != null && response.isRequestSuccessful()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("publicShareCount", 0); //update public share count
                // The local count is reset only after a successful response, so the database keeps
                // its old value when the server call fails.
                db.updateItem(docItem.getItemId(), ItemType.FILE, contentValues);
                Logger3.info(TAG, "Share Link succesfully removed and count updated in the DB");
                bundle.putBoolean("Result", true);
            } else {
                Logger3.error(TAG, "Request for Removing Share Link for Id " + docItem.getServerId() + " did not succeed");
                bundle.putBoolean("Result", false);
                if (response != null) {
                    Logger3.error(TAG, "HttpStatus:" + response.getHttpStatusCode());
                    Logger3.error(TAG, "ErrorCode:" + response.getErrorCode());
                    Logger3.error(TAG, "Error Description:" + response.getErrorDescription());
                }
            }
        }

        return bundle;
    }

    public final void showRemoveErrorToast() {
        Context context = MaaS360DocsApplication.getInstance();
        Toast.makeText(context, context.getResources().getString(R.string.error_removing_share_link, item.getDisplayName()), Toast.LENGTH_SHORT).show();
    }
}
