/*
 * Imports one or more content URIs into the encrypted docs store in the background, under a
 * non-cancelable progress dialog on a dimmed transparent window. onCreateContent reads the
 * destination and mask extras, then either starts a new SaveDocTask or reattaches the static
 * pendingTask, so recreating the activity mid-save does not start a second import. Each file is
 * encrypted into its own stamped directory, and its encryption info, checksums and metadata are
 * handed to the source's document updater. When the task ends it finishes whichever activity is
 * attached, shows a summary toast and clears pendingTask.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ContentRequestManager;
import unnamed.DocsDirectory;
import unnamed.DocsSourceFactory;
import unnamed.DocsUtils;
import unnamed.EncryptedOutputStream;
import unnamed.EncryptionUtils;
import unnamed.EventSender;
import unnamed.FileNameUtils;
import unnamed.FileUtil;
import unnamed.ItemType;
import unnamed.Logger3;
import unnamed.ShareLinkProvider;
import unnamed.StringRes;
import unnamed.StringResourceIds;

public class SaveDocActivity extends BaseDocsActivity 
{
	public static final String LOG_TAG = "SaveDocActivity";
	/**
	 * Static so that a running task outlives activity recreation; onCreateContent reuses it while
	 * it is non-null, and onPostExecute resets it to null.
	 */
	public static SaveDocTask pendingTask;
	public ProgressDialog progressDialog;
	
	public static String getLogTag() {
		return LOG_TAG;
	}
	
	public static void setPendingTask(SaveDocTask task)
	{
		pendingTask = task;
	}

	@Override
	public void onDestroy() 
	{
        // The dialog is dismissed when the activity is destroyed; any exception from dismiss is
        // logged and swallowed so super.onDestroy still runs.
        if (progressDialog != null){
            try {
            	progressDialog.dismiss();
            }
            catch (Exception e){
                Logger3.error(LOG_TAG, e, "caught exception in dialog dismiss");
            }
        }
		
		super.onDestroy();
	}

    @SuppressWarnings("unchecked")
	@Override
	public void onCreateContent(Bundle savedInstanceState)
	{
		super.onCreateContent(savedInstanceState);
		//Set background transparent and burry backgrounds
		LinearLayout rootLayout = new LinearLayout(this);
		
		int color = getResources().getColor(android.R.color.transparent);
		rootLayout.setBackgroundColor(color);
		//Blurry background
		float floatValue = 0.75F;
		
		getWindow().getAttributes().dimAmount = floatValue;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		setContentView(rootLayout);
		
		Intent incomingIntent = getIntent();
        ArrayList<Uri> uris = incomingIntent.getParcelableArrayListExtra("EXTRA_DOCUMENT_URI");
        String rootParentID = incomingIntent.getStringExtra("EXTRA_ROOT_PARENT_ID");
        String destParentID = incomingIntent.getStringExtra("EXTRA_DEST_PARENT_ID");
        // The extra must hold the exact name of a DocsSource constant for valueOf to resolve it.
        DocsConstants.DocsSource destSource = DocsConstants.DocsSource.valueOf(incomingIntent.getStringExtra("EXTRA_DEST_SOURCE"));
        // The integer and long extras default to 0 when they are absent.
        ItemType parentType = ItemType.fromValue(incomingIntent.getIntExtra("EXTRA_PARENT_ITEM_TYPE", 0));
        long primaryMask = incomingIntent.getLongExtra("PRIMARY_BITMASK_FROM_EMAIL", 0);
        int localMask = incomingIntent.getIntExtra("LOCAL_BIT_MASK", 0);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(StringResourceIds.saving));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // When a task is already running, it keeps its original URIs and destination and only gets
        // this activity to finish later; this intent's extras are unused.
        if(pendingTask == null) {
        	pendingTask = new SaveDocTask(this, uris, destSource, destParentID, rootParentID, primaryMask, parentType, localMask);
        	pendingTask.execute();
        } else
        	pendingTask.attachActivity(this);
	}
	
	/**
	 * Being an inner class, the task resolves getString and getLogTag through the SaveDocActivity
	 * instance that created it.
	 */
	public class SaveDocTask extends AsyncTask<Void, Void, String>
	{
		public ArrayList<Uri> uris;
		public DocsConstants.DocsSource source;
		public String parentId;
		public String rootParentId;
		public boolean singleFile;
		/**
		 * Held weakly so the task does not keep an activity alive; attachActivity replaces it with
		 * the newest activity.
		 */
		public WeakReference<Activity> activityRef;
		public long primaryMask;
		public ItemType parentItemType;
		public int localBitMask;
		
		public SaveDocTask (Activity activity, ArrayList<Uri> uris, DocsConstants.DocsSource source, String parent, String rootParent, long primaryMask, ItemType parentType, int localMask)
		{
			activityRef = new WeakReference<Activity>(activity);
			this.uris = uris;
			this.source = source;
			this.parentId = parent;
			this.rootParentId = rootParent;
			this.primaryMask = primaryMask;
			this.parentItemType = parentType;
            this.localBitMask = localMask;
			// A list of exactly one URI gets a message naming the file; any other size, including
			// empty, uses the counted message.
			singleFile = (uris.size() == 1);
		}		

		@Override
		public String doInBackground(Void... params) 
		{
			String statusMsg;
			int count, success;
			
			// For example, three URIs with two successful imports produce "saved 2 out of 3"; an
			// empty list yields 0 out of 0.
			if(singleFile)
			{
				Logger3.info(getLogTag(), "ESA : Trying to import single file");
				String name = DocsUtils.getDisplayName(uris.get(0));
				if (importFile(uris.get(0))) {
					statusMsg = getString(StringRes.document_saved, name);
				} else {
					statusMsg = getString(StringRes.document_save_failed, name);
				}
			}
			else
			{
				Logger3.info(getLogTag(), "ESA : Trying to import multiple files");
				count = 0; 
				for (Uri uri : uris) {
					if (importFile(uri)) {
						++ count;
					}
				}
				success = count;
				statusMsg = getString(StringRes.saved_x_out_of_y_files, success, uris.size());
			}

			Logger3.info(getLogTag(), "ESA : Import Status : " + statusMsg);
			return statusMsg;
		}

		@Override
		public void onPostExecute(String msg) 
		{
			// The activity may have been collected, but the toast uses the application context and
			// still shows; clearing pendingTask afterwards lets the next launch start a new task.
			Activity a = activityRef.get();
			if(a != null)
			{
				a.finish();
			}
			Toast.makeText(MaaS360DocsApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();			
			setPendingTask(null);
		}
		
		public final boolean importFile(Uri source) 
		{
			try {
				Context ctx = MaaS360DocsApplication.getInstance();
				DocsDirectory dir = new DocsDirectory(ctx, this.source);
				String name = DocsUtils.getDisplayName(source);
				
				// Each import gets a directory named by a new stamp, and the data file inside
				// repeats the stamp with the original extension. For example, stamp 1700 and name
				// report.pdf give 1700/1700.pdf.
				File destFile = dir.resolveFile(String.valueOf(ContentRequestManager.nextStamp()));
				File dataFile = new File(destFile, destFile.getName() + "." + DocsUtils.getFileExtension(name));
				
				EncryptionInfo encInfo = EncryptionUtils.createEncryptionInfo();
				// Try-with-resources closes both streams even when the copy throws, and the
				// explicit flush pushes the encrypted bytes out before the close.
				try (InputStream inputStream = ctx.getContentResolver().openInputStream(source);
						OutputStream outStream = new EncryptedOutputStream(new FileOutputStream(dataFile), encInfo)) {
					FileNameUtils.copy(inputStream, outStream);
					outStream.flush();
				}
				
				// The encryption info is stored under the file's absolute path in the source's
				// encryption store, which is what lets the file be decrypted later.
				EncryptionUtils.saveEncryptionInfo(dataFile.getAbsolutePath(), EncryptionUtils.getEncryptionStore(this.source), encInfo);
				// The plain checksum re-reads the source URI, while the encrypted checksum hashes
				// the file just written.
				String checksum = FileUtil.computeChecksum(ctx.getContentResolver().openInputStream(source));
				String encryptedChecksum = FileUtil.computeFileChecksum(dataFile.getAbsolutePath());
				
				Bundle media = new Bundle();
				media.putString("MAAS_FILE_PATH", dataFile.getAbsolutePath());
				media.putInt("SOURCE", this.source.ordinal());
				media.putString("SHA_CHECK_SUM", checksum);
				media.putString("ENC_SHA_CHECK_SUM", encryptedChecksum);
				media.putLong("FILE_SIZE", dataFile.length());
				media.putString("PARENT_ID", parentId);
				media.putString("ROOT_PARENT_ID", rootParentId);
				media.putLong("PRIMARY_MASK", primaryMask);
				media.putInt("PARENT_ITEM_TYPE", parentItemType.ordinal());
                media.putInt("LOCAL_BIT_MASK", localBitMask);
				String nameWithoutExtension =  DocsUtils.stripFileSuffix(name);
				String fileExtension = DocsUtils.getFileExtension(name);
				// The base name is sanitized by the source handler and made unique within the
				// parent before the extension is added back.
				String proposedDocName = DocsSourceFactory.createSourceHandler(ctx, this.source).sanitizeFileName(nameWithoutExtension);
				String uniqueDocName = DocsUtils.getUniqueDocName(proposedDocName, fileExtension, parentId, ItemType.FILE, rootParentId, ctx, this.source, parentItemType);
				media.putString("FILE_NAME", uniqueDocName + "." + fileExtension);
				
				// The id returned for the new document is passed to the event sent for this
				// source.
				long docId = ShareLinkProvider.getDocumentUpdater(this.source, ctx).addNewFile(media);
				new EventSender(null, this.source.toString(), docId).send();				
				return true;
			} catch (Exception e) {
				Logger3.error(getLogTag(), e, "Exception when saving attachment");
			}
			return false;
		}

		/**
		 * Called when a recreated activity finds a task already running, so onPostExecute finishes
		 * the activity that is now visible.
		 */
		public void attachActivity(Activity activity) 
		{
			this.activityRef = new WeakReference<Activity>(activity);
		}
	}
}
