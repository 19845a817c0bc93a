package unnamed;

import android.content.Context;

import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.io.File;

/** Runs an interactive MSAL token request; its parameters carry the callback that ends it. */
public class AcquireTokenTask implements Runnable {
    private final Context context;
    private final File config;
    private final AcquireTokenParameters parameters;

    /** The waiting client hears the outcome through the parameters' callback (LoginCallback). */
    public AcquireTokenTask(Context context, File config, MsalClient msalClient, AcquireTokenParameters parameters) {
        this.context = context;
        this.config = config;
        this.parameters = parameters;
    }

    /**
     * Runs on the main thread (the sign-in screen's onCreate), where MSAL creates its client only
     * through a listener; a failure to create it ends the request through the callback.
     */
    @Override
    public void run() {
        PublicClientApplication.createMultipleAccountPublicClientApplication(context, config,
                new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(IMultipleAccountPublicClientApplication app) {
                        app.acquireToken(parameters);
                    }

                    @Override
                    public void onError(MsalException e) {
                        parameters.getCallback().onError(e);
                    }
                });
    }
}
