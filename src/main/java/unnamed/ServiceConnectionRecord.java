package unnamed;

import android.content.ComponentName;
import android.os.IBinder;

/** A connection record for a bound service. */
public final class ServiceConnectionRecord {

    public ServiceConnectionRecord(
        ServiceInterfaceFactory serviceInterfaceFactory,
        RemoteService remoteService,
        ComponentName componentName
    ) {
        this.serviceInterfaceFactory = serviceInterfaceFactory;
        this.remoteService = remoteService;
        this.componentName = componentName;

    }

    /**
     * A public monitor for callers; nothing in this class synchronizes on it.
     */
    public final Object lock = new Object();
    public final ServiceInterfaceFactory serviceInterfaceFactory;
    public final RemoteService remoteService;
    public final ComponentName componentName;

    public IBinder getBinder() {
        // Asks remoteService for its binder on every call instead of caching it.
        return remoteService.asBinder();
    }

    public ComponentName getComponentName() {
        return componentName;
    }

}
