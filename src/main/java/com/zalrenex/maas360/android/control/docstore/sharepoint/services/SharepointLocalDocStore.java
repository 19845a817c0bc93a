/*
 * Abstracts creating a named local directory, returned as a File.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import java.io.File;

public interface SharepointLocalDocStore {
    File createDirectory(String name);
}
