package unnamed;

import android.content.Intent;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

/**
 * Tells the screen on show that a source's data changed. One screen is registered at a time,
 * with the source it shows; every change is also broadcast as DOCS_LIST_CHANGED (the widget
 * reloads on it).
 */
public class ChangeNotifier {

    public static final String TAG = "ChangeNotifier";

    private static ChangeNotifier instance;

    private DocsSource source;

    private DocsUiCallbacks listener;

    public static synchronized ChangeNotifier getInstance() {
        if (instance == null) {
            instance = new ChangeNotifier();
        }
        return instance;
    }

    /**
     * Registering replaces the earlier screen and its source.
     */
    public synchronized void register(DocsSource source, DocsUiCallbacks listener) {
        this.source = source;
        this.listener = listener;
    }

    public synchronized void unregister() {
        this.source = null;
        this.listener = null;
    }

    /**
     * A SHARE_POINT change also reaches a screen showing INTERNAL_SHARE_POINT.
     */
    public void notifyChange(DocsSource changed) {
        Logger3.debug(TAG, "Data changed for " + changed);
        DocsUiCallbacks current;
        synchronized (this) {
            current = (changed == source || (changed == DocsSource.SHARE_POINT
                    && source == DocsSource.INTERNAL_SHARE_POINT)) ? listener : null;
        }
        if (current != null) {
            current.onDataChanged(changed);
        }
        MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
        if (application != null) {
            application.sendBroadcast(new Intent("com.zalrenex.maas360.docs.DOCS_LIST_CHANGED").setPackage(application.getPackageName()));
        }
    }

    public void notifyChanged(DocsSource changed) {
        notifyChange(changed);
    }

    public void notifySourceChanged(DocsSource changed) {
        notifyChange(changed);
    }
}
