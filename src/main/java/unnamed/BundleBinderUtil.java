/*
 * Stores an IBinder in a Bundle under the given key.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

@Deprecated
public final class BundleBinderUtil {

	public static void putBinder(Bundle bundle, String key, IBinder binder) {
		bundle.putBinder(key, binder);
	}
}
