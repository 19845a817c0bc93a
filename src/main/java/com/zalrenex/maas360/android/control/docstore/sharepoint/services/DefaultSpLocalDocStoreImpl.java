package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import android.content.Context;

import java.io.File;

import unnamed.EventLogger;

/**
 * The default implementation which indicates the storage area being used
 * presently is the app's internal storage
 */
public class DefaultSpLocalDocStoreImpl implements SharepointLocalDocStore {
    /** The context. */
    private Context context = null;

    /** The root dir. */
    private File rootDir = null;

    /**
     * Instantiates a new default sp local doc store impl.
     *
     * @param context the context
     */
    public DefaultSpLocalDocStoreImpl(Context context) {
        super();
        this.context = context;
        initRootDir();
    }

    /**
     * Inits the root dir.
     */
    private void initRootDir() {
        // If the directory already exists, mkdir returns false and is ignored, so this runs safely
        // on every construction.
        File filesDir = context.getFilesDir();
        rootDir = new File(filesDir, "sharepoint");
        rootDir.mkdir();
        EventLogger.chmod("775", rootDir.getAbsolutePath());
    }

    @Override
    public File createDirectory(String path) {
        // The path is resolved under the sharepoint root. mkdir creates only the last segment, so
        // parent folders must already exist.
        File dir = new File(rootDir, path);
        dir.mkdir();
        EventLogger.chmod("775", dir.getAbsolutePath());
        return dir;
    }
}
