package com.zalrenex.maas360.android.control.docstore.utils;

import java.util.Map;

// Responsible for handling copy completion. The bool means success or failure
// When the copy is completed, it is the responsibility of the client listener
// to decide whether to open in editor or not based on the second bool parameter
// which signals whether the user had opted to open in editor once copying completed.
public interface IFileCopyTaskListener {
    /**
     * Called on the main thread from onPostExecute, with one entry per distinct CopyInfo.
     */
    public void onFileCopyComplete(Map<FileCopyTask.CopyInfo, Boolean> result, boolean openInEditor);
}
