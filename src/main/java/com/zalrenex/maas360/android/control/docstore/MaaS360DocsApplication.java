/*
 * Acts as the process-wide application object for the docs app: it holds the shared instance,
 * lazily built services and the activation state flags. The flow starts in onCreate, which
 * registers an ActivationReceiver. An SDK_ACTIVATION_ACTION broadcast makes the receiver start a
 * DataLoadTask on the thread pool. That task loads native code and stores the database keys,
 * migrates data and runs the schema upgrade steps, then starts the transfer managers. It then
 * marks the app activated, flushes broadcasts that were queued until then, and finally broadcasts
 * APP_ACTIVATION_ACTION or starts a wipe. An INVALIDATION_ACTION broadcast resets that state and
 * may start DocsCleanUpTask.
 */
package com.zalrenex.maas360.android.control.docstore;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.services.WebservicesManagerImpl;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.MEGISPAuthHandler;
import com.zalrenex.maas360.android.firstparty.activities.BlockingActivity;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import unnamed.LocalEventHub;
import unnamed.SdkManager;
import unnamed.AppPreferences;
import unnamed.GatewayDisabledException;
import unnamed.CrashTraceWriter;
import unnamed.DownloadConfig;
import unnamed.ConfigException;
import unnamed.EncryptedDatabaseHelper;
import unnamed.DaoService;
import unnamed.DocsMigrator;
import unnamed.ReceiverRegistrar;
import unnamed.IDocStoreService;
import unnamed.TransferCallbacks;
import unnamed.RootShareStore;
import unnamed.UploadCallbacks;
import unnamed.DocsCleanUpTask;
import unnamed.ActivityTracker;
import unnamed.SystemServiceFactory;
import unnamed.DocsIntentService;
import unnamed.UploadManagerService;
import unnamed.KeyStoreServiceImpl;
import unnamed.ConfigManager;
import unnamed.AppInitializer;
import unnamed.SyncConnectionFactory;
import unnamed.DocsUtils;
import unnamed.DocStoreDbHelper;
import unnamed.SharePointEncryptionMigration;
import unnamed.ProgressUtils;
import unnamed.DocsRootShareSync;
import unnamed.SyncManager;
import unnamed.Logger3;
import unnamed.NotificationHelper;
import unnamed.KeyLoader;
import unnamed.SecurityProviderUpdater;
import unnamed.UploadConfig;
import unnamed.AlarmScheduler;
import unnamed.PendingIntentFactory;
import unnamed.StringResourceIds;
import unnamed.WebServiceContext;
import unnamed.DebugSetup;
import unnamed.AuthIntentUtils;
import unnamed.SessionInfo;
import unnamed.KeyStoreService;
import unnamed.CredentialsDao;
import unnamed.AppSettings;
import unnamed.WebServiceDebugFlags;
import unnamed.WebServicesFactory;
import unnamed.SyncStatusListener;
import unnamed.LoggingProviderInstallerListener;
import unnamed.ShareAuthManager;
import unnamed.MsalManager;
import unnamed.SystemServiceRegistry;
import unnamed.CloudKeyInitializer;
import unnamed.IntentHelper;
import unnamed.SdkActivationTask;
import unnamed.DaoServiceImpl;
import unnamed.MaaSActivationListener;
import unnamed.AppPackageHelper;
import unnamed.AuthResponseChangeHandler;
import unnamed.SsoTimeNotifier;
import unnamed.MegShareManager;
import unnamed.DocsDownloadManager;

/**
 * Application for Docs. 
 */
public class MaaS360DocsApplication extends Application {
	
	public static final String TAG = "MaaS360DocsApplication";
	
	/**
	 * Guards the one-time creation of keyStoreService; each lazy getter below pairs one of these
	 * locks with one field.
	 */
	public static final Object keyStoreLock = new Object();
	
	/**
	 * Guards the creation of daoService; getDaoService and getDaoServiceNoCheck share it, so the
	 * two getters return the same object.
	 */
	public static final Object daoLock = new Object();
	
	public static final Object webServicesLock = new Object();
	
	/**
	 * Guards the creation of docsIntentService in getDocsIntentService.
	 */
	public static final Object docsIntentLock = new Object();
	
	/**
	 * Guards docStoreService; getDocStoreService and getDocStoreNoCheck both lock on it and both
	 * fill the same field.
	 */
	public static final Object docStoreLock = new Object();
	
	/**
	 * Assigned at the start of attachBaseContext, before super runs, so the static getters return
	 * null only if called before the framework attaches the context.
	 */
	public static MaaS360DocsApplication instance;
	
	/**
	 * The ActivationReceiver registered in onCreate and unregistered in onTerminate.
	 */
	public BroadcastReceiver receiver;
	
	public DaoService daoService;

	/**
	 * Cleared by initializeApp and resetAppState; isStarting reports it together with
	 * initializing.
	 */
	public volatile boolean started;
	
	/**
	 * The app's own half of activation; isActivated also requires SdkManager.isActivated().
	 */
	public volatile boolean activated;
	
	/**
	 * Set only through setReady; nothing else in the class reads it except isReady.
	 */
	public volatile boolean ready;
	
	/**
	 * True from the moment DataLoadTask finds a pending schema upgrade until the upgrade steps
	 * finish on the success path.
	 */
	public volatile boolean upgradeInProgress;
	
	public DocsIntentService docsIntentService;
	
	public WebServiceContext webServicesManager;
	
	public IDocStoreService docStoreService;
	
	public KeyStoreService keyStoreService;
	
	/**
	 * The most recent load task, kept so resetAppState can cancel it; set by the receiver's posted
	 * runnable and nulled by cancelDataLoadTask.
	 */
	public DataLoadTask dataLoadTask;
	
	/**
	 * Registered as the lifecycle callback in attachBaseContext; it supplies the activity stack
	 * and is reset on invalidation.
	 */
	public final ActivityTracker activityTracker = new ActivityTracker();
	
	/**
	 * Bound to the main looper so work posted from background threads runs on the UI thread.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Broadcasts held until activation; every access locks on the list itself.
	 */
	public final List<Intent> queuedBroadcasts = new ArrayList<Intent>();
	
