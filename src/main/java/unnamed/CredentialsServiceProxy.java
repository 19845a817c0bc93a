package unnamed;

import android.os.IBinder;

/**
 * Proxy to the remote Credentials service, used when the service binder lives in another process.
 */
public final class CredentialsServiceProxy extends BinderProxyBase {
    public CredentialsServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
    }
}
