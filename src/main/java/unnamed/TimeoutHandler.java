/*
 * Handles two delayed-message kinds for a ConnectionSupervisor, each keyed by the ConnectionConfig
 * in msg.obj and run while holding the lock on the supervisor's record map. Message 0 drops a
 * record with no clients left, unbinding it first if it is bound. Message 1 treats a record still
 * in state 3 as timed out, logs it and reports a disconnect. Any other message returns false, so
 * the Handler's own handleMessage runs.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class TimeoutHandler implements Handler.Callback {
    public final ConnectionSupervisor supervisor;

    public TimeoutHandler(ConnectionSupervisor supervisor, SupervisorAccess access) {
        this.supervisor = supervisor;
    }


    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The lookup, unbind and removal run under one lock, so they happen as a single
                // step for any code that locks the same map.
                synchronized (ConnectionSupervisor.getConnectionRecords(this.supervisor)) {
                    ConnectionConfig config;
                    ServiceConnectionRecord record = (ServiceConnectionRecord) ConnectionSupervisor.getConnectionRecords(this.supervisor).get(config = (ConnectionConfig) msg.obj);

                    if (record != null && record.hasNoClients()) {
                        if (record.isBound()) {
                            record.unbind("GmsClientSupervisor");
                        }

                        // The record is removed even when it was not bound, as long as it has no
                        // clients.
                        ConnectionSupervisor.getConnectionRecords(this.supervisor).remove(config);
                    }
                }
                return true;

            case 1:
                synchronized (ConnectionSupervisor.getConnectionRecords(this.supervisor)) {
                    ConnectionConfig config;
                    ServiceConnectionRecord record = (ServiceConnectionRecord) ConnectionSupervisor.getConnectionRecords(this.supervisor).get(config = (ConnectionConfig) msg.obj);
                    if (record != null && record.getState() == 3) {
                        String valueOf = String.valueOf(config);
                        // 47 is the length of the fixed message prefix, so the builder is sized to
                        // fit it plus the config text; the new Exception only adds a stack trace
                        // to the log.
                        Log.e("GmsClientSupervisor", (new StringBuilder(47 + valueOf.length())).append("Timeout waiting for ServiceConnection callback ").append(valueOf).toString(), new Exception());
                        ComponentName componentName = record.getComponentName();
                        // Prefers the record's component name, then the config's own, and finally
                        // builds one from the config's package name with "unknown" as the class
                        // name.
                        if (componentName == null) {
                            componentName = config.getComponentName();
                        }

                        if (componentName == null) {
                            String packageName = config.getPackageName();
                            ClientHelper.checkNotNull(packageName);
                            componentName = new ComponentName(packageName, "unknown");
                        }
                        record.onServiceDisconnected(componentName);
                    }

                }
                return true;
        }

        return false;
    }
}
