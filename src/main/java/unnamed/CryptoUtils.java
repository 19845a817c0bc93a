package unnamed;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.util.Utils;

/**
 * Helpers of the SDK layer.
 */
public class CryptoUtils {

    /**
     * A failure that no retry by this app can mend: the agent will not activate it (the device is
     * not enrolled, or the app's keys were not accepted).
     */
    public static boolean isUnrecoverable(ActivationState status) {
        return status == ActivationState.MAAS_NOT_ENROLLED
                || status == ActivationState.SDK_NOT_ACTIVATED;
    }

    /**
     * An event's data for the agent, encrypted with the given key: the class name, then the data,
     * one a line. Null without a key.
     */
    public static String buildMessage(String key, IMaaS360Parcelable model) {
        String[] parts = Utils.writeToParcel(key, model);
        return parts == null ? null : parts[0] + "\n" + parts[1];
    }

    public static String encode(String key, IMaaS360Parcelable model) {
        return buildMessage(key, model);
    }

    public static String createPayload(String key, IMaaS360Parcelable model) {
        return buildMessage(key, model);
    }
}
