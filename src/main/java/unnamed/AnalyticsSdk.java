package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.BlockingQueue;

/**
 * Analytics SDK. Keeps a collection state and runs the background thread that stores incoming events.
 */
public class AnalyticsSdk {

	/**
	 * Holds one SDK instance, its state machine and the events thread. State changes go through
	 * the synchronized transitionState.
	 */
	public static final String TAG = "jH";

	/**
	 * The single instance, created by initialize2(...).
	 */
	public static volatile AnalyticsSdk instance;

	public Context context;
	public String developerKey;
	public String licenseKey;

	//true, once first time initialization has completed
	public boolean canCollect;

	/**
	 * Background thread that receives and stores incoming events
	 */
	public PersistentDataUpdater eventsThread = new PersistentDataUpdater();

	public EventHandlerRegistrar uploader;

	public StoreRegistry database;

	/**
	 * When false, the log files are set up on construction
	 */
	public boolean releaseMode;

	public AnalyticsSdk() {

	}

	/**
	 * @return The current instance of the AnalyticsSDK. Make sure to request an instance only after calling initialize(...) method
	 */
	public static AnalyticsSdk getInstance() throws IllegalAccessException {
		if (instance == null) {
			throw new IllegalAccessException("MaaS360 Analytics SDK not Initialized");

		} else {
			return instance;
		}
	}

	/*
	 * The SDK can be in one of the following states:
	 * 
	 * Nothing (0), First Time Initialization Check (5), Initializing (10), Collecting (15), Offline Mode (20), Upgrade Mode (25),
	 * License Key Invalidated (30), Delete All Data (35), Hibernate (40), End (45)
	 */
	public volatile int state;
	private static final int NOTHING = 0;
	private static final int FIRST_INIT_CHECK = 5;
	private static final int INITIALIZING = 10;
	private static final int COLLECTING = 15;
	private static final int OFFLINE_MODE = 20;
	private static final int UPGRADE_MODE = 25;
	private static final int LICENSE_KEY_INVALID = 30;
	private static final int DELETE_ALL_DATA = 35;
	private static final int HIBERNATE = 40;
	private static final int END = 45;

	/**
	 * Initializes the Analytics SDK and starts its state machine
	 * 
	 * @param developerKey MaaS360 developer key
	 * @param licenseKey License key
	 * @param config - Config object passed to the event handler registrar
	 */
	public static synchronized void initialize2(Context context, String developerKey, String licenseKey,
			AnalyticsConfig config, boolean releaseMode) {
		// Re-initialization is refused only while initializing or collecting, and collecting
		// includes offline and upgrade. In any other state a new instance replaces the current
		// one.
		if (instance != null) {
			if (instance.isInitializing()) {
				Logger3.error(TAG,
						"MaaS360AnalyticsSDK first time initialization is in progress, Subsequent calls to initialize() are ignored");
				return;
			}
			if (instance.isCollecting()) {
				Logger3.error(TAG,
						"MaaS360AnalyticsSDK already initialized and collecting data. Subsequent calls to initialize() are ignored.");
				return;
			}
		}

		// Check if all the values are not null / empty strings
		Logger3.info(TAG, "Initializing MaaS360AnalyticsSDK, Version no. 8850");

		// Validation happens before construction, so a rejected call leaves any existing instance
		// unchanged.
		if (context == null) {
			Logger3.warn(TAG, "MaaS360AnalyticsSDK cant be initialized, context is null");
			return;

		} else if (context.getApplicationContext() == null) {
			Logger3.warn(TAG, "MaaS360AnalyticsSDK cant be initialized, application context is null");
			return;
		}

		if (TextUtils.isEmpty(developerKey)) {
			Logger3.warn(TAG, "MaaS360AnalyticsSDK cant be initialized, developer key is empty / null");
			return;

		} else if (TextUtils.isEmpty(licenseKey)) {
			Logger3.warn(TAG, "MaaS360AnalyticsSDK cant be initialized, license key is empty / null");
			return;
		}

		// The instance is published before the state machine runs, so getInstance succeeds from
		// anything the transitions start.
		instance = new AnalyticsSdk(context, developerKey, licenseKey, config, releaseMode);

		// Start working on init state
		instance.transitionState(NOTHING);
	}

