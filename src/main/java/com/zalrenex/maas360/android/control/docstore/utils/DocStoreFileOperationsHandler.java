/*
 * Picks a root directory for storing a doc source's files, either under the app's private files
 * directory or under the external storage root, creates it with permissions "775", and then
 * creates single-level subdirectories inside it. The source-based constructor gets the directory
 * name from the source's operation worker. If no worker is found or the name is null, context and
 * rootDir stay null, and createDirectory then resolves dirName with no parent directory.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.content.Context;
import android.os.Environment;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.factories.DocsOperationWorkerFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.utilities.FilePermissionUtils;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;

/** 
 * This class creates the root directory for storing Docs of a source, either in the application internal storage or in external storage. It also provides a method to create sub-directories within the root directory.
 * 
 * 
 */
public class DocStoreFileOperationsHandler {

    private static final String logger = DocStoreFileOperationsHandler.class.getSimpleName();

    private Context context = null;
    private File rootDir = null;

    public DocStoreFileOperationsHandler(Context context, DocsConstants.Source source, boolean createInExtLoc) {

        IDocsOperationWorker opWorker = DocsOperationWorkerFactory
                .getOperationWorker(source, context);
        if (opWorker != null) {
            String rootDirName = opWorker.getDirectoryForSource();
            initialize(context, rootDirName, createInExtLoc);
        } else {
            // In this case nothing is initialized and rootDir stays null.
            Maas360Logger.e(logger, "Operation Worker not found for Source: " + source);
        }
    }

    public DocStoreFileOperationsHandler(Context context, String rootDirName, boolean createInExtLoc) {
        initialize(context, rootDirName, createInExtLoc);
    }

    private void initialize(Context context, String rootDirName, boolean createInExtLoc) {
        // A null name leaves both context and rootDir unset.
        if (rootDirName != null) {
            this.context = context;
            if (createInExtLoc) {
                initExtRootDir(rootDirName);
            } else {
                initRootDir(rootDirName);
            }
        }
    }

    private void initRootDir(String rootDirName) {
        File appFilesDir = context.getFilesDir();
        rootDir = new File(appFilesDir, rootDirName);
        doCreateDirectory(rootDir);
    }

    /**
     * The new directory is created in rootDir and returned; if it already exists, its permissions
     * are still set to "775".
     */
    public File createDirectory(String dirName) {
        File dir = new File(rootDir, dirName);
        doCreateDirectory(dir);
        return dir;
    }

    private void doCreateDirectory(File dir) {
        // mkdir creates only the last path element, so the parent must already exist; its result
        // is ignored, so an existing directory is accepted.
        dir.mkdir();
        FilePermissionUtils.setFilePermissions("775",
                dir.getAbsolutePath());
    }

	private void initExtRootDir(String rootDirName) {
        File extDir = Environment.getExternalStorageDirectory();
        rootDir = new File(extDir, rootDirName);
        doCreateDirectory(rootDir);
    }

}
