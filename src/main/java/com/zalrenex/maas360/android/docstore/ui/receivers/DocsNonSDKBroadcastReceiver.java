/*
 * Reacts to broadcasts from the managing app and, for the log-level update action, reloads log
 * settings off the main thread. The background task reads the log settings once and applies them
 * to the application. It then hands the same map to exactly one of CloudKeyInitializer or
 * KeyLoader, chosen by MsalManager's isUseMsal.
 */
package com.zalrenex.maas360.android.docstore.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.util.Map;

import unnamed.Logger3;
import unnamed.KeyLoader;
import unnamed.AuthIntentUtils;
import unnamed.MsalManager;
import unnamed.CloudKeyInitializer;

public class DocsNonSDKBroadcastReceiver extends BroadcastReceiver {
	public static final String TAG = DocsNonSDKBroadcastReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger3.debug(TAG, "Broadcast Received from maas app " + action);
		
		// Any other action is only logged and otherwise ignored.
		if ("com.zalrenex.maas360.android.UPDATE_LOG_LEVEL".equals(action)) {
			// onReceive runs on the main thread, so the settings work goes to the shared
			// thread-pool executor; the single null argument is not read by doInBackground.
			new UpdateLogLevelTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new Void[] { null });
		}
	}

	public class UpdateLogLevelTask extends AsyncTask<Void, Void, Void> {

		@Override
		public Void doInBackground(Void... params) {
			MaaS360DocsApplication docsApplication = MaaS360DocsApplication
					.getInstance();
			Map<String, String> logInfo = AuthIntentUtils
					.getLogSettings(docsApplication);
			// The application gets the settings before the key component does, and both receive
			// the same map instance.
			docsApplication.applyStartupData(logInfo);
			
			if(MsalManager.getInstance(docsApplication).isUseMsal()){
				CloudKeyInitializer.applyLogSettings(logInfo);
			}else {
				KeyLoader.applyLogSettings(logInfo);
			}
			return null;
		}
	}
}
