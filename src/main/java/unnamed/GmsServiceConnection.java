/*
 * Handles binding to a Google Play services broker for a Session. On connect it stores a broker on
 * the session under the session's lock, then reports success with the start id. The broker is the
 * local interface when the binder provides one, and otherwise a proxy wrapping the binder. On
 * disconnect it clears the broker and posts message 6 to the session's handler.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class GmsServiceConnection implements ServiceConnection {
	public final int connectionStartId;
	public final Session client;

	public GmsServiceConnection(Session client, int id) {
		this.client = client;
		this.connectionStartId = id;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// A null binder is reported as a failure with code 16 and leaves the broker unset.
		if (binder == null) {
			Session.notifyConnectionFailed(this.client, 16);
			return;
		}

		synchronized (Session.getLock(this.client)) {
			Session session = this.client;
			IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
			ServiceBroker broker;
			if (iInterface != null && iInterface instanceof ServiceBroker) {
				broker = (ServiceBroker) iInterface;
			} else {
				broker = new ServiceBrokerProxy(binder);
			}
			Session.setServiceBroker(session, broker);
		}

		this.client.onPostInitComplete(0, null, this.connectionStartId);
	}
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		synchronized (Session.getLock(this.client)) {
			Session.setServiceBroker(this.client, null);
		}
		Session session = this.client;
		int i = this.connectionStartId;
		Handler handler = session.handler;
		handler.sendMessage(handler.obtainMessage(6, i, 1));
	}
}