	/*
	 * ============================================================================================================================
	 * STATE MACHINE==============================================================================================================
	 * ============================================================================================================================
	 */
	/**
	 * Stores the new state and acts on it.
	 * <ul>
	 * <li>NOTHING: Immediately transitions to FIRST_INIT_CHECK</li>
	 * <li>FIRST_INIT_CHECK: Moves to COLLECTING if first time initialization has completed, else to INITIALIZING</li>
	 * <li>INITIALIZING: Starts the initialization condition check</li>
	 * <li>COLLECTING: Starts the events thread and the initialization condition check</li>
	 * <li>OFFLINE_MODE: Starts the events thread</li>
	 * <li>UPGRADE_MODE, LICENSE_KEY_INVALID: Nothing is done</li>
	 * <li>DELETE_ALL_DATA: Stops the events thread and deletes all data</li>
	 * <li>HIBERNATE, END: Stops the events thread</li>
	 * <li>Any other state: Stops the events thread and deletes all data</li>
	 * </ul>
	 */
	public synchronized void transitionState(int newState) {
		try {
			Logger3.info(TAG, "State: " + newState);
			// State is stored before acting, so isCollecting and isInitializing already report the
			// new state during the action.
			state = newState;

			switch (newState) {
			case NOTHING:
				// Nested transitions run on the same thread. The reentrant lock lets NOTHING pass
				// through FIRST_INIT_CHECK to COLLECTING or INITIALIZING in one call.
				transitionState(FIRST_INIT_CHECK);
				break;

			case FIRST_INIT_CHECK:
				startCollection();
				break;

			case INITIALIZING:
				startInitCheck(INITIALIZING);
				break;

			case COLLECTING:
				resumeCollecting(COLLECTING);
				startInitCheck(COLLECTING);
				break;

			case OFFLINE_MODE:
				resumeCollecting(OFFLINE_MODE);
				break;

			case UPGRADE_MODE:
				break;

			case LICENSE_KEY_INVALID:
				break;

			case HIBERNATE:
				stopCollection(HIBERNATE, false);
				break;

			case DELETE_ALL_DATA:
				stopCollection(DELETE_ALL_DATA, true);
				break;

			case END:
				stopCollection(END, false);
				break;

			default:
				// Unknown states stop the events thread and delete all data. The log shows state
				// info -1.
				stopCollection(-1, true);
				break;
			}

		} catch (Exception e) {
			// Failures are only logged. The state field already holds newState even if its action
			// failed.
			Logger3.logExceptionWithMessage(TAG, e, "Exception while Analyzing state");
		}
	}

	/**
	 * Clears the stored data
	 */
	public final void deleteAllData(int stateInfo) {
		Logger3.info(TAG, "Deleting All Data: " + stateInfo);

		// Only the token and session stores are cleared.
		database.getTokenStore().deleteAll();
		database.getSessionStore().clear();

	}

	public StoreRegistry getDatabase() {
		return database;
	}

	public BlockingQueue<AnalyticsEvent> getEventQueue() {
		return eventsThread.getQueue();
	}

	public final boolean isCollecting() {
		return state == COLLECTING || state == OFFLINE_MODE || state == UPGRADE_MODE;
	}

	public final boolean isInitializing() {
		return state == INITIALIZING;
	}

	/**
	 * Starts collecting if first time initialization has completed. Else moves to the initializing state.
	 */

	public final void startCollection() {
		// Cached here because startInitCheck passes it to every init check task.
		canCollect = AnalyticsUtils.isFirstTimeInitializationCompleted();
		if (canCollect) {
			Logger3.info(TAG, "MaaS360AnalyticsSDK can start collecting data immediately, since first time initialization has been ",
					"completed: ", DateFormats.formatGmt(AnalyticsUtils.getFirstInitializationTime()));
			transitionState(COLLECTING);

		} else {
			Logger3.info(TAG, "MaaS360AnalyticsSDK cant start collecting data, since first time initialization has not completed");
			transitionState(INITIALIZING);
		}
	}

