package unnamed;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Reads what an item's restrictions mask (Share's flags, the primary mask) allows, and what a
 * source's secondary mask (its permission bits) allows.
 */
public class PermissionBits {

    /** Secondary mask: the item may be read. */
    public static final long SECONDARY_READ = 1;
    /** Secondary mask: the item may be written. */
    public static final long SECONDARY_WRITE = 2;
    /** Secondary mask: the item may be deleted. */
    public static final long SECONDARY_DELETE = 4;
    /** Secondary mask: the item may be moved or renamed. */
    public static final long SECONDARY_MOVE = 8;
    /** Secondary mask: no document may be created in the folder. */
    public static final long SECONDARY_CREATE_RESTRICTED = 32;
    /** Secondary mask: no folder may be created in the folder. */
    public static final long SECONDARY_FOLDER_RESTRICTED = 64;
    /** Secondary mask: the item is read-only. */
    public static final long SECONDARY_READ_ONLY = 128;

    /** Sharing restriction on document URLs, in the order of the config ordinal. */
    public enum ShareRestriction {
        RESTRICT_NONE,
        RESTRICT_UNAUTHENTICATED,
        RESTRICT_ALL
    }

    /** Same order as {@link ShareRestriction}. */
    public enum SharingRestriction {
        RESTRICT_NONE,
        RESTRICT_UNAUTHENTICATED,
        RESTRICT_ALL
    }

    /** Same order as {@link ShareRestriction}. */
    public enum UrlSharingRestriction {
        RESTRICT_NONE,
        RESTRICT_UNAUTHENTICATED,
        RESTRICT_ALL
    }

    private static boolean isSet(long mask, long flag) {
        return (mask & flag) == flag;
    }

    public static boolean canSaveToDevice(long restrictionsMask) {
        return (restrictionsMask & Share.FLAG_SAVE_TO_DEVICE) != 0;
    }

    // ---- primary (restrictions) mask ----

