package unnamed;

import android.content.Intent;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

/**
 * Tells the app's own receivers that a document was added to a source, so lists and widgets
 * reload. The broadcast carries the source name and the new document's id.
 */
public class EventSender {

    public static final String DEFAULT_ACTION = "com.zalrenex.maas360.docs.DOCS_LIST_CHANGED";

    public final String action;
    public final String source;
    public final long docId;

    /**
     * @param action the broadcast action, or null for DOCS_LIST_CHANGED
     */
    public EventSender(String action, String source, long docId) {
        this.action = action != null ? action : DEFAULT_ACTION;
        this.source = source;
        this.docId = docId;
    }

    public void send() {
        Intent intent = new Intent(action);
        intent.putExtra("SOURCE", source);
        intent.putExtra("ITEM_ID", docId);
        IntentHelper.sendBroadcastToSelf(MaaS360DocsApplication.getInstance(), intent);
    }
}
