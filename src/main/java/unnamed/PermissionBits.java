package unnamed;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

/**
 * Reads what an item's restrictions mask (Share's flags) allows.
 */
public class PermissionBits {

    public static boolean canSaveToDevice(long restrictionsMask) {
        return (restrictionsMask & Share.FLAG_SAVE_TO_DEVICE) != 0;
    }
}
