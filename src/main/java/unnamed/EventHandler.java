package unnamed;

import android.os.RemoteException;

import com.zalrenex.maas360.android.ipc.model.Event;

/**
 * One event this app reports to the management agent: names the event and sends its data through
 * the agent's callback when AppPreferences hands it over.
 */
public abstract class EventHandler {

    public abstract Event getEvent();

    /**
     * Sends this event's data, encoded for the given package or key alias, through the callback.
     */
    public abstract void handle(AppPreferences preferences, String appPackageName, GatewayCallback callback)
            throws RemoteException;
}
