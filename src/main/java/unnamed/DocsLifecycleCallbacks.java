package unnamed;

import java.util.Map;

/**
 * Told by FileCopyTask when copying files into the docstore has finished. The map holds each
 * item with whether it was copied.
 */
public interface DocsLifecycleCallbacks {
    void onCopyFinished(Map<FileCopyTask.FileCopyItem, Boolean> items, boolean openInEditor);
}