	/** Starts the events thread */
	public final synchronized void resumeCollecting(int stateInfo) {
		startEventsThread(stateInfo);
	}

	/** Stops collection; if deleteDataFlag is set to true, all data is deleted afterwards */
	public final synchronized void stopCollection(int stateInfo, boolean deleteDataFlag) {

		// The thread is stopped before the data is cleared.
		stopEventsThread(stateInfo);

		if (deleteDataFlag) {
			deleteAllData(stateInfo);
		}
	}

	/*
	 * THREADS===================================================================================================================
	 */

	/** Starts Events Thread, If Not Already Running */
	public final synchronized void startEventsThread(int stateInfo) {
		// The thread created at field initialization is never started. The first call replaces it
		// and clears its queue, dropping any events queued before collection began.
		if (eventsThread == null || !eventsThread.isAlive()) {
			Logger3.info(TAG, "Starting DB Entry Events Thread: " + stateInfo);
			if (eventsThread != null) {
				eventsThread.getQueue().clear(); // Remove incomplete entries if any
			}
			eventsThread = new PersistentDataUpdater();
			eventsThread.start();
			// Handlers are registered only when a new thread starts. This pairs with the
			// unregister in stopEventsThread, which runs only when a thread is alive.
			uploader.registerEventHandlers();
		}
	}

	public final void startInitCheck(int stateInfo) {
		Logger3.info(TAG, "Starting Initialization Condition Check Process: " + stateInfo);
		// Each call starts a new parallel task on the thread pool executor rather than the serial
		// default.
		new InitConditionCheckTask(context, canCollect, developerKey, licenseKey, releaseMode).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** If Events Thread is running, stops it */
	public final synchronized void stopEventsThread(int stateInfo) {
		if (eventsThread != null && eventsThread.isAlive()) {
			Logger3.info(TAG, "Stopping DB Entry Events Thread: " + stateInfo);
			uploader.unregisterEventHandlers();
			eventsThread.setStopped(true);
			eventsThread.getQueue().clear(); // Remove remaining entries
		}
	}

	/**
	 * Initializes the SDK
	 */
	public AnalyticsSdk(Context context, String developerKey, String licenseKey, AnalyticsConfig config, boolean releaseMode) {
		this();
		// Keeps the application context rather than the caller's context.
		this.context = context.getApplicationContext();
		this.developerKey = developerKey;
		this.licenseKey = licenseKey;
		uploader = new EventHandlerRegistrar(this.context, config);

		this.database = StoreRegistry.getInstance(this.context);

		// Initialize log file
		this.releaseMode = releaseMode;
		if (!releaseMode) {
			// Means App in debug mode
			String dirToUse = context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs"
					+ File.separator;
			File newFile = new File(dirToUse);
			// mkdirs returns false when the directory already exists. The result is ignored either
			// way.
			newFile.mkdirs();

			LogFileSetup.initialize();
			LogFileSetup.setLogDirectory(dirToUse, context);

            String portalLogFileName = dirToUse + "MaaS360SDK.log";
            String restfulLogFileName = dirToUse + "MaaS360SDK_X.log";
            String upgradeLogFileName = dirToUse + "MaaS360SDK_upgrade.log";
            String dataLogFileName = dirToUse + "MaaS360SDK_data_logs.log";
            String policyLogFileName = dirToUse + "MaaS360SDK_policy.log";
            String payloadLogFileName = dirToUse + "MaaS360SDK_payload.log";
            String portalWebserviceLOgFileName = dirToUse + "MaaS360SDK_portal_webservice.log";
            String policyUpdateFileName = dirToUse + "MaaS360SDK_policy_update.log";

            Logger3.setLogFiles(portalLogFileName, restfulLogFileName, upgradeLogFileName, dataLogFileName, policyLogFileName, payloadLogFileName, portalWebserviceLOgFileName, policyUpdateFileName);
        }
	}

}
