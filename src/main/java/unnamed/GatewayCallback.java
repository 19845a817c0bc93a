package unnamed;

import android.os.RemoteException;

/**
 * The management agent's side of the event channel, as the event handlers call it. Each method
 * carries a message already encoded by CryptoUtils.
 */
public interface GatewayCallback {

    /** Sends a gateway status payload. */
    void send(String payload) throws RemoteException;

    /** Answers a request with the encoded response. */
    void onResponse(String response) throws RemoteException;

    /** Asks the agent to prompt the user about an untrusted site, with the decision given. */
    void promptUser(String site, int decision) throws RemoteException;

    /** Sends an encoded event message to the named receivers. */
    void sendEvent(String message, String[] names) throws RemoteException;
}
