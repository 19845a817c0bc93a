/*
 * Builds one shared ImageLoader on first use, with a disk cache in the app's cache directory. Once
 * built, the instance is reused and the context argument is ignored.
 */
package unnamed;

import android.content.Context;

public final class ImageLoaderHolder {
    public static ImageLoader instance;

    /**
     * Synchronization keeps concurrent first callers from each building their own loader.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            ImageLoaderBuilder builder = new ImageLoaderBuilder(null);
            CacheFactory cacheFactory = new CacheFactory(StorageUtils.getCacheDirectory(context));
            builder.setCacheFactory(cacheFactory);
            instance = builder.build();
        }
        return instance;
    }
}