    public static boolean requiresPassword(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_REQUIRES_PASSWORD);
    }

    public static boolean requiresAuthentication(long restrictionsMask) {
        return requiresPassword(restrictionsMask);
    }

    public static boolean isAuthRequired(long restrictionsMask) {
        return requiresPassword(restrictionsMask);
    }

    public static boolean requiresWifi(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_DOWNLOAD_ONLY_ON_WIFI);
    }

    public static boolean isRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
    }

    public static boolean isAllowed(long restrictionsMask) {
        return !isRestricted(restrictionsMask);
    }

    public static boolean hasRestrictions(long restrictionsMask) {
        return restrictionsMask != 0;
    }

    public static boolean isEncrypted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
    }

    public static boolean isEnforceWpr(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
    }

    public static boolean isShareRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
    }

    public static boolean isShareFileRestricted(long restrictionsMask) {
        return isShareRestricted(restrictionsMask);
    }

    public static boolean isShareAllowed(long restrictions, long restrictionsMask) {
        return !isShareRestricted(restrictions) && !isShareRestricted(restrictionsMask);
    }

    public static boolean isOpenInRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
    }

    public static boolean isAppOnlyShare(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_ALLOW_WHITELISTED_APPS);
    }

    public static boolean isSecureMailRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_SECURE_MAIL);
    }

    public static boolean isCopyPasteRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_COPY_PASTE);
    }

    public static boolean isCopyRestricted(long restrictionsMask) {
        return isCopyPasteRestricted(restrictionsMask);
    }

    public static boolean isDownloadRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_USER_SYNC);
    }

    public static boolean isClearRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_DELETE_AFTER_DOWNLOAD);
    }

    public static boolean isMoveRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EDIT);
    }

    public static boolean isRenameRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EDIT);
    }

    public static boolean isAddToFolderRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EDIT);
    }

    public static boolean isRemoveFromFolderRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_DELETE);
    }

    public static boolean isDeleteRestricted(long restrictionsMask, long secondaryMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_DELETE)
                || (secondaryMask != 0 && !isSet(secondaryMask, SECONDARY_DELETE));
    }

    public static boolean isEditRestricted(long restrictionsMask, long secondaryMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EDIT) || isReadOnly(secondaryMask);
    }

    public static boolean isSaveRestricted(long restrictionsMask) {
        return !canSaveToDevice(restrictionsMask);
    }

    public static boolean isSaveRestricted(long restrictionsMask, long secondaryMask) {
        return isSaveRestricted(restrictionsMask) || isEditRestricted(restrictionsMask, secondaryMask);
    }

    public static boolean isPrintRestricted(long restrictionsMask, long localMask) {
        return isFullyRestricted(restrictionsMask, localMask)
                || isSet(restrictionsMask, Share.FLAG_RESTRICT_COPY_PASTE);
    }

    public static boolean isFullyRestricted(long restrictionsMask, long localMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EXPORT) || hasLocalRestriction(restrictionsMask, localMask);
    }

    public static boolean isImportRestricted(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EDIT);
    }

    public static boolean isImportRestricted(long restrictionsMask, long secondaryMask) {
        return isImportRestricted(restrictionsMask) || isCreateRestricted(secondaryMask);
    }

    public static boolean isCameraRestricted(long restrictionsMask) {
        return isImportRestricted(restrictionsMask);
    }

    public static boolean isCameraImportRestricted(long restrictionsMask) {
        return isCameraRestricted(restrictionsMask);
    }

    public static boolean isGalleryRestricted(long restrictionsMask) {
        return isImportRestricted(restrictionsMask);
    }

    public static boolean isGalleryImportRestricted(long restrictionsMask) {
        return isGalleryRestricted(restrictionsMask);
    }

    /** Packages a restricted item may go to: the allowed list, when the mask lets listed apps in. */
    public static Set<String> getAllowedPackages(long restrictionsMask) {
        if (!isAppOnlyShare(restrictionsMask)) {
            return Collections.emptySet();
        }
        Set<String> packages = AppSettings.getInstance().getAllowedPackages();
        return packages == null ? Collections.<String>emptySet() : packages;
    }

    /** File types a restricted item may be brought in as, when the mask lets listed apps in. */
    public static List<String> getAllowedTypes(long restrictionsMask) {
        if (!isAppOnlyShare(restrictionsMask)) {
            return new ArrayList<String>();
        }
        Set<String> types = AppSettings.getInstance().getAllowedExtensions();
        return types == null ? new ArrayList<String>() : new ArrayList<String>(types);
    }

    /** Data loss prevention: export restriction on the mask or any bit of the local mask. */
    public static boolean hasDlpRestriction(long restrictionsMask, long localMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EXPORT) || localMask != 0;
    }

    public static boolean hasLocalRestriction(long restrictionsMask, long localMask) {
        return localMask != 0 || isSet(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
    }

    public static boolean hasFirstRestriction(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
    }

    public static boolean hasSecondRestriction(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_COPY_PASTE);
    }

    public static boolean hasThirdRestriction(long restrictionsMask) {
        return isSet(restrictionsMask, Share.FLAG_RESTRICT_SECURE_MAIL);
    }

    // ---- secondary (permission) mask ----

    public static boolean canRead(long secondaryMask) {
        return isSet(secondaryMask, SECONDARY_READ);
    }

    public static boolean canWrite(long secondaryMask) {
        return isSet(secondaryMask, SECONDARY_WRITE);
    }

    public static boolean isReadOnly(long secondaryMask) {
        return isSet(secondaryMask, SECONDARY_READ_ONLY);
    }

    public static boolean isEditBlocked(long secondaryMask) {
        return isCreateRestricted(secondaryMask);
    }

    public static boolean isWritable(long secondaryMask) {
        return !isReadOnly(secondaryMask) && !isCreateRestricted(secondaryMask);
    }

    public static boolean isWriteRestricted(long secondaryMask) {
        return isReadOnly(secondaryMask) || isCreateRestricted(secondaryMask);
    }

    public static boolean isCreateRestricted(long secondaryMask) {
        return isSet(secondaryMask, SECONDARY_CREATE_RESTRICTED);
    }
}
