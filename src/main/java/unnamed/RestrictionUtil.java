package unnamed;

import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;

import java.util.ArrayList;
import java.util.Set;

/**
 * Document restriction checks for the docs list, read from an item's primary (restrictions) and
 * secondary (actions) bit masks. The checks themselves are DocRestrictionHelper's, which also
 * applies the workplace policy where the item enforces it.
 */
public class RestrictionUtil {

    /** Adding items to the folder (upload) is restricted. */
    public static boolean isRestricted(long secondaryMask) {
        return DocRestrictionHelper.isRestrictUpload(secondaryMask);
    }

    public static boolean isDownloadRestricted(long secondaryMask) {
        return DocRestrictionHelper.isRestrictDownload(secondaryMask);
    }

    /** The item is password protected and needs authentication before it is opened. */
    public static boolean requiresAuth(long primaryMask) {
        return DocRestrictionHelper.requiresPassword(primaryMask);
    }

    public static boolean isShareRestricted(long primaryMask) {
        return DocRestrictionHelper.isDocRestrictExport(primaryMask);
    }

    public static boolean isShareFileRestricted(long primaryMask) {
        return DocRestrictionHelper.isDocRestrictExport(primaryMask);
    }

    public static boolean isCopyPasteRestricted(long primaryMask) {
        return DocRestrictionHelper.isRestrictCopyPaste(primaryMask);
    }

    /**
     * Printing follows the workplace policy of the item; the local bit mask carries no print
     * restriction of its own.
     */
    public static boolean isPrintRestricted(long primaryMask, long localBitMask) {
        return DocRestrictionHelper.isRestrictPrint(primaryMask);
    }

    public static Set<String> getWhitelistedDocTypes(long primaryMask) {
        return DocRestrictionHelper.getWhitelistedDocTypes(primaryMask);
    }

    public static ArrayList<String> getWhitelistedApps(long primaryMask) {
        return DocRestrictionHelper.getWhitelistApps(primaryMask);
    }

    public static boolean isSecureEmailRestricted(long primaryMask) {
        return DocRestrictionHelper.isRestrictSecureMail(primaryMask);
    }

    public static boolean isWorkplaceEnforced(long primaryMask) {
        return DocRestrictionHelper.enforceWorkplaceSettings(primaryMask);
    }
}
