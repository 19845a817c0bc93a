/*
 * An event handler tied to FIRST_PARTY_APP_UPGRADE_COMPLETE. On each handle call it wraps the
 * current wall-clock time in milliseconds in an SSO time model. It builds a message from that
 * model with the key alias and sends it to the constructor's names. The names array is stored as
 * given; appPrefs is not read.
 */
package unnamed;

import android.os.RemoteException;

import com.zalrenex.maas360.android.ipc.model.Event;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SSOTime;

public class SsoTimeNotifier extends EventHandler {

    public final String[] names;

    public SsoTimeNotifier(String[] names) {
        this.names = names;
    }

    @Override
    public void handle(AppPreferences appPrefs, String keyAlias,
                                       GatewayCallback appservice) throws RemoteException {
        long currentTime = System.currentTimeMillis();

        MaaS360SSOTime ssotime = new MaaS360SSOTime(currentTime);

        appservice.sendEvent(CryptoUtils.buildMessage(keyAlias, ssotime), this.names);
    }

    @Override
    public Event getEvent() {
        return Event.FIRST_PARTY_APP_UPGRADE_COMPLETE;
    }
}
