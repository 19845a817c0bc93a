package unnamed;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.io.File;

/**
 * Directory to download a Doc. Directory is dependent on
 * the download source.
 *
 */
public class DocsDirectory {

    public File directory = null;
    public Context context = null;

    public static final String TAG = DocsDirectory.class.getSimpleName();

    /**
     * Constructor
     * @param context Context
     * @param dlSrc Download Source
     */
    public DocsDirectory(Context context, DocsConstants.DocsSource dlSrc) {
        // With no worker for the source, directory and context stay null.
        DocumentUpdater docsOperationWorker = ShareLinkProvider.getDocumentUpdater(dlSrc, context);
        if (docsOperationWorker != null) {
            init(context, docsOperationWorker.getDirectoryForSource());
        } else {
            Logger.warn(TAG, "Operation Worker not found for Source: " + dlSrc);
        }

    }

    /**
     * Constructor
     */
    public DocsDirectory(Context context, String dirName) {
        init(context, dirName);
    }

    /**
     * Resolve fully qualified file path for document
     * @param filePath Raw document file path
     * @return {@code File} object with the resolved document path
     */
    public File resolveFile(String filePath) {
        File file = new File(directory, filePath);
        prepareDirectory(file);
        return file;
    }

    /**
     * Prepare the directory for the specified file
     * @param file File for which prepare a directory
     */
    public final void prepareDirectory(File file) {
        // mkdir makes only the last path level, and its result is ignored, so an existing
        // directory raises no error.
        file.mkdir();

        EventLogger.logEvent("775", file.getAbsolutePath());
    }

    /**
     * Sets the specific directory for downloads.
     */
    public final void setDirectory(String dirName) {
        // The download directory always sits under the app's private files directory.
        File dir = context.getFilesDir();
        directory = new File(dir, dirName);
        prepareDirectory(directory);
    }

    public final void init(Context context, String directoryPath) {
        // A null path leaves directory and context unchanged.
        if (directoryPath != null) {
            this.context = context;
            setDirectory(directoryPath);
        }
    }
}
