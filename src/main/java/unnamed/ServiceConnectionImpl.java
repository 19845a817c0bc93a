package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection that logs connection changes and hands them to the owner's handler.
 */
public final class ServiceConnectionImpl implements ServiceConnection {

	/**
	 * Owner that is notified when the service is bound or unbound.
	 */
	public final ServiceConnectionManager owner;

	public ServiceConnectionImpl(ServiceConnectionManager owner, BindMarker marker) {
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		ServiceConnectionManager.getLogger(owner).log("ServiceConnectionImpl.onServiceConnected(%s)", name);
		// Both callbacks only log and post, so the real handling runs on the owner's handler, in
		// posting order.
		owner.getHandler().post(new ServiceConnectedTask(this, service));
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		ServiceConnectionManager.getLogger(owner).log("ServiceConnectionImpl.onServiceDisconnected(%s)", name);
		owner.getHandler().post(new ServiceDisconnectedTask(this));
	}
}