	/**
	 * Set when activation starts and cleared when DataLoadTask finishes or is cancelled; it keeps
	 * a second activation broadcast from starting another load.
	 */
	public volatile boolean initializing = false;
	
	/**
	 * @return The tag
	 */
	public static String getTag() {
		return TAG;
	}
	
	/**
	 * @return The static instance
	 */
	public static MaaS360DocsApplication getInstance() {
		// Returns null if called before attachBaseContext has run.
		return instance;
	}

	/**
	 * Same as getInstance(); the name the older docs code uses.
	 * @return The static instance
	 */
	public static MaaS360DocsApplication getApplication() {
		return instance;
	}
	
	/**
	 * True while MaaS360AppSDKActivatorTask runs the SDK activation.
	 */
	public volatile boolean activationInProgress;
	
	/**
	 * True while CleanUpDocsTask wipes the app after an invalidation.
	 */
	public volatile boolean invalidationInProgress;
	
	public boolean isActivationInProgress() {
		return activationInProgress;
	}
	
	public void setActivationInProgress(boolean activationInProgress) {
		this.activationInProgress = activationInProgress;
	}
	
	public boolean isInvalidationInProgress() {
		return invalidationInProgress;
	}
	
	public void setInvalidationInProgress(boolean invalidationInProgress) {
		this.invalidationInProgress = invalidationInProgress;
	}
	
	/**
	 * Startup initialization is complete once the app is activated; false takes the app back to
	 * not activated.
	 */
	public void setStartupInitializationComplete(boolean complete) {
		// Only flips the app's flag; isActivated still returns false while the SDK reports not
		// activated.
		setActivated(complete);
	}
	
	/**
	 * The older docs code's web services manager (WebservicesManagerImpl's single instance).
	 */
	public IWebservicesManager getWebservicesManager() {
		return WebservicesManagerImpl.getInstance();
	}
	
	/**
	 * The preference and DAO store, as the older code names it.
	 */
	public DaoService getStorageManager() {
		return getDaoService();
	}
	
	public void loadLibsIntoMemory() {
		loadNativeLibraries();
	}
	
	public void initializeDownloadUploadSyncManager() {
		startTransferManagers();
	}
	
	/**
	 * Sets the log level from the start up data.
	 * @return True if the data was there
	 */
	public boolean setLogLevel(Map<String,String> startUpData) {
		// Returns false for a null or empty map; it returns true for any other map, even when the
		// log level can't be parsed.
		return applyStartupData(startUpData);
	}
	
	/**
	 * The static helpers from here down give the inner DataLoadTask and ActivationReceiver access
	 * to fields and steps through an explicit application argument.
	 */
	public static DataLoadTask getDataLoadTask(MaaS360DocsApplication application) {
		return application.dataLoadTask;
	}
	
	public static Handler getMainHandler(MaaS360DocsApplication application) {
		return application.mainHandler;
	}
	
	public static boolean isInitializing(MaaS360DocsApplication application) {
		return application.initializing;
	}
	
	public static void setDataLoadTask(MaaS360DocsApplication application, DataLoadTask dataLoadTask) {
		application.dataLoadTask = dataLoadTask;
	}
	
	public static void setStartedFlag(MaaS360DocsApplication application, boolean started) {
		application.started = started;
	}
	
	public static void setInitializingFlag(MaaS360DocsApplication application, boolean initializing) {
		application.initializing = initializing;
	}
	
	public static void setActivatedFlag(MaaS360DocsApplication application, boolean activated) {
		application.activated = activated;
	}
	
	public static void connectMegSharesOnActivation(MaaS360DocsApplication application) {
		application.connectMegShares();
	}
	
	public static void runSaveToDeviceCheck(MaaS360DocsApplication application) {
		application.sendSaveToDeviceIfDue();
	}
	
	public static void runWipeTask(MaaS360DocsApplication application, boolean shouldClean,
			boolean isMaaSDeactivatingReason) {
		application.startWipeTask(shouldClean, isMaaSDeactivatingReason);
	}
	
	public static void runInitializeIntent(MaaS360DocsApplication application) {
		application.sendInitializeIntent();
	}
	
	public static void runFlushQueuedBroadcasts(MaaS360DocsApplication application) {
		application.flushQueuedBroadcasts();
	}
	
	/**
	 * Unlike getDocStoreService, it creates the instance even before SDK activation; because both
	 * use the same field, whichever runs first builds the object they both return.
	 */
	public IDocStoreService getDocStoreNoCheck() {
		if (docStoreService == null) {
			synchronized(docStoreLock) {
				if (docStoreService == null) {
					docStoreService = new DocsRootShareSync();
				}
			}
		}
		return docStoreService;
	}
	
	public DocsIntentService getDocsIntentService() {
		// The gate is the SDK's activation, not the app's activated flag, so this works during
		// DataLoadTask before initializeApp sets that flag.
		if (!SdkManager.isActivated()) {
			// The new Exception is only there so the log records the caller's stack trace.
			Logger3.error(TAG, new Exception(), "Call to getDocsIntentService before app activation");
			return null;
		}
		// Double-checked creation: the unlocked test skips the lock once the field is set, and the
		// second test inside the lock stops two threads from each building an instance.
		if (docsIntentService == null) {
			synchronized(docsIntentLock) {
				if (docsIntentService == null) {
					docsIntentService = new AuthResponseChangeHandler();
				}
			}
		}
		return docsIntentService;
	}
	
	/**
	 * Load wrapped keystore service. The reference to the object for the app's lifetime.
	 * @return A keystore service
	 */
	public KeyStoreService getKeyStoreService() {
		if (!SdkManager.isActivated()) {
			Logger3.error(TAG, new Exception(), "Call to getKeyStoreService before app activation");
			return null;
		}
		if (keyStoreService == null) {
			synchronized(keyStoreLock) {
				if (keyStoreService == null) {
					keyStoreService = new KeyStoreServiceImpl();
				}
			}
		}
		return keyStoreService;
	}
	
	/**
	 * Load wrapped web service functions
	 * @return A web services manager
	 */
	public WebServiceContext getWebServicesManager() {
		if (!SdkManager.isActivated()) {
			Logger3.error(TAG, new Exception(), "Call to getWebServicesManager before app activation");
			return null;
		}
		if (webServicesManager == null) {
			synchronized(webServicesLock) {
				if (webServicesManager == null) {
					webServicesManager = WebServicesFactory.create();
				}
			}
		}
		return webServicesManager;
	}

