package unnamed;

import android.content.Context;

import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.exception.MsalException;
import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALAuthResult;

import java.io.File;

/** Runs an interactive MSAL token request; its parameters carry the callback that ends it. */
public class AcquireTokenTask implements Runnable {
    private final Context context;
    private final File config;
    private final MsalClient msalClient;
    private final AcquireTokenParameters parameters;

    public AcquireTokenTask(Context context, File config, MsalClient msalClient, AcquireTokenParameters parameters) {
        this.context = context;
        this.config = config;
        this.msalClient = msalClient;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        try {
            MsalApps.open(context, config).acquireToken(parameters);
        } catch (MsalException | InterruptedException e) {
            if (msalClient != null) {
                msalClient.setResult(new MaaS360MSALAuthResult(null, e));
            }
        }
    }
}
