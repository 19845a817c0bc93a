/*
 * Installs and removes process-wide hooks according to AnalyticsConfig: a default
 * uncaught-exception handler, activity lifecycle callbacks on the Application, and, for network
 * monitoring, a wrapped default HTTPS socket factory. registerEventHandlers keeps each installed
 * object in a field. unregisterEventHandlers uses those fields to restore the previous handler and
 * factory, so it only undoes what the same instance registered, and only for features the settings
 * still enable.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class EventHandlerRegistrar {
    public static final String LOG_TAG = "Mp";
    /**
     * Must be the Application instance when lifecycle tracking is enabled, because both register
     * and unregister cast it.
     */
    public Context context;

    public AnalyticsConfig settings;
    public ActivityLifecycleTracker lifecycleCallbacks = null;
    public CrashHandler uncaughtHandler = null;
    public ShareRangeListener networkMonitor = null;
    /**
     * Default factory captured before wrapping and restored on unregister; null until network
     * monitoring is registered.
     */
    public SSLSocketFactory defaultSslFactory = null;

    public EventHandlerRegistrar(final Context context, final AnalyticsConfig settings) {
        this.context  = context;
        this.settings = settings;
    }

    public void registerEventHandlers() {
        Logger3.info(LOG_TAG, "Registering Event Handlers");
        if(this.settings.isCrashHandlingEnabled()) {
            this.uncaughtHandler = new CrashHandler();
            // Replaces the process-wide handler; unregister puts back whatever CrashHandler
            // reports as the previous one.
            Thread.setDefaultUncaughtExceptionHandler(this.uncaughtHandler);
        }

        if(this.settings.isLifecycleTrackingEnabled()) {
            this.lifecycleCallbacks = new ActivityLifecycleTracker();
            ((Application)context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        try {
            if (this.settings.isNetworkMonitoringEnabled()) {
                this.networkMonitor = new TimingCallback();
                defaultSslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
                // On API 27 and above the monitor is still created and the default factory
                // recorded, but the global factory is not replaced, so restoring it later sets the
                // same factory back.
                if (Build.VERSION.SDK_INT < 27) {
                    // Wrap the global socket factory only on API levels below 27
                    HttpsURLConnection.setDefaultSSLSocketFactory(new MonitoringSslSocketFactory(defaultSslFactory, networkMonitor));
                }
            }
        } catch (Exception e) {
            // Failures here, Errors included, are only logged, so the crash and lifecycle hooks
            // installed above stay in place.
            Logger3.error(LOG_TAG, e, "Exception while registering network event handlers");
        }catch(Error e){
            Logger3.error(LOG_TAG, e, "Error while registering network event handlers");
        }
    }

    public void unregisterEventHandlers() {
        Logger3.info(LOG_TAG, "UnRegistering Event Handlers");
        if(this.settings.isCrashHandlingEnabled() && this.uncaughtHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(this.uncaughtHandler.getPreviousHandler());
        }

        if(this.settings.isLifecycleTrackingEnabled() && this.lifecycleCallbacks != null) {
            ((Application)context).unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }

        // unregister network handler
        if (this.settings.isNetworkMonitoringEnabled() && this.networkMonitor != null) {
            // Nothing else is undone for the monitor; the captured factory is restored only if one
            // was recorded.
            if (this.defaultSslFactory != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(this.defaultSslFactory);
            }
        }
    }

}
