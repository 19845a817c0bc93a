/*
 * Receives action callbacks from the secure viewer, turns each one into a docs-side operation and
 * then closes itself. onCreateContent sets up a transparent, dimmed window and branches on the
 * intent action. Save forwards the data URI to the docstore save action, and secure edit opens the
 * secure editor or an install prompt. Email runs a one-item AttachmentEmailTask on the shared
 * thread pool, share hands off to ShareHelper, and mark-fav sets the favourite flag. Every branch
 * except email reaches finish at the end.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPackageHelper;
import unnamed.AttachmentEmailTask;
import unnamed.DocsSourceFactory;
import unnamed.DocsDBItem;
import unnamed.DocsUtils;
import unnamed.DocumentUris;
import unnamed.Logger3;
import unnamed.SdkManager;
import unnamed.ShareHelper;
import unnamed.StringRes;

/**
 * this activity proxies the callback from MaaS360 SecureViewer and redirects it to appropriate
 * Docs package activity
 */
@SuppressLint("InlinedApi")
public class MaaS360SecureViewerCallbackProxyActivity extends BaseDocsActivity 
{

	public static final String LOG_TAG = "MaaS360SecureViewerCallbackProxyActivity";
	/**
	 * Bound to the main looper so failure toasts are posted on the UI thread.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreateContent(Bundle savedInstanceState) {		
		super.onCreateContent(savedInstanceState);
		//Set background transparent and burdy backgrounds
		LinearLayout rootLayout = new LinearLayout(this);
		
		// A transparent root view together with FLAG_DIM_BEHIND at 0.75 leaves the screen
		// underneath visible but dimmed while the callback is handled.
		int color = getResources().getColor(android.R.color.transparent);
		rootLayout.setBackgroundColor(color);
		//Blurry background
		float floatValue = 0.75F;
		
		getWindow().getAttributes().dimAmount = floatValue;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(rootLayout);
		
		Intent viewerIntent = getIntent();
		if("com.zalrenex.maas360.android.secureviewer.SAVE_TO_DOCSTORE".equals(viewerIntent.getAction()))
		{
			Logger3.info(LOG_TAG, "Received callback to save document from viewer");

			Intent saveIntent = new Intent("com.zalrenex.maas360.docstore_SAVE_TO_DOCSTORE");
			saveIntent.setData(viewerIntent.getData());
			// The read grant passes this activity's access to the viewer's URI on to the receiving
			// activity.
			saveIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(saveIntent);
			} catch (ActivityNotFoundException e) {
				// When no activity handles the save action, the user gets a save_failed toast; the
				// activity still finishes below.
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getString(StringRes.save_failed), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		else if("com.zalrenex.maas360.android.secureviewer.SECURE_EDIT".equals(viewerIntent.getAction()))
		{

			Logger3.info(LOG_TAG, "Received callback to edit document from viewer");
			Intent openUriIntent = null;

			String securePackageName = SdkManager.getInstance().getMaaS360PackageName();
			
			// When the secure editor is missing, the intent instead asks the MaaS360 package to
			// install it, with app identifier 3.
			if(!AppPackageHelper.isSecureEditorInstalled(MaaS360DocsApplication.getInstance(), securePackageName)){
				Logger3.info(LOG_TAG, "Secure Editor Not installed. Prompting the User. ");
				openUriIntent = new Intent(
						"com.zalrenex.maas360.INSTALL_FIRST_PARTY_APP");
				openUriIntent.setPackage(securePackageName);
				openUriIntent.putExtra(
						"INSTALL_ACTIVITY_APP_IDENTIFIER",
						3);
			}
			else{
				openUriIntent = new Intent("com.zalrenex.maas360.android.secureeditor.SECURE_EDIT");
				openUriIntent.setAction("com.zalrenex.maas360.android.secureeditor.SECURE_EDIT");
				openUriIntent.setPackage(AppPackageHelper.getSecureEditorPackage(securePackageName));
				
				// Both restrictions default to true when the viewer omits them, so a missing extra
				// counts as restricted.
				boolean pasteSupport = viewerIntent.getBooleanExtra("copyPasteRestricted", true);
				openUriIntent.putExtra("copyPasteRestricted", pasteSupport);
				openUriIntent.putExtra("printIsRestricted", viewerIntent.getBooleanExtra("printIsRestricted", true));
				openUriIntent.putExtra("show_save_as_button", true);
				// Both read and write grants are added so the editor can open the document and
				// write changes back to the same URI.
				openUriIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				openUriIntent.setDataAndType(viewerIntent.getData(), viewerIntent.getType());
				
				boolean importRestricted = false;
				boolean importCameraRestricted = false;
				boolean importGalleryRestricted = false;
				
				// The import flags default to false, and they all stay false when the viewer
				// intent has no extras.
				Bundle viewerIntentBundle = viewerIntent.getExtras();
				if(viewerIntentBundle != null) {
					importRestricted = viewerIntentBundle.getBoolean("importRestricted", false);
					importCameraRestricted = viewerIntentBundle.getBoolean("importCameraRestricted", false);
					importGalleryRestricted = viewerIntentBundle.getBoolean("importGalleryRestricted", false);
				}
				
				openUriIntent.putExtra("importRestricted", importRestricted);
				openUriIntent.putExtra("importCameraRestricted", importCameraRestricted);
				openUriIntent.putExtra("importGalleryRestricted", importGalleryRestricted);
			}

			try {
				startActivity(openUriIntent);
			} catch (ActivityNotFoundException e) {
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getString(StringRes.edit_failed), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		else if("com.zalrenex.maas360.android.secureviewer.EMAIL".equals(viewerIntent.getAction()))
		{
			Logger3.info(LOG_TAG, "Received callback to email document from viewer");

			// Each document-level restriction defaults to false when the extra is absent.
			boolean isDocLevelRestrictShare = viewerIntent.getBooleanExtra("DOC_LEVEL_RESTRICT_SHARE", false);
			boolean isDocLevelRestrictSE =viewerIntent.getBooleanExtra("DOC_LEVEL_RESTRICT_SECURE_EMAIL", false);
			boolean isDocLevelEnforceWorkPlaceSettings =viewerIntent.getBooleanExtra("DOC_LEVEL_ENFORCE_WORKPLACE_SETTINGS", false);
			Uri vfpUri = viewerIntent.getData();
			Uri createFile = viewerIntent.getData();
			
			// URIs from the email attachment provider always enforce workplace settings, whatever
			// the extra said.
			if("com.zalrenex.maas360.email.attachmentprovider".equals(vfpUri.getAuthority())){
				isDocLevelEnforceWorkPlaceSettings = true;
			}
			
			// Only docsfileprovider URIs get a separate first-party URI for the attachment; for
			// any other authority both URIs in the item are the same.
			if("com.zalrenex.maas360.android.docstore.contentproviders.docsfileprovider".equals(vfpUri.getAuthority())){
				createFile = toFirstPartyUri(vfpUri);
			}
			
			AttachmentEmailTask.AttachmentItem item = new AttachmentEmailTask.AttachmentItem(vfpUri, createFile, isDocLevelRestrictShare, isDocLevelRestrictSE, isDocLevelEnforceWorkPlaceSettings);
			List<AttachmentEmailTask.AttachmentItem> itemList = new ArrayList<AttachmentEmailTask.AttachmentItem>();
			itemList.add(item);

			// Returns before the finish call at the end, so this activity stays open after the
			// task is started.
			new AttachmentEmailTask(this, itemList, viewerIntent.getType(), true).executeOnExecutor(DocsConstants.threadPool, (Void[])null);
			return;
		}
		else if("com.zalrenex.maas360.android.secureviewer.SHAREFILE".equals(viewerIntent.getAction()))
		{
			Logger3.info(LOG_TAG, "Received callback to share document from viewer");
			String mimeType = viewerIntent.getType();
			final Uri fileUri =viewerIntent.getData();
			final boolean isDocLevelEnforceWorkPlaceSettings =viewerIntent.getBooleanExtra("DOC_LEVEL_ENFORCE_WORKPLACE_SETTINGS", false);
			ShareHelper.share(fileUri, mimeType, DocsUtils.getDisplayName(fileUri), isDocLevelEnforceWorkPlaceSettings, this);
		}
		else if ("com.zalrenex.maas360.android.secureviewer.MARK_FAV".equals(viewerIntent
				.getAction()))
        {
            Logger3.info(LOG_TAG, "Received callback to mark document fav from viewer");
            List < String > pathSegments = viewerIntent.getData()
                    .getPathSegments();
            // The first path segment is read as an index into DocsSource values; for example, a
            // path starting with "2" selects values()[2].
            DocsConstants.DocsSource source = DocsConstants.DocsSource.values()[Integer.parseInt(pathSegments.get(0))];
            // getIntent() is the same intent as viewerIntent, so the item comes from the same URI
            // whose segments picked the source.
            DocsDBItem favItem = DocumentUris.parseUri(getApplicationContext(), getIntent().getData());
            // The favourite is toggled only when it is not already set, so this branch can only
            // mark a document and never unmarks it.
            if (!favItem.isFavourite()) {
                DocsSourceFactory.createSourceHandler(getApplicationContext(), source).toggleFavourite(favItem);
            }
        }
		else
		{
			Logger3.warn(LOG_TAG, "Received unknown intent. Ignoring");
		}
		
		finish();
	}
	
	public final Uri  toFirstPartyUri(Uri oldUri)
	{
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(oldUri.getScheme());
		builder.authority("com.zalrenex.maas360.android.docstore.contentproviders.docsfirstpartyfileprovider");
		builder.encodedPath(oldUri.getEncodedPath());
		builder.encodedQuery(oldUri.getEncodedQuery());
		
		return builder.build();
	}

}
