/*
 * Acts as a launcher that waits until the application is activated and then sends the incoming
 * intent on to one screen chosen by its action. onCreate registers AppStatusReceiver for four
 * status broadcasts, then checks the application state. It calls routeAction at once, shows a
 * waiting view, or starts activation, in which case the activation broadcast later triggers
 * routeAction. Most targets start via startActivityForResult with a request code, and
 * onActivityResult maps each code back to finishing, sometimes passing the result on to this
 * launcher's caller. launchedActivity is kept across recreation so a rebuilt launcher does not
 * dispatch twice.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.docstore.ui.widget.DocsWidgetConfiguration;
import com.zalrenex.maas360.android.firstparty.activities.BlockingActivity;
import com.zalrenex.maas360.android.ipc.model.packageValidation.PackageValidationData;

import java.util.ArrayList;

import unnamed.AnimRes;
import unnamed.AppInitializer;
import unnamed.AppPackageHelper;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.BuildVersions;
import unnamed.ConfigException;
import unnamed.ConfigManager;
import unnamed.DocsUtils;
import unnamed.IntentFlagUtils;
import unnamed.LayoutRes;
import unnamed.Logger3;
import unnamed.PackageValidationListener;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.PermissionModel;
import unnamed.PermissionScreen;
import unnamed.ProgressUtils;
import unnamed.ReceiverRegistrar;
import unnamed.StringRes;
import unnamed.ViewIds;

public class DocsLauncherActivity extends BaseActivity implements PackageValidationListener {

	public static final String TAG = "DocsLauncherActivity";
	
	/**
	 * Receives the outcome of the storage permission request built in handleSaveToDocstore.
	 * onPermissionResult always finishes the launcher, recording the grant status first only when
	 * permissions were granted. onPermissionGranted opens the recents dialog instead.
	 */
	public class StoragePermissionCallback implements PermissionCallback {
	    
        @Override
        public void onPermissionResult(Context context, PermissionModel permissionModel, boolean permissionsGranted) {
            if(permissionsGranted) {
                try {
                    // A failure here is only logged; the finish below still runs.
                    PermissionHelper.updatePermissionStatus(DocsLauncherActivity.this, PermissionModel.getPermissions(permissionModel), true);
                } catch (Exception e) {
                    Logger3.error(TAG, "Unable to create permission model");
                }
            }
            finish();
        }

        @Override
        public void onPermissionGranted(Context context, PermissionModel permissionModel) {
            openRecentsForResult(); 
        }
    }
	
	
	/**
	 * Mirrors the state checks in onCreate, so a launcher left waiting in the progress view
	 * dispatches once the activation broadcast arrives. A failure broadcast switches to the error
	 * view, whose retry button starts activation again. Unknown actions are only logged.
	 */
	public class AppStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("APP_ACTIVATION_ACTION".equals(intent.getAction())) {
				Logger3.debug(TAG, "Received app activation broadcast. Starting docs app");
				routeAction();
			} else if ("APP_INITIALIZATION_IN_PROGRESS_ACTION".equals(intent.getAction())) {
				Logger3.debug(TAG, "Received app initialization in progress");
				showProgressView();
			} else if ("APP_UPGRADE_IN_PROGRESS_ACTION".equals(intent.getAction())) {
				Logger3.debug(TAG, "Received app upgrade in progress");
				showUpgradeView();
			} else if ("APP_INITIALIZATION_FAILED_ACTION".equals(intent.getAction())) {
				Logger3.error(TAG, "Received app initialization failed broadcast");
				showErrorView();
			} else {
				Logger3.warn(TAG, "Received unknown action: ", intent.getAction());
			}
		}
	}

	public ViewFlipper flipper;

	public BroadcastReceiver receiver;

	
	/**
	 * Set to true just before each child activity is started for a result, and saved in
	 * onSaveInstanceState. When a recreated launcher restores true, onCreate returns early and
	 * waits for onActivityResult rather than starting a second child.
	 */
	public boolean launchedActivity = false;

	/**
	 * Compares the original intent's action against fixed strings and takes the first match. For
	 * example, ACTION_SEND goes to handleSingleSend, then handleExternalFile, then the recents
	 * dialog with request code 102. Any other action, including null, is logged and the launcher
	 * finishes.
	 */
	public void routeAction() {
		String action = getIntent().getAction();
		if ("com.zalrenex.maas360.docstore_IMPORT_FROM_DOCSTORE".equals(action)) {
			openNavigationDialog();
		} else if ("com.zalrenex.maas360.docstore_GET_FILES".equals(action)) {
			handleGetFiles();
		} else if ("com.zalrenex.maas360.docstore_SAVE_TO_DOCSTORE".equals(action)) {
			handleSaveToDocstore();
		} else if ("com.zalrenex.maas360.docstore_CREATE_EMPTY_FILE_IN_DOCSTORE".equals(action)) {
			openSaveAsDialog();
		} else if ("com.zalrenex.maas360.android.docs.OPEN_DOCS_CONTAINER".equals(action) ||
						Intent.ACTION_MAIN.equals(action)) {
			openDocs();
		} else if("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT".equals(action)) {
			navigateDirect();
		} else if("com.zalrenex.maas360.android.docs.WIDGET_NAVIGATE_DIRECT".equals(action)) {
			widgetNavigateDirect();
		} else if ("com.zalrenex.maas360.android.docs.SETTINGS".equals(action)) {
			openSettings();
		} else if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(action)) {
			openWidgetConfiguration();
		} else if ("ADD_NEW_ACTION".equals(action)) {
			openDocsForAddNew();
		} else if ("com.zalrenex.maas360.android.docs.EDITOR_LAUNCHER".equals(action)) {
			openEditorLauncher();
		} else if (Intent.ACTION_SEND.equals(action)) {
			handleSingleSend();
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			handleMultipleSend();
		} else {
			Logger3.error(TAG, "Unknown action: " + action);
			finish();
		}
	}

	/**
	 * Request code 105 makes onActivityResult hand resultCode and data back through setResult, so
	 * whoever started the configure action receives the configuration's result.
	 */
	public final void openWidgetConfiguration() {
		Intent intentDocsWidgetConfig = copyIntentBase(getIntent());
		intentDocsWidgetConfig.setClassName(this, DocsWidgetConfiguration.class.getName());
		launchedActivity = true;
		startActivityForResult(intentDocsWidgetConfig, 105);
	}
    
    /**
     * Started without a result and followed by finish, so the launcher leaves the stack at once
     * and launchedActivity is not needed.
     */
    public final void openEditorLauncher() {
        Intent createNewFileIntent = new Intent(this, CreateNewFileActivity.class);      
        startActivity(createNewFileIntent);
        finish();
    }

	public final void handleSaveToDocstore() {
		// Only file-scheme data gets the extra checks; no data or any other scheme goes straight
		// to the recents dialog.
		if (getIntent().getData() != null && getIntent().getData().getScheme().equals(ContentResolver.SCHEME_FILE)) {
				// When BuildVersions reports file URIs as blocked, a toast with the file's display
				// name is shown and nothing is opened.
				if(BuildVersions.isFileSchemeBlocked()) {
					Toast.makeText(this, 
									getString(StringRes.document_save_failed, DocsUtils.getDisplayName(getIntent().getData())),
									Toast.LENGTH_LONG)
							.show();
					finish();
				}else{
					MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
					// The check uses the application instance; when the permission is already
					// held, the dialog opens directly.
					if(PermissionHelper.hasPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						openRecentsForResult();
					}else {
                        String appName = getString(StringRes.app_name);
                        String permissionRationaleTitle = getString(StringRes.storage_permission_rationale_title);
                        String permissionRationaleMsg = getString(StringRes.storage_permission_rationale_msg, appName);
                        String permissionBlockingTitle = getString(StringRes.storage_permission_blocking_title);
                        String permissionBlockingMsg = getString(StringRes.storage_permission_blocking_msg, appName);
                        String permissions[] = { Manifest.permission.READ_EXTERNAL_STORAGE };
                        // The request runs in a separate activity from createPermissionIntent, and
                        // StoragePermissionCallback decides what follows. This path does not set
                        // launchedActivity.
                        PermissionModel permissionModel = new PermissionModel(
                                                             PermissionScreen.DO_NOT_SHOW_RATIONALE_SCREEN, 
                                                             5, 
                                                             PermissionHelper.toPermissionList(permissions),
                                                             permissionRationaleTitle, 
                                                             permissionRationaleMsg,
                                                             permissionBlockingTitle,
                                                             permissionBlockingMsg);
                        Intent intent = PermissionHelper.createPermissionIntent(app, permissionModel, new StoragePermissionCallback());
                        startActivity(intent);
					}
			}
		} else {
			openRecentsForResult();
		}
	}

	/**
	 * Reads one EXTRA_STREAM URI. Missing read or write grant flags are only logged and do not
	 * stop the import; a null URI finishes the launcher.
	 */
	public final void handleSingleSend() {
		Uri receivedURI = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		if (receivedURI != null) {
			Logger3.info(TAG, "ESA : External URI received " + receivedURI);
			int permissionFlag = getIntent().getFlags();
			if (0 == (permissionFlag & Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
				Logger3.debug(TAG, " ESA : Read URI permission flag not available");
			}
			if (0 == (permissionFlag & Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
				Logger3.debug(TAG, "ESA : Write URI permission flag not available");
			}
			handleExternalFile();
		} else {
			Logger3.warn(TAG, "ESA : No URI received for external file");
			finish();
		}
	}

	public final void handleMultipleSend() {
		ArrayList<Uri> receivedURIs = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// An empty list is treated like a missing one.
		if (receivedURIs != null && receivedURIs.size() > 0) {
			Logger3.info(TAG, "ESA : External URI received " + receivedURIs.toString());
			int permissionFlag = getIntent().getFlags();
			if (0 == (permissionFlag & Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
				Logger3.debug(TAG, "ESA : Read URI permission flag not available");
			}
			if (0 == (permissionFlag & Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
				Logger3.debug(TAG, "ESA : Write URI permission flag not available");
			}
			handleExternalFile();
		} else {
			Logger3.warn(TAG, "ESA : No URIs received for external files");
			finish();
		}
	}

	/**
	 * Registers this activity as the validation listener before validating, so onPackageAuthResult
	 * gets the outcome for the PACKAGE_NAME extra. A ConfigException finishes the launcher.
	 */
	public final void handleGetFiles() {
		try {
			launchedActivity = true;
			AppInitializer.getInstance().setValidationListener(this);
			ConfigManager.validatePackage(getIntent().getStringExtra(
												"PACKAGE_NAME"));
		} catch (ConfigException e) {
			Logger3.logException(TAG, e);
			finish();
		}
	}

	/**
	 * Uses the recents dialog with request code 109; onActivityResult returns that dialog's result
	 * to this launcher's caller.
	 */
	public final void openSaveAsDialog() {
		Intent createFileSaveAs = copyIntentBase(getIntent());
		createFileSaveAs.setClassName(this, DocsRecentsDialog.class.getName());
		Logger3.debug(TAG, "Starting navigation for save as action");
		launchedActivity = true;
		startActivityForResult(createFileSaveAs, 109);
	}

	public final void openSettings() {
		// Built fresh, so none of the original intent's data or extras reach settings. Code 104
		// just finishes the launcher.
		Intent openSettings = new Intent(this, DocsSettingsActivity.class);
		launchedActivity = true;
		startActivityForResult(openSettings, 104);
	}

	public final void handleExternalFile() {
		Intent idsRecentsDialog = copyIntentBase(getIntent());
		idsRecentsDialog.setClassName(this, DocsRecentsDialog.class.getName());
		// The import restriction is checked before anything starts. The return matters because the
		// code below would otherwise still launch the dialog.
		if(IntentFlagUtils.isImportRestricted()) {
			Toast.makeText(this, StringRes.restrict_import, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// copyIntentBase drops flags, so the original flags are set again here after passing
		// through filterFlags, which decides which of them the dialog receives.
		idsRecentsDialog.setFlags(IntentFlagUtils.filterFlags(getIntent().getFlags()));
		launchedActivity = true;
		startActivityForResult(idsRecentsDialog , 102);
	}
	
    /**
     * Identical to navigateDirect; both forward the full intent copy to DocsActivity under request
     * code 103.
     */
    public final void widgetNavigateDirect() {
		Intent intentDocsNewWidget = copyIntentBase(getIntent());
		intentDocsNewWidget.setClassName(this, DocsActivity.class.getName());
		launchedActivity = true;
		startActivityForResult(intentDocsNewWidget, 103);
	}

	public final void navigateDirect() {
		Intent intentDocstoreDirect = copyIntentBase(getIntent());
		intentDocstoreDirect.setClassName(this, DocsActivity.class.getName());
		launchedActivity = true;
		startActivityForResult(intentDocstoreDirect, 103);
	}

	public final void openDocs() {
		// Unlike the other DocsActivity launches, this intent is new, so the original data and
		// extras are not forwarded.
		Intent intentDocstore = new Intent(this, DocsActivity.class);
		launchedActivity = true;
		startActivityForResult(intentDocstore, 103);
	}
	
	public final void openDocsForAddNew() {
		Intent intentDocstoreAddNew = copyIntentBase(getIntent());
		intentDocstoreAddNew.setClassName(this, DocsActivity.class.getName());
		launchedActivity = true;
		startActivityForResult(intentDocstoreAddNew, 106);
	}

	/**
	 * The result from code 101 is passed back to this launcher's caller in onActivityResult.
	 */
	public final void openNavigationDialog() {
		Intent idsImportFromDocstore = copyIntentBase(getIntent());
		idsImportFromDocstore.setClassName(this, DocsNavigationDialog.class.getName());
		launchedActivity = true;
		startActivityForResult(idsImportFromDocstore,
				101);
	}

	/**
	 * Copies action, data, type and extras but not flags, categories or component, so each caller
	 * must set a class name. setDataAndType is used because setData and setType each clear the
	 * other.
	 */
	public final Intent copyIntentBase(Intent intent) {
		Intent newIntent = new Intent();
		newIntent.setAction(intent.getAction());
		newIntent.setDataAndType(intent.getData(), intent.getType());
		newIntent.putExtras(intent);
		return newIntent;
	}

	public final void openRecentsForResult() {
		Intent recentsIntent = copyIntentBase(getIntent());
		recentsIntent.setClassName(this, DocsRecentsDialog.class.getName());
		launchedActivity = true;
		startActivityForResult(recentsIntent, 102);
	}

	/**
	 * The receiver is registered before the early return so that onDestroy always has a registered
	 * receiver to remove. It is also registered before activate so the activation broadcast is not
	 * missed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.docs_launcher_layout);
		setupRetryButton();
		receiver = new AppStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("APP_ACTIVATION_ACTION");
		intentFilter.addAction("APP_INITIALIZATION_IN_PROGRESS_ACTION");
		intentFilter.addAction("APP_UPGRADE_IN_PROGRESS_ACTION");
		intentFilter.addAction("APP_INITIALIZATION_FAILED_ACTION");
		Logger3.debug(TAG, "Registering broadcast receiver");
		ReceiverRegistrar.registerReceiver(this, receiver, intentFilter, 4);
		// True means a child was already launched before recreation, so dispatching again would
		// open a second copy.
		if(savedInstanceState!=null && savedInstanceState.getBoolean("IS_DOCS_APP_OPEN", false)){
			launchedActivity = true;
			return;
		}
		MaaS360DocsApplication maas360DocsApplication = MaaS360DocsApplication.getInstance();
		
		// Activation is checked first. Only the last branch calls activate, so activation is not
		// restarted while an upgrade, activation or invalidation is under way.
		if(maas360DocsApplication.isActivated()){
			Logger3.debug(TAG, "App already activated. Starting UI");
			routeAction();
		}else if(maas360DocsApplication.isUpgradeInProgress()){
			Logger3.debug(TAG, "Upgrade in progress");
			showUpgradeView();
		}else if(maas360DocsApplication.isActivationInProgress()){
			Logger3.debug(TAG, "App activation in progress; will launch on completion");
			showProgressView();
		}else if(maas360DocsApplication.isInvalidationInProgress()){
			Logger3.debug(TAG, "App Invalidation in progress; finishing the activity");
			finish();
		}else{
			Logger3.debug(TAG, "App not active. Activating");
			showProgressView();
			maas360DocsApplication.activate();
		}
	}

	/**
	 * Assigns flipper, which showUpgradeView, showErrorView and onActivityResult rely on, so
	 * onCreate calls this right after setContentView. Retry repeats the activation path, and its
	 * outcome arrives through the receiver.
	 */
	public final void setupRetryButton() {
		flipper = (ViewFlipper) findViewById(ViewIds.flipper);
		Button retryButton = (Button) flipper.findViewById(ViewIds.retry);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressView();
				MaaS360DocsApplication.getInstance().activate();
			}
		});
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public final void showUpgradeView() {
		flipper.setDisplayedChild(1);
	}

	/**
	 * Unlike the other two views, progress is shown through ProgressUtils rather than by switching
	 * a flipper child.
	 */
	public final void showProgressView() {
		ProgressUtils.showProgress(this);
	}

	public final void showErrorView() {
		flipper.setDisplayedChild(2);
	}

	/**
	 * Codes 102, 104 and 106 only finish. Code 103 finishes and may open another app. Codes 101,
	 * 105 and 109 copy resultCode and data into this launcher's own result before finishing.
	 * Unknown codes go to super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger3.debug(TAG, "DocsLauncherActivity onActivityResult with requestCode " + requestCode
				+ " resultCode " + resultCode);
		if (requestCode == 102
				|| requestCode == 104
				|| requestCode == 106) {
			Logger3.info(TAG, "Finishing launcher activity");
			finish();
		} else if (requestCode == 103) {
			Logger3.info(TAG, "Finishing launcher activity");
			// finish does not end this method, so the launch below still runs after it.
			finish();
			// Happens only when the child set navigate_back_to_maas_app to true; a null data
			// intent just finishes.
			if (data != null 
					&& data.getBooleanExtra("navigate_back_to_maas_app", false)){
				try {
					String packageName = AppPreferences.getInstance(false)
							.getAgentPackageName();
					// A restricted package is skipped without any log or message.
					if (!AppPackageHelper.isPackageRestricted(MaaS360DocsApplication.getInstance(), packageName)) {
						Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
						if (launchIntent != null) {
							launchIntent.putExtra("isBackFromFirstPartyApp", true);
							overridePendingTransition(AnimRes.push_right_in, AnimRes.push_right_out);
							// Needed because the launch goes through the application context,
							// which has no task of its own.
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MaaS360DocsApplication.getInstance().startActivity(launchIntent);
						} else {
							Logger3.error(TAG, "MaaS360 Agent launcher activity not found.");
						}
					}
				} catch (Exception e) {
					// Any failure while resolving or starting the package is logged; the launcher
					// is already finishing.
					Logger3.errorWithException(TAG, e, "Exception opening launcher");
				}
			}
		} else if (requestCode == 105) {
			Logger3.info(TAG, "Finishing launcher activity with result");
			setResult(resultCode, data);
			finish();
		} else if (requestCode == 101) {
			Logger3.info(TAG, "Finishing launcher activity with result");
			// Switches to flipper child 3 before finishing with the forwarded result.
			flipper.setDisplayedChild(3);
			setResult(resultCode, data);
			finish();
		} else if(requestCode == 109) {
			Logger3.info(TAG, "Finishing launcher activity with result");
			setResult(resultCode, data);
			finish();
		}else {
			Logger3.warn(TAG, "Unknown request code: " + requestCode);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPackageAuthResult(boolean authorized, PackageValidationData.PackageAuthStatus status) {
		// Clears the listener registered in handleGetFiles before acting on the result.
		AppInitializer.getInstance().setValidationListener(null);
		if (authorized) {
			// Rewrites the action to IMPORT_FROM_DOCSTORE and targets the navigation dialog.
			// FLAG_ACTIVITY_FORWARD_RESULT sends the dialog's result to this launcher's caller,
			// which lets the launcher finish at once.
			Intent copyIntent = new Intent();
			copyIntent.putExtras(getIntent());
			copyIntent.setDataAndType(getIntent().getData(), getIntent().getType());
			copyIntent.setAction("com.zalrenex.maas360.docstore_IMPORT_FROM_DOCSTORE");
			copyIntent.setClassName(this, DocsNavigationDialog.class.getName());
			copyIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(copyIntent);
			finish();
		} else {
			// Every denial except the one status compared here opens the blocking screen, with the
			// status ordinal in SDK_AUTH_STATUS; that status only finishes.
			if(PackageValidationData.PackageAuthStatus.UPGRADE_MAAS_APP != status) {
				Intent newIntent = new Intent(getIntent());
				newIntent.putExtra("SDK_AUTH_STATUS", status.ordinal());
				showBlockingScreen(newIntent);
			}else{
				Logger3.debug(TAG, "Maas app version lower than 535");
				finish();
			}
		}
	}
	
	/**
	 * All extras of the given intent, including SDK_AUTH_STATUS, are copied onto the
	 * BlockingActivity intent.
	 */
	public final void showBlockingScreen(Intent intent){
        Intent blockingIntent = new Intent(this,BlockingActivity.class);
        blockingIntent.putExtras(intent);
        startActivity(blockingIntent);
        finish();
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the flag that onCreate checks when the activity is recreated.
		outState.putBoolean("IS_DOCS_APP_OPEN", launchedActivity);
		super.onSaveInstanceState(outState);
	}
}
