package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

/**
 * 
 * The Device Id provider.
 *
 */
public class DeviceIdProvider {
    
    public String cachedDeviceId;
    public static DeviceIdProvider instance;
    public static String TAG = DeviceIdProvider.class.toString();
    
    /**
     * 
     * @return An instance of Device Id provider.
     */
    public static DeviceIdProvider getInstance() {
        if (instance == null) {
            instance = new DeviceIdProvider();
        }
        return instance;
    }
    
    /**
     * Computed from the Android id and a number obtained for the given subscription,
     * and cached after the first call.
     * @return the device id
     */
    public String getDeviceId(Context context, int subscription) {
    	// Computed only once. Later calls return the cached value even when context or
    	// subscription differ.
    	if (cachedDeviceId == null) {
    		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    		String imei = Integer.toString(device.DeviceIdSource.getIdNumber(context, subscription));
    		final byte[] digest = Hasher.hash(imei, androidId);
    		// Flag 0 is Base64.DEFAULT, whose output ends with a line break.
    		cachedDeviceId = Base64.encodeToString(digest, 0);
    	}
    	return cachedDeviceId;
    }
}
