/*
 * Tracks one service binding and passes its connect and disconnect callbacks on to every
 * registered client connection. bindService starts the bind through the owner's connection tracker
 * and schedules a delayed message keyed by serviceKey; onServiceConnected, onServiceDisconnected
 * and unbindService remove that message. The callbacks update binder, componentName and state
 * under the owner's lock, while addConnection and removeConnection take no lock themselves.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A connection record for a bound service: either a record of a remote service made by a factory (the first
 * constructor), or one binding shared by many client connections (the second constructor), whose state is 2 when
 * unbound, 3 while binding and 1 once connected.
 */
public final class ServiceConnectionRecord implements ServiceConnection, BoundServiceRecord {

    /**
     * owner and serviceKey stay null and state stays 0 here, so the binding methods, which read
     * them, need a record from the second constructor.
     */
    public ServiceConnectionRecord(
        ServiceInterfaceFactory serviceInterfaceFactory,
        RemoteService remoteService,
        ComponentName componentName
    ) {
        this.serviceInterfaceFactory = serviceInterfaceFactory;
        this.remoteService = remoteService;
        this.componentName = componentName;
        this.owner = null;
        this.serviceKey = null;

    }

    public final Object lock = new Object();
    public final ServiceInterfaceFactory serviceInterfaceFactory;
    public final RemoteService remoteService;
    /**
     * Set by the first constructor and replaced by each connect or disconnect callback.
     */
    public ComponentName componentName;

    public IBinder getBinder() {
        // A factory-made record asks remoteService for its binder on every call instead of caching it; a shared
        // binding gives the binder it was connected with.
        return remoteService != null ? remoteService.asBinder() : binder;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public final ServiceConnectionSupervisor owner;
    public final ServiceKey serviceKey;
    public IBinder binder;
    /**
     * Maps each client connection to the connection that receives the callbacks; adding an equal
     * key again replaces its target.
     */
    public final Map connections = new HashMap<>();
    public int state;
    public boolean bound;

    public ServiceConnectionRecord(ServiceConnectionSupervisor owner, ServiceKey serviceKey) {
        this.owner = owner;
        this.serviceKey = serviceKey;
        this.serviceInterfaceFactory = null;
        this.remoteService = null;
        state = 2;
    }

    public final int getState() {
        return state;
    }

    /**
     * Adding a connection does not replay onServiceConnected to it, even if the service is already
     * connected.
     */
    public final void addConnection(ServiceConnection serviceConnection, ServiceConnection connection, String host) {
        connections.put(serviceConnection, connection);
    }

    public final void bindService(String host, Executor executor) {
        // State 3 is set first, so a rejected bind below returns it to 2.
        state = 3;
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        // When BuildVersions.isAtLeastS() holds, the current VM policy is relaxed to permit unsafe
        // intent launches for the bind; the finally block restores the saved policy in every case.
        if (BuildVersions.isAtLeastS()) {
            StrictMode.setVmPolicy((new android.os.StrictMode.VmPolicy.Builder(vmPolicy)).permitUnsafeIntentLaunch().build());
        }
        try {
            // bound records whether the tracker accepted the bind; the intent is built from
            // serviceKey with the owner's context.
            boolean success = ServiceConnectionSupervisor.getConnectionTracker(owner).bindService(ServiceConnectionSupervisor.getContext(owner), host, serviceKey.buildIntent(ServiceConnectionSupervisor.getContext(owner)), this, 4225, executor);
            bound = success;
            if (bound) {
                // A message with what 1 and serviceKey as object is posted after the owner's bind
                // timeout; removeMessages with the same pair cancels it.
                Message bindIt = ServiceConnectionSupervisor.getHandler(owner).obtainMessage(1, serviceKey);
                ServiceConnectionSupervisor.getHandler(owner).sendMessageDelayed(bindIt, ServiceConnectionSupervisor.getBindTimeoutMillis(owner));
            } else {
                state = 2;
                // Even a rejected bind is followed by an unbind; an IllegalArgumentException from
                // it is ignored.
                try {
                    ServiceConnectionSupervisor.getConnectionTracker(owner).unbindService(ServiceConnectionSupervisor.getContext(owner), this);
                } catch (IllegalArgumentException illegalArgumentException) {
                    /*err ignored*/
                }
            }
            return;
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    public final void removeConnection(ServiceConnection serviceConnection, String host) {
        connections.remove(serviceConnection);
    }

    public final void unbindService(String host) {
        // The pending delayed message is removed before unbinding so it is not handled for a
        // binding that is gone.
        ServiceConnectionSupervisor.getHandler(owner).removeMessages(1, serviceKey);
        ServiceConnectionSupervisor.getConnectionTracker(owner).unbindService(ServiceConnectionSupervisor.getContext(owner), this);
        bound = false;
        state = 2;
    }

    public final boolean hasConnection(ServiceConnection serviceConnection) {
        return connections.containsKey(serviceConnection);
    }

    public final boolean hasNoConnections() {
        return connections.isEmpty();
    }

    public final boolean isBound() {
        return bound;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // Removing the delayed message first means it is not handled once the service has
        // connected.
        synchronized (ServiceConnectionSupervisor.getLock(owner)) {
            ServiceConnectionSupervisor.getHandler(owner).removeMessages(1, serviceKey);
            this.binder = binder;
            this.componentName = componentName;

            // Every client gets the same componentName and binder before state becomes 1.
            for (ServiceConnection connection : (Collection<ServiceConnection>) connections.values()) {
                connection.onServiceConnected(componentName, binder);
            }

            state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (ServiceConnectionSupervisor.getLock(owner)) {
            ServiceConnectionSupervisor.getHandler(owner).removeMessages(1, serviceKey);
            // Clearing binder makes getBinder return null until the next connect.
            binder = null;
            this.componentName = componentName;

            for (ServiceConnection connection : (Collection<ServiceConnection>) connections.values()) {
                connection.onServiceDisconnected(componentName);
            }

            state = 2;
        }
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        // A dead binding is handled exactly like a disconnect, so clients get
        // onServiceDisconnected and state returns to 2.
        onServiceDisconnected(componentName);
    }
}
