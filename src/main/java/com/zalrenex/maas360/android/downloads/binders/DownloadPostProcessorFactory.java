/*
 * Declares a factory method for an IDownloadPostProcessor, taking a file path and two tags.
 */
package com.zalrenex.maas360.android.downloads.binders;

public class DownloadPostProcessorFactory {
	public IDownloadPostProcessor getPostProcessor(String downloadFilePath, String tag, String sourceTag) {
		throw new RuntimeException("Not implemented");
	}
}
