package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

/**
 * A screen registered with ChangeNotifier, told when a source's data or settings have changed so
 * it can reload.
 */
public interface DocsUiCallbacks {
    void onDataChanged(DocsSource source);
}