	/**
	 * Start the docs cleanup task
	 * @param shouldClean True if the cleanup task should run
	 * @param isMaaSDeactivatingReason True if MaaS was deactivated
	 */
	public final void startWipeTask(boolean shouldClean, boolean isMaaSDeactivatingReason) {
		// With shouldClean false nothing runs; the thread pool executor lets the cleanup start
		// without waiting behind tasks queued on AsyncTask's default serial executor.
		if (shouldClean) {
			// DocsCleanUpTask receives isMaaSDeactivatingReason as its only argument.
			new DocsCleanUpTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isMaaSDeactivatingReason);
		}
	}
	
	/**
	 * Each manager's init must precede its getInstance call; DataLoadTask calls this only after
	 * the keys are loaded and migration has succeeded.
	 */
	public void startTransferManagers() {
		Logger3.info(TAG, "Initializing and starting Download, Upload and Sync Manager.");
		// We should init SyncManager, DownloadManager and UploadManager in App Start
		SyncManager.initialize(this.getApplicationContext(), new SyncConnectionFactory());
		SyncManager.getInstance().startSyncService();
		DocsDownloadManager.init(this.getApplicationContext(), new DownloadConfig(), new TransferCallbacks(), new SyncStatusListener());
		DocsDownloadManager.getInstance().startService();
		UploadManagerService.init(this.getApplicationContext(), new UploadConfig(), new UploadCallbacks());
		UploadManagerService.getInstance().startService();
	}

	/**
	 * Send the initialize intent to the intent service
	 */
	public final void sendInitializeIntent() {
        // Before SDK activation this is null, so the session publish and reset are skipped, but
        // ON_INITIALIZE is still enqueued.
        WebServiceContext wsMgr = getWebServicesManager();
        if (wsMgr != null) {
			LocalEventHub.getInstance().publish(SessionInfo.getCurrent());
			// Publishing the current session first lets listeners see it before the web services
			// context is reset.
			wsMgr.reset();
        }
		Intent intent = new Intent(this, DocsIntentHandler.class);
		intent.setAction("ON_INITIALIZE");
		BaseIntentHandler.enqueueIntent(instance, DocsIntentHandler.class, intent);
	}
	
	
	/**
	 * Register a new handler to record exceptions 
	 */
	public final void installCrashHandler() {
		// The previous default handler is captured so the new one can hand the crash on to it
		// afterwards.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler newHandler = new Thread.UncaughtExceptionHandler() {
			/*
			 * (non-Javadoc)
			 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
			 */
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				try {
					Logger3.logThrowable("UNCAUGHT EXCEPTION", e);
					Logger3.info(TAG, "Creating App Start pending intent");
					// Records the crash details for the app instance before any restart is
					// scheduled.
					CrashTraceWriter.recordCrash(thread, e, MaaS360DocsApplication.getInstance());
					// A restart alarm is scheduled only when the crash happens on the main thread;
					// crashes on other threads are only logged and chained.
					if (Looper.getMainLooper() == Looper.myLooper()) {
						Intent docsAppStartIntent = new Intent("com.zalrenex.maas360.android.docs.OPEN_DOCS_CONTAINER");
						docsAppStartIntent.setClassName(
								getApplicationContext().getPackageName(), 
								"com.zalrenex.maas360.android.docstore.ui.activities.DocsLauncherActivity");
						PendingIntent appStartPendingIntent = PendingIntentFactory.create(
								MaaS360DocsApplication.getInstance(), 
								0, 
								docsAppStartIntent, 
								PendingIntent.FLAG_UPDATE_CURRENT);
						
						// ELAPSED_REALTIME with the current elapsed time makes the alarm due at
						// once, so the launcher activity reopens right after the process dies.
						AlarmScheduler.schedule(
								getTag(),
								MaaS360DocsApplication.getInstance(),
								AlarmManager.ELAPSED_REALTIME,
								SystemClock.elapsedRealtime(),
								appStartPendingIntent);
					}
				} catch (Exception exc) {
					// Any failure during this cleanup is swallowed so the logs are still flushed
					// and the previous handler still gets the original throwable.
					Logger3.logThrowable("Failed to cleanup after uncaught exception", exc);
				}
				// Flushes before chaining, since the default handler usually ends the process and
				// buffered log lines would be lost.
				Logger3.flush();
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, e);
				}
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(newHandler);
	}
	
	/**
	 * Called on invalidation: queued broadcasts are dropped so they aren't delivered after a later
	 * activation, any running load is cancelled, and started is cleared; the activated flag is
	 * left as it is.
	 */
	public void resetAppState() {
		instance.clearQueuedBroadcasts();
		activityTracker.reset();
		instance.cancelDataLoadTask();
		instance.setStarted(false);
	}
	
	public boolean isActivated() {
		// make sure SDK is activated and everything is good.
		return SdkManager.isActivated() && activated;
	}
	
	public boolean isStarted() {
		return started;
	}
	
	public boolean isDebuggable() {
		try {
			ApplicationInfo appInfo = getApplicationInfo();
			// Masking with FLAG_DEBUGGABLE and comparing to it is true only when the manifest
			// marks the build debuggable.
			return ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
		} catch (Exception e) {
			Logger3.debugThrowable(TAG, e);
			return false;
		}
	}
	
	public boolean isReady() {
		return ready;
	}
	
	/**
	 * Always false here; attachBaseContext skips DebugSetup.init only when an override returns
	 * true.
	 */
	public boolean isTestEnvironment() {
		return false;
	}
	
	public boolean isUpgradeInProgress() {
		return upgradeInProgress;
	}
	
	public void loadNativeLibraries() {
		Logger3.info(TAG, "Loading Libraries.");
		// Throws UnsatisfiedLinkError if the library is absent; DataLoadTask catches that error on
		// its own, since it isn't an Exception.
		System.loadLibrary("sqlcipher");
	}
	
	/**
	 * Runs with the list lock held, so a queueBroadcast from another thread waits until every
	 * queued intent is sent and the list is cleared.
	 */
	public final void flushQueuedBroadcasts() {
		Logger3.info(TAG, "Processing queued broadcasts");
		synchronized (queuedBroadcasts) {
			for (Intent broadcastIntent: queuedBroadcasts) {
				// The extra lets receivers tell a replayed broadcast from one sent live.
				broadcastIntent.putExtra("EXTRA_QUEUED_BROADCAST", true);
				IntentHelper.sendBroadcastToSelf(instance, broadcastIntent);
			} 
			queuedBroadcasts.clear();
		}
	}
	
	/**
	 * The intent is always added first and flushed at once only when activated, so an intent
	 * queued after activation goes out behind any older ones still waiting.
	 */
	public void queueBroadcast(Intent broadcastIntent) {
		synchronized (queuedBroadcasts) {
			queuedBroadcasts.add(broadcastIntent);
		}
		if (isActivated()) {
			flushQueuedBroadcasts();
		}
	}
	
	public void setStarted(boolean started) {
		this.started = started;
	}
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	/**
	 * Sets log level from Start up data
	 * @param dataMap The data map
	 * @return True if successful initialization was completed
	 */
	public boolean applyStartupData(Map<String,String> dataMap) {
		// A null or empty map counts as missing start-up data; the caller gets false and the log
		// level stays as it was.
		if (dataMap == null || dataMap.size() == 0) {
			Logger3.warn(TAG, "Start Up Data null on initialization.");
			return false;
		} else {
			//block any exceptions in setting log level
			try {
				// A missing key passes null to parseInt, which throws NumberFormatException; the
				// catch logs it and the method still returns true. With "5" as the value, the
				// level becomes 5.
				int mdmDefinedLogLevel = Integer.parseInt(dataMap.get("MAAS_APP_LOG_LEVEL"));
				Logger3.setLogLevel(mdmDefinedLogLevel);
			} catch (Exception e) {
				Logger3.error(TAG, e, "Exception while parsing Log Level ");
			}
		}
		return true;
	}
	
	/**
	 * Sets the activated flag
	 * @param activated The activated flag to set
	 */
	public void setActivated(boolean activated) {
		this.activated = activated;
	}
	
	/**
	 * @param upgradeInProgress The upgradeInProgress to set
	 */
	public void setUpgradeInProgress(boolean upgradeInProgress) {
		this.upgradeInProgress = upgradeInProgress;
	}
	
	/**
	 * Show blocking UI
	 */
	public void showBlockingUi() {
		Logger3.info(TAG, "Showing Blocking UI");
		Intent blockingIntent = new Intent(this, BlockingActivity.class);
		// Passes the ordinal of the current SDK activation state so BlockingActivity can pick what
		// to show.
		blockingIntent.putExtra(
				"SDK_AUTH_STATUS",
				MaaSActivationListener.getInstance().getActivationState().ordinal());
		// Needed because the activity is started from the application context, outside any
		// activity task.
		blockingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(blockingIntent);
	}

	/**
	 * Starts the SDK activation task
	 */
	public void startInitTask() {
		// Runs on the thread pool, so activation does not wait behind tasks on AsyncTask's serial
		// executor.
		new SdkActivationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Starts activation; the launcher routes on the APP_ACTIVATION_ACTION broadcast that follows.
	 */
	public void activate() {
		startInitTask();
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	/**
	 * True while the SDK activation task or the data load runs.
	 */
	public boolean isStarting() {
		// True from an activation broadcast until the load finishes, or while started is set.
		return started || initializing;
	}

	public boolean isNotInitialized() {
		// Checks only the app flag and ignores the SDK state, unlike isActivated.
		return !activated;
	}

	public void checkSecurityProvider() {
		boolean shouldUpdateSecurityProvider = AppSettings.getInstance().shouldUpdateSecurityProvider();
		Logger3.info(TAG, "shouldUpdateSecurityProvider "+shouldUpdateSecurityProvider);
		if (shouldUpdateSecurityProvider) {
			// Posted to the main handler because DataLoadTask calls this from a background thread;
			// the update then runs later on the UI thread, and the load does not wait for it.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					updateSecurityProvider();
				}
			});
		}
	} 
	
	/**
	 * Failures are logged and never propagate to the caller.
	 */
	public static void updateSecurityProvider() {
		try {
			Logger3.info(TAG, "Updating security provider");
			SecurityProviderUpdater.update(instance, new LoggingProviderInstallerListener());
		} catch (Exception e) {
			Logger3.error(TAG, e, "Exception while updating security provider");
		}
	}
	
	@Override
	public void attachBaseContext(Context context) {
		// Set before super so any code reached during the steps below can already use getInstance.
		instance = this;
		super.attachBaseContext(context);
		if (!isTestEnvironment()) {
			DebugSetup.init(this);
		}
		// Installed early so crashes in later start-up steps are recorded and can trigger a
		// restart.
		installCrashHandler();
		WebServiceDebugFlags.setIsDebugApp(isDebuggable());
		// Starting log level until applyStartupData replaces it with the level from the start-up
		// data.
		Logger3.setInitialLogLevel(3);
		registerActivityLifecycleCallbacks(activityTracker);
		AppPackageHelper.registerLifecycleCallbacks(this);
	}
	
	/**
	 * The data load task attaches DB helpers, after verifying the database is accessible and decrypted and 
	 * all inner keystores are loaded 
	 */
	public class DataLoadTask extends AsyncTask<Void, Void, LoadResult> {
		
		/**
		 * Compares the marker in the start-up data with the one stored in the database, with null
		 * treated as empty; on a mismatch it queues a sync, but only when a network connection is
		 * present. It then queues a branded icon update when the config reports a branded icon.
		 */
		public final void checkDocMarker(Map<String, String> dataMap) {
			// check doc marker
			String willBeDocMarker = dataMap.get("docs.marker");
			String db_docMarker = getDaoService().getKeyValueStore().getString("DOC_MARKER");
			// For example, a marker of "7" in the start-up data and a stored "7" gives no sync; a
			// stored null and a new "7" triggers one.
			if (DocsUtils.equalsNullAsEmpty(willBeDocMarker, db_docMarker)) {
				Logger3.info(TAG, "Doc Marker Same on Initialization");
			} else {
				Logger3.info(TAG, "Doc Marker different in DB. ");
				if (DocsUtils.isNetworkConnected()) {
					Logger3.info(TAG, "Connection available. "
							+ "Firing intent to sync the docs data from Maas with new DocsMarker: "
							+ willBeDocMarker);
					Intent broadcastIntent = new Intent("docs_marker_updated");
					broadcastIntent.putExtra("DOC_MARKER", willBeDocMarker);
					BaseIntentHandler.enqueueIntent(instance, DocsIntentHandler.class, broadcastIntent);
				}
			}
			
			boolean isIconAvalailable = false;
			try {
				// A ConfigException leaves the flag false, so no icon update is queued.
				isIconAvalailable = ConfigManager.getInstance(false).getConfig().isBrandedDocsIconAvailable();
			} catch (ConfigException e) {
				Logger3.warn(TAG, "SDK not activated while checking branded icon availability");
			}
			
			if (isIconAvalailable) {
				Logger3.info(TAG, "Branding updated time does not exist on initialization");
				Intent i = new Intent(instance, DocsIntentHandler.class);
				i.setAction("update_docs_branded_icon");
				BaseIntentHandler.enqueueIntent(instance, DocsIntentHandler.class, i);
			} else 	{
				Logger3.info(TAG, "Branding updated time exists on Initialization");
			}
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
		 */
		@Override
		public MaaS360DocsApplication.LoadResult doInBackground(
				Void... params) {
			try {
				// The flag is set by ActivationReceiver, again here, and cleared in onPostExecute or
				// onCancelled. ActivationReceiver reads it to avoid starting a second load.
				setInitializingFlag(MaaS360DocsApplication.this, true);
				loadNativeLibraries();
				AuthIntentUtils.init();
				checkSecurityProvider();
				Map<String, String> startUpData = AuthIntentUtils.getStartupData(instance);
				applyStartupData(startUpData);
				// The outcome decides the path: with keys stored, data is migrated; without them,
				// no migration happens and only the wipe decision is made.
				boolean keyStatusActivated = EncryptedDatabaseHelper.storeDbKeys(startUpData);
				Logger3.info(TAG, "Caching of Key status "+keyStatusActivated);
				ProgressUtils.initLibrary(instance);
				boolean success = false;
				boolean shouldWipeData = false;
				if (keyStatusActivated) {
					 // We need to check whether the data is copied or not yet.
					success = DocsMigrator.migrateDocsFromMaasApp();
					Logger3.info(TAG, "Copy Database Status " + success);
				} else {
					// Only here can shouldWipeData become true; success stays false, so the
					// failure path in onPostExecute acts on it.
					shouldWipeData = EncryptedDatabaseHelper.shouldWipe(startUpData);
				}
				if (success) {
					DocStoreDbHelper dbInstance =  DocStoreDbHelper.getInstance(
							MaaS360DocsApplication.getInstance());
					// Opening a readable database lets the helper find out whether a schema
					// upgrade is pending, which getOldVersion reports below.
					dbInstance.getReadableDatabase();
					MsalManager.init(instance, SdkManager.getSdkVersion());
					Logger3.info(TAG, "MSAL Value : " + MsalManager.getInstance(instance).isUseMsal());
					// The MSAL setting picks which key initializer gets the start-up data; only
					// one of the two runs.
					if (MsalManager.getInstance(instance).isUseMsal()) {
						//CloudKeyInitializer will initialize support for MSAL
						CloudKeyInitializer.init(startUpData);
					} else {
						KeyLoader.init(startUpData);
					}
					startTransferManagers();
					// check & send save to device intent if required.
					runSaveToDeviceCheck(MaaS360DocsApplication.this);
					//if version upgrade is in progress
					if (dbInstance.getOldVersion() > -1) {
						Logger3.info(TAG,
								"Informing UI for Upgrade screen");
						setUpgradeInProgress(true);
						// Sent before the steps run so the UI can show the upgrade screen while
						// they work.
						Intent upgradeInProgress = new Intent("APP_UPGRADE_IN_PROGRESS_ACTION");
						IntentHelper.sendBroadcastToSelf(instance, upgradeInProgress);						
						if(dbInstance.getOldVersion() < 2) {
							Logger3.info(TAG,
									"Encrypting SharePoint Documents");
							Logger3.record(getTag(), "Encrypting SharePoint Documents");
							SharePointEncryptionMigration.run();
						}
						
						if(dbInstance.getOldVersion() < 4) {
							Logger3.info(TAG,
									"migrateSharepointKeySources");
							Logger3.record(getTag(), "migrateSharepointKeySources");
							DocsMigrator.migrateSharePointKeys();
						}
						
						if(dbInstance.getOldVersion() < 6) {
							Logger3.info(TAG,
									"migrateDocsData");
							Logger3.record(getTag(), "migrateDocsData");
							DocsMigrator.migrateEmaAndSpData();
							try {
								// Notify the MaaS app about upgrade completion
								AppPreferences prefs = AppPreferences.getInstance(false);
								prefs.send(new SsoTimeNotifier(
										new String[]{"DOCS_500_UPGRADE"}));
							} catch (ConfigException ex) {
								Logger3.error(getTag(), ex,
										"Error notifying MaaS app about upgrade completion");
								Logger3.recordError(getTag(), "Error notifying MaaS app about upgrade completion", ex);
							}
						}

						if( dbInstance.getOldVersion() < 9){
							Logger3.info(TAG,
									"migrateSPData to new structure");
							Logger3.record(getTag(), "migrateSPData to new structure");
							DocsMigrator.migrateSharePointData();
							Logger3.info(TAG,
									"Clearing Docs and SP markers");
							Logger3.record(getTag(), "Clearing Docs and SP markers");
							DocsMigrator.resetSharePointUpdateTimes();

						}

						if( dbInstance.getOldVersion() < 10){
							Logger3.info(TAG,
									"Populating Secondary Bit Mask for root shares");
							Logger3.record(getTag(), "Populating Secondary Bit Mask for root shares");
							DocsMigrator.populateSecondaryMasks();
							Logger3.info(TAG,
									"Clearing Docs and MEG WFS markers");
							Logger3.record(getTag(), "Clearing Docs and MEG WFS markers");
							DocsMigrator.resetDocMarker();
						}

						if( dbInstance.getOldVersion() < 12){
							Logger3.info(TAG,
									"Clearing Docs and All Source supported markers");
							Logger3.record(getTag(), "Clearing Docs and All Source supported markers");
							DocsMigrator.clearDocsSyncState();

						}
						if (dbInstance.getOldVersion() < 14) {
							Logger3.info(TAG,
									"Clearing All data for rover");
							Logger3.record(getTag(), "Clearing All data for rover");
							// Below version 14 the whole docs store is cleared, and both marker
							// resets below follow.
							DocsMigrator.clearDocsStore(); //clean all data effectively

							Logger3.info(TAG,
									"Clearing Docs and MEG WFS markers");
							Logger3.record(getTag(), "Clearing Docs and MEG WFS markers");
							DocsMigrator.resetDocMarker();

							Logger3.info(TAG,
									"Clearing Docs and all sharepoint markers");
							Logger3.record(getTag(), "Clearing Docs and Sharepoint markers");
							DocsMigrator.resetSharePointUpdateTimes();

						}

						if (dbInstance.getOldVersion() < 15) {
							Logger3.info(TAG,
									"Clearing all credentials for GD");
							Logger3.record(getTag(), "Clearing all credentials for GD");
							DocsMigrator.deleteGoogleDriveShares();
						}
						
						if (dbInstance.getOldVersion() < 16) {
							Logger3.info(TAG,
									"Removing usage of sharedpreferences");
							Logger3.record(getTag(), "Removing usage of sharedpreferences");
							DocsMigrator.migrateUploadOnWifiPref();
						}

						if (dbInstance.getOldVersion() < 18) {
							Logger3.info(TAG,
									"Clearing Docs and all sharepoint markers");
							Logger3.record(getTag(), "Clearing Docs and Sharepoint markers");
							DocsMigrator.resetSharePointUpdateTimes();
						}
						
						if (dbInstance.getOldVersion() < 19) {
							Logger3.info(TAG,
									"Making webservice to fetch upn if required");
							Logger3.record(getTag(), "Making webservice to fetch upn if required");
							DocsMigrator.fetchOneDriveUpn();
						}

						// Reached only if every step above returned normally; an exception jumps
						// to the catch, the old version is never reset, and the load reports
						// failure.
						dbInstance.setOldVersion(-1);
					} else {
						Logger3.info(TAG,
								"Old Schema Version is "+ dbInstance.getOldVersion() + " . No need of migration of Data");
					}
				} 
				// Runs on both paths, whether or not the keys and migration succeeded.
				NotificationHelper.createChannelsIfPermitted();
				if (success) {
					Logger3.info(TAG,
							"Informing UI for Upgrade Over and Show Initialization");
					setUpgradeInProgress(false);
					Intent upgradeInProgress = new Intent("APP_INITIALIZATION_IN_PROGRESS_ACTION");
					IntentHelper.sendBroadcastToSelf(instance, upgradeInProgress);						
					// Marks the app activated and flushes queued broadcasts; the gateway
					// connections below come after it.
					initializeApp(startUpData);
					// Connect to MaaS gateway for the already loaded shares, if any
					connectMegSharesOnActivation(MaaS360DocsApplication.this);
				}
				// Temporary files are cleared on both outcomes, though not when an exception skips
				// to a catch.
				DocsUtils.cleanTempDirectory(false);
				return new LoadResult(success,shouldWipeData);
			} catch (UnsatisfiedLinkError e) {
				Logger3.error(TAG, e, "Unsatisfied link error in loading library during init task");
				return new LoadResult(false,false);
			} catch (Exception e) {
				Logger3.error(TAG, e, "Exception during init task");
				return new LoadResult(false,false);
			}
		}
		
		/**
		 * Finish startup initialization of the app
		 * @param startUpData The start up data
		 */
		public final void initializeApp(Map<String, String> startUpData) {
			Logger3.info(TAG, "Initializing docs app");
			runInitializeIntent(MaaS360DocsApplication.this);
			
			setActivatedFlag(MaaS360DocsApplication.this, true);
			setStartedFlag(MaaS360DocsApplication.this, false);

			Logger3.info(TAG, "Finished startup initialization");
			flushQueuedBroadcasts();
			// check docs marker and branding
			checkDocMarker(startUpData);
			// check to know if widget is allowed or not
			refreshWidgetsAllowed();
			registerFirstPartyListener();
        }

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		public void onPostExecute(
				MaaS360DocsApplication.LoadResult result) {
			if (result.activated) {
				Logger3.info(TAG,
						"Docs app activation complete. Broadcasting app activation");
				Intent activatedIntent = new Intent(
						"APP_ACTIVATION_ACTION");
				IntentHelper.sendBroadcastToSelf(instance, activatedIntent);
			} else {
				Logger3.warn(TAG, "Initialization of docs app failed");
				// A toast is shown only when AppPackageHelper.isInBackgroundTracked returns true
				// for this app.
				if (AppPackageHelper.isInBackgroundTracked(MaaS360DocsApplication.this)) {
					Toast.makeText(
							instance,
							StringResourceIds.activation_failed,
							Toast.LENGTH_SHORT).show();
				}				
				// Starts a wipe only if the load found that data should be wiped; for exception
				// results that flag is false.
				startWipeTask(result.shouldWipeData, false);
			}
			// Cleared last, so a new activation broadcast can start a load only after this one has
			// fully finished.
			setInitializingFlag(MaaS360DocsApplication.this, false);
		}
		
		@Override
		public void onCancelled(MaaS360DocsApplication.LoadResult result) {
			setInitializingFlag(MaaS360DocsApplication.this, false);
		}
		
		/**
		 * Defaults to not allowed when the config can't be read; a refresh broadcast with the
		 * value goes out either way.
		 */
		public final void refreshWidgetsAllowed() {
    	    boolean isWidgetsAllowed = false;
    	    try {
    	    	isWidgetsAllowed = ConfigManager.getInstance(false)
        	    		.getConfig().areWidgetsAllowed();
    	    } catch (ConfigException e) {
    	    	// It is okay as the default value is false
    	    }
    	    IntentHelper.sendRefreshWidgetsBroadcastWithAllowed(MaaS360DocsApplication.this, isWidgetsAllowed);
        }
		
		/**
		 * If preferences can't be loaded, the error is logged and no listener is set;
		 * initialization carries on.
		 */
		public final void registerFirstPartyListener() {
			try {
				AppPreferences prefs = AppPreferences.getInstance(false);
				prefs.setFirstPartyListener(AppInitializer.getInstance());
			} catch (ConfigException e) {
				Logger3.error(TAG, e, "Unable to set first party SDK listener");
			}
		}
	}
	
	/**
	 * Carries the two outcomes of the load from doInBackground to onPostExecute.
	 */
	public class LoadResult {
		
		public boolean activated;
		
		public boolean shouldWipeData;
		
		/**
		 * @param activated The activated to set
		 * @param shouldWipeData  The should wipe data flag
		 */
		public LoadResult (boolean activated, boolean shouldWipeData) {
			this.activated = activated;
			this.shouldWipeData = shouldWipeData;
		}
	}

	
	/**
	 * Handle activation broadcasts
	 */
	public class ActivationReceiver extends BroadcastReceiver {
		/*
		 * (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Activation broadcasts that arrive while a load is running are ignored.
			if ("SDK_ACTIVATION_ACTION".equals(intent.getAction())) {
				Logger3.info(TAG, "Received activation broadcast. Initializing docs app");
				if (!isInitializing(MaaS360DocsApplication.this)) {
					// The flag is set at once on the receiving thread, so a second broadcast
					// arriving before the posted runnable runs is still turned away.
					setInitializingFlag(MaaS360DocsApplication.this, true);
					// The task is created and started from the main handler, since AsyncTask is
					// meant to be created and executed on the UI thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							setDataLoadTask(MaaS360DocsApplication.this, new DataLoadTask());
							getDataLoadTask(MaaS360DocsApplication.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
						}
					});
				} else {
					Logger3.info(TAG, "Initialization already in progress, not starting a new task");
				}
			} else if ("INVALIDATION_ACTION".equals(intent.getAction())) {
				Logger3.warn(TAG, "Received invalidation broadcast. Wiping if needed and Finishing");
				// All three extras default to false, so an invalidation without them only resets
				// state.
				boolean shouldClean = intent.getBooleanExtra("SHOULD_WIPE_DATA", false);
				boolean showBlockingUi = intent.getBooleanExtra("showBlockingUI", false);
				boolean isMaaSDeactivatingReason = intent.getBooleanExtra("IS_MAAS_DEACTIVATED", false);
				// State is reset before the wipe starts, so a load in progress is cancelled and
				// queued broadcasts are dropped first.
				resetAppState();
				if (showBlockingUi && AppPackageHelper.isInBackgroundTracked(context)) {
					showBlockingUi();
				}
				startWipeTask(shouldClean,isMaaSDeactivatingReason);
			}
			
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger3.info(TAG, "creating docs application object");
		// The receiver listens only for the two actions handled in ActivationReceiver.onReceive.
		receiver = new ActivationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SDK_ACTIVATION_ACTION");
		filter.addAction("INVALIDATION_ACTION");
		// The last argument is passed on to ReceiverRegistrar as it stands.
		ReceiverRegistrar.registerReceiver(this, receiver, filter, 4);
		onPostCreate();
	}
	
	/**
	 * An empty hook called at the end of onCreate, after the receiver is registered.
	 */
	public void onPostCreate() {
		
	}
	
	@Override
	public void onTerminate() {
		// Unregisters the receiver from onCreate; the platform calls onTerminate only in emulated
		// processes, so on devices this normally never runs.
		unregisterReceiver(receiver);
		super.onTerminate();
	}
	
	@Override
	public void onTrimMemory(int level) {
			Logger3.debug(TAG, "Received OnTrimMemory level: " + level);
			super.onTrimMemory(level);
			// Only the TRIM_MEMORY_COMPLETE level queues app stats logging; other levels are just
			// logged.
			if(level==TRIM_MEMORY_COMPLETE) {
				Logger3.info(MaaS360DocsApplication.getTag(),
						"Logging stats - Received OnTrimMemory level: " + level);
				Intent logAppStats = new Intent(getInstance(), 
						DocsIntentHandler.class);
				logAppStats.setAction("action_log_app_stats");
				BaseIntentHandler.enqueueIntent(getInstance(),
					DocsIntentHandler.class, logAppStats);
			}
	}

    /**
     * Get service wrapper by name
	 *
	 * @param name
     * @return The service wrapper instance service
     */
    @Override
    public Object getSystemService(String name) {
        // The wrapped service is returned when the factory produces one; otherwise the caller gets
        // the platform's service unchanged.
        Object systemService = super.getSystemService(name);
        Object wrappedService = SystemServiceFactory.wrap(getApplicationContext(),
        								systemService,
        								SystemServiceRegistry.getInstance(),
        								name);
        if (wrappedService != null) {
        	return wrappedService;
        }
        return systemService;
    }
    
    /**
     * Start the appropriate gateway for the given source
	 *
	 * @param docsRootShare root share entity
     */
    public final void connectShare(DocsRootShare docsRootShare) {
    	// Dispatch is on the share type string: "WFS_MEG", "IBM_MEG", "OTHER_RES_MEG" and
    	// "SHAREPOINT_MEG" each go to their own gateway setup, and any other type does nothing.
    	if ("WFS_MEG".equals(docsRootShare.getShareType())) {
    		MegShareManager.getInstance().configureShareGateway(docsRootShare.getRecId());
		} else if ("IBM_MEG".equals(docsRootShare.getShareType())) {
			ShareAuthManager.getInstance().connectToGateway(docsRootShare.getRecId(), DocsConstants.DocsSource.MEG_IBM_CONNECTIONS);
		} else if ("OTHER_RES_MEG".equals(docsRootShare.getShareType())) {
    		ShareAuthManager.getInstance().connectToGateway(docsRootShare.getRecId(), DocsConstants.DocsSource.CMIS);
		} else if ("SHAREPOINT_MEG".equals(docsRootShare.getShareType())) {
			MEGISPAuthHandler.getInstance().addDocsGateway(docsRootShare.getRecId());
		}
    }
    
    /**
     * Check whether the share has stored credentials
     *
     * @param docsRootShare root share entity
     * @return true if the share has stored credentials, false otherwise
     */
	public final boolean hasShareConnection(DocsRootShare docsRootShare) {
		// Each known share type maps to the credentials source checked for the share's record id;
		// an unknown type returns false without a lookup.
		CredentialsDao credentialsDao = CredentialsDao.getInstance();
		if ("WFS_MEG".equals(docsRootShare.getShareType())) {
    		return credentialsDao.isEntryPresent(DocsConstants.DocsSource.MEG_WFS, docsRootShare.getRecId());
		} else if ("IBM_MEG".equals(docsRootShare.getShareType())) {
			return credentialsDao.isEntryPresent(DocsConstants.DocsSource.MEG_IBM_CONNECTIONS, docsRootShare.getRecId());
		} else if ("OTHER_RES_MEG".equals(docsRootShare.getShareType())) {
    		return credentialsDao.isEntryPresent(DocsConstants.DocsSource.MEG_CMIS, docsRootShare.getRecId());
		} else if ("SHAREPOINT_MEG".equals(docsRootShare.getShareType())) {
			return credentialsDao.isEntryPresent(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, docsRootShare.getRecId());
		}
		return false;
	}
	
    /**
     * Connect to MaaS gateway for the root shares
     * which already have stored credentials
     */
    public final void connectMegShares() {
    	try {
			// Runs only when the SDK version is at least 575; below that no shares are connected.
			if (SdkManager.getSdkVersion() >= 575) {
				RootShareStore rootShareStore = new RootShareStore(this);
				List<DocsRootShare> megRootShareList = rootShareStore.getMegRootShares();
				
				for (DocsRootShare docsRootShare : megRootShareList) {
					// Shares without stored credentials are skipped; the others have their gateway
					// set up before connect is called with true.
					if (hasShareConnection(docsRootShare)) {
						connectShare(docsRootShare);
						Logger3.info(TAG, "Connecting to MaaS360 gateway for share: " + docsRootShare.getRecId());
						SdkManager.getGatewayConnector().connect(docsRootShare.getRecId(), true);
					}
				}
			}
		} catch (ConfigException ce) {
			Logger3.logThrowable(TAG, ce);
		} catch (GatewayDisabledException gde) {
			Logger3.logThrowable(TAG, gde);			
		}
    }
    
	/**
	 * cancel(true) may interrupt the running thread, and the task's onCancelled then clears
	 * initializing. The field is nulled whether the task was still running, already finished or
	 * the cancel threw.
	 */
	public void cancelDataLoadTask() {
		try {
			if (dataLoadTask != null) {
				if (dataLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
					dataLoadTask.cancel(true);
					Logger3.debug(TAG, "Interrupted existing data load task");
				}
				dataLoadTask = null;
			}
		} catch (Exception e) {
			Logger3.error(TAG, e, "Error cancelling task ");
			dataLoadTask = null;
		}
	}
	
	public final void clearQueuedBroadcasts() {
		Logger3.info(TAG, "Clearing queued broadcasts");
		// The same lock as flushQueuedBroadcasts, so a flush in progress finishes before the list
		// is emptied.
		synchronized (queuedBroadcasts) {
			queuedBroadcasts.clear();
		}
	}
	
	/**
	 * Send intent to intent handler to perform
	 * save to device operation
	 */
	public final void sendSaveToDeviceIfDue() {
		// Called from DataLoadTask after the keys and migration succeed. It reads the last save
		// time from the key-value store.
		long saveToDeviceRawTime = getDaoService()
				.getKeyValueStore()
				.getLong("CORP_DOCS_SAVE_TO_DEVICE_TIME");
		boolean shouldSaveTOCurrent = false;
		// Due when the stored value is -1111111111L or more than 86400000 ms (24 hours) old. For
		// example, a value 90,000,000 ms ago queues the action, and one 3,600,000 ms ago does not.
		if (saveToDeviceRawTime == -1111111111L
				|| System.currentTimeMillis() - saveToDeviceRawTime > 86400000L) {
			shouldSaveTOCurrent = true;
		}
		if (shouldSaveTOCurrent) {
			Intent iCorpDocSaveToDevice = new Intent(this, DocsIntentHandler.class);
			iCorpDocSaveToDevice.setAction("corp_docs_save_to_device");
			BaseIntentHandler.enqueueIntent(this, DocsIntentHandler.class, iCorpDocSaveToDevice);
		}
	}
	
	
	public Stack<WeakReference<Activity>> getActivityStack() {
		// The stack comes from the ActivityTracker registered in attachBaseContext, which fills it
		// as activities start and stop.
		return activityTracker.getActivityStack();
	}
	
	public DaoService getDaoService() {
		// Returns null and logs a stack trace before SDK activation; the callers in this class are
		// the load task's steps, which run after the SDK broadcast.
		if (!SdkManager.isActivated()) {
			Logger3.error(TAG, new Exception(), "Call to getDaoService before app activation");
			return null;
		}
		if (daoService == null) {
			synchronized(daoLock) {
				if (daoService == null) {
					daoService = new DaoServiceImpl();
				}
			}
		}
		return daoService;
	}
	
	/**
	 * Skips the activation gate but fills the same field under the same lock as getDaoService, so
	 * both getters return one instance.
	 */
	public DaoService getDaoServiceNoCheck() {
		if (daoService == null) {
			synchronized(daoLock) {
				if (daoService == null) {
					daoService = new DaoServiceImpl();
				}
			}
		}
		return daoService;
	}
	
	

	/**
	 * @return The Docstore services
	 */
	public IDocStoreService getDocStoreService() {
		// Returns null before SDK activation; otherwise it returns the DocsRootShareSync shared
		// with getDocStoreNoCheck.
		if (!SdkManager.isActivated()) {
			Logger3.error(TAG, new Exception(), "Call to getDocStoreWebservice before app activation");
			return null;
		}
		if (docStoreService == null) {
			synchronized(docStoreLock) {
				if (docStoreService == null) {
					docStoreService = new DocsRootShareSync();
				}
			}
		}
		return docStoreService;
	}
	
}
