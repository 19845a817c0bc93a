/*
 * Single factory method, create, which takes three strings and is typed to return a download
 * post-processor.
 */
package unnamed;

import com.zalrenex.maas360.android.downloads.binders.IDownloadPostProcessor;

public class ResultProvider {
    public IDownloadPostProcessor create(final String paramKey, final String mtd, final String arg) {
        throw null;
    }
}
