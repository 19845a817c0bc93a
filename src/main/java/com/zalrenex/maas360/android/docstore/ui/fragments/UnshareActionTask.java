/*
 * Removes the public share link of one document item in the background and reports the outcome
 * with a toast. The background step looks up the item's stored record by its local id and type,
 * then sends a DeletePublicShare request built from the user id, the SDK billing id and the item's
 * server id. On a successful reply it sets publicShareCount to zero in the local database. The
 * only result passed to onPostExecute is a boolean under the key "Result" in a Bundle, which
 * chooses between the success and error message. The class also builds the progress dialog that
 * the base task uses.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import unnamed.ProgressDialogFragment;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DeletePublicShare;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.util.ArrayList;
import java.util.List;

public class UnshareActionTask extends DocsAsyncTask {

    private static final String loggerName = UnshareActionTask.class.getSimpleName();

    /**
     * Set at construction: its id and type drive the database lookup and update, and its name
     * fills both toast messages.
     */
    private DocsUIItem docsUIItem;

    public UnshareActionTask(DocsUIItem docsUIItem){
        this.docsUIItem = docsUIItem;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(String... params) {
        Bundle resultBundle = new Bundle();

        MaaS360DocsApplication appInstance = MaaS360DocsApplication.getApplication();
        UserSyncDBHelper userSyncDBHelper = new UserSyncDBHelper(appInstance);
        // The UI item's id must be a numeric string; anything else makes parseLong throw
        // NumberFormatException inside doInBackground.
        IDocsDBItem item = userSyncDBHelper.getItemDetailsByItemId(Long.parseLong(docsUIItem.getItemId()),
                docsUIItem.getItemType(), "0");
        // When no record is found, nothing is put in the bundle, so onPostExecute reads "Result"
        // as false and shows the error toast.
        if(item != null) {
            String itemId = item.getServerId();
            Maas360Logger.i(loggerName, "Webservice call to remove Share Link for ID: " + itemId + " FileName " + item.getName());

            IWebservicesManager webservicesManager = appInstance.getWebservicesManager();
            IUserProfileDao userProfileDao = appInstance.getDaoService().getUserProfileDao();
            String billingId = null;

            // Making the WS call to delete public docs
            try {
                // The billing id comes from the activated SDK; if the SDK is not activated, the
                // exception is rethrown as IllegalAccessError before any request is sent.
                billingId = MaaS360SDK.getContext().getBillingId();
            } catch (MaaS360SDKNotActivatedException e) {
                // The SDK is expected to be active at this point
                throw new java.lang.IllegalAccessError("Unshare doc WS call attempt when SDK not activated");
            }
            String userId = userProfileDao.getValue("docs.webservice.user.id");

            // The request takes a list of server ids; here it holds exactly one.
            List<String> fileId = new ArrayList<String>();
            fileId.add(item.getServerId());

            DeletePublicShare webservice = new DeletePublicShare(userId, fileId);
            webservice.setBillingId(billingId);
            IWebservicesResourceManager<WebserviceResource> resourceManager = webservicesManager.getWebServicesResourceManager();
            // The cast assumes the device-authenticated resource keeps the DeletePublicShare type,
            // since the same object is passed to put and its reply fields are read.
            DeletePublicShare webserviceResource = (DeletePublicShare)resourceManager.resourceWithDeviceAuth(webservice);

            // This call blocks the background thread until the reply arrives; a null reply is
            // treated as a failure below.
            DeletePublicShare response = webservicesManager.getSynchronousWebService().put(webserviceResource);

            if(response != null && response.isRequestSuccessful()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("publicShareCount", 0);
                // The update uses the record's local id with the UI item's type, so only this
                // item's share count is reset.
                userSyncDBHelper.updateItem(item.getItemId(), docsUIItem.getItemType(), contentValues);
                Maas360Logger.i(loggerName, "Share Link succesfully removed and count updated in the DB");
                resultBundle.putBoolean("Result", true);
            }
            else{
                Maas360Logger.e(loggerName, "Request for Removing Share Link for Id " + itemId + " did not succeed");
                resultBundle.putBoolean("Result", false);
                // HTTP status and error details can only be logged when some reply object came
                // back.
                if(response != null){
                    Maas360Logger.e(loggerName, "HttpStatus:" + response.getHttpStatusCode());
                    Maas360Logger.e(loggerName, "ErrorCode:" + response.getErrorCode());
                    Maas360Logger.e(loggerName, "Error Description:" + response.getErrorDescription());
                }
            }
        }

        return resultBundle;
    }

    @Override
    protected void onPostExecute(Bundle resultBundle) {
        super.onPostExecute(resultBundle);

        // getBoolean returns false when the key is absent, which covers the case where no record
        // was found.
        boolean webserviceResult = resultBundle.getBoolean("Result");

        Context context = MaaS360DocsApplication.getApplication();
        if(webserviceResult){
            String message = context.getResources().getString(R.string.share_link_removed, docsUIItem.getItemName());
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        else{
            showErrorMessage();
        }
    }

    /**
     * Show the Error message
     */
    private void showErrorMessage(){
        Context context = MaaS360DocsApplication.getApplication();
        String message = context.getResources().getString(R.string.error_removing_share_link, docsUIItem.getItemName());
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected ProgressDialogFragment createProgressDialog() {
        // The titles come from the activity field of the base task, so an activity must be
        // attached before the dialog is built; touching outside the dialog cancels it.
        return new ProgressDialogFragment.Builder()
                .setTitle(activity.getString(R.string.removing_share_link_title))
                .setMessage(activity.getString(R.string.removing_share_link_message))
                .setCancelableOnTouchOutside(true)
                .build();
    }
}
