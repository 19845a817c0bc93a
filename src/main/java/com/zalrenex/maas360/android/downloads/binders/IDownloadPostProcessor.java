/*
 * Declares one process method returning a boolean.
 */
package com.zalrenex.maas360.android.downloads.binders;

public interface IDownloadPostProcessor {
	public boolean process();
}
