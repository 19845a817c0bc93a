/*
 * Runs queued intents on a background work queue and splits them into lifecycle commands and
 * ordinary actions that subclasses handle. enqueueIntent looks up a job id by the service class's
 * simple name and passes the intent to enqueueWork. Each dequeued intent reaches onHandleIntent,
 * which hands it to dispatchIntent. There, ON_INITIALIZE and ON_UNINITIALIZE call the matching
 * abstract hooks, and any other non-empty action goes through routeByState, which checks the
 * handler state set in the constructor and, for ACTIVE, whether the SDK is active. Exceptions
 * raised by these steps are logged and reported, not thrown.
 */
package com.zalrenex.maas360.android.control.docstore.intenthandlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import unnamed.Logger3;
import unnamed.QueuedIntentService;
import unnamed.SdkManager;

@SuppressWarnings("rawtypes")
public abstract class BaseIntentHandler extends QueuedIntentService {

	/**
	 * Maps a service class's simple name to the job id passed to enqueueWork; the static block
	 * registers only DocsIntentHandler, with id 1.
	 */
	public static class IdRegistry {
		public static HashMap<String, Integer> idByName = new HashMap<>();

        static {
            idByName.put(DocsIntentHandler.class.getSimpleName(), 1);
        }

        /**
         * The name must be registered: a missing key gives null, and unboxing that to int throws
         * NullPointerException.
         */
        public static int idFor(String serviceName) {
            return idByName.get(serviceName);
        }
    }

    public enum HandlerState {
        ACTIVE, NONE
    }

    public static final String TAG = "a";

    /**
     * NONE lets every routed intent through; ACTIVE lets them through only while SdkManager
     * reports the SDK active.
     */
    public HandlerState state;

    public BaseIntentHandler(HandlerState state) {
        this.state = state;
    }

    /**
     * The job id is looked up by simple name, so serviceClass must be a class registered in
     * IdRegistry.
     */
    public static void enqueueIntent(Context context, Class serviceClass, Intent intent) {
        Logger3.debug(TAG, "Enqueued " + intent.getAction() + " for " + serviceClass.getSimpleName());
        enqueueWork(context, serviceClass, IdRegistry.idFor(serviceClass.getSimpleName()), intent);
    }

    public abstract void onInitialize();

    public abstract void handleAction(Intent inIntent);

    public abstract void onUninitialize();

    /**
     * Handles Incoming messages from Intents
     * 
     * @param inExtras
     *            Intent extras
     */
    @Override
    public void onHandleIntent(Intent inExtras) {
        dispatchIntent(inExtras);
    }

    /**
     * With ACTIVE and an inactive SDK, the intent is logged and dropped; it is not queued again.
     */
    public final void routeByState(Intent inIntent) {
        String action = inIntent.getAction();
        if (state == HandlerState.NONE) {
            handleAction(inIntent);
        } else if (state == HandlerState.ACTIVE && SdkManager.isActive()) {
            handleAction(inIntent);
        } else {
            Logger3.debug(TAG, "Ignoring intent " + action + " Since agent state " + state
                    + " doesn't match with current match ");
        }
    }

    /**
     * Intercepts the intent, handles the initialize and uninitialize commands and routes the
     * other intents by handler state
     * 
     * @param intent
     *            received intent
     */
    public void dispatchIntent(Intent intent) {
        // The catch also covers the lifecycle hooks and handleAction, so a failing hook or action
        // is logged and reported here instead of propagating out of onHandleIntent.
        try {
            if (intent != null) {
                if (!TextUtils.isEmpty(intent.getAction())) {
                    // Lifecycle actions bypass routeByState, so they run in every handler state.
                    if (intent.getAction().equals("ON_INITIALIZE")) {
                        onInitialize();
                    } else if (intent.getAction().equals("ON_UNINITIALIZE")) {
                        onUninitialize();
                    } else {
                        routeByState(intent);
                    }
                } else {
                    Logger3.debug(TAG, "Received null action");
                }
            } else {
                Logger3.info(TAG, "Null intent received");
            }
        } catch (Exception e) {
            Logger3.logException(TAG, e);
            Logger3.reportException(8, e);
        }
    }

    @Override
    public void onDestroy() {
        // Failures during the superclass teardown are only logged.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Logger3.logException(TAG, e);
        }
    }

}
