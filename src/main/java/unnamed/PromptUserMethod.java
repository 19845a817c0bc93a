/*
 * Event handler that reports the prompt-for-untrusted-sites event and, when handled, passes its
 * stored site key and decision value unchanged to the callback's promptUser.
 */
package unnamed;

import android.os.RemoteException;

import com.zalrenex.maas360.android.ipc.model.Event;

public class PromptUserMethod extends EventHandler {
	
	public static final String TAG = "bI";
	
	public String site;
    public int decision;
    
    /**
     * Both values are kept as given until handle sends them on.
     */
    public PromptUserMethod(String key, int decisionData){
        site = key;
        decision = decisionData;
    }
	
	@Override
	public void handle(AppPreferences prefs, String format, GatewayCallback callback)
			throws RemoteException {
		Logger3.debug(TAG, "Executing MaaS360GatewayPromptUserMethod");
        callback.promptUser(site, decision);		
	}

	@Override
	public Event getEvent() {
		return Event.PROMPT_USER_FOR_UNTRUSTED_SITES;
	}

}
