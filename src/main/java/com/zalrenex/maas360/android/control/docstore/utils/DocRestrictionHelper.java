package com.zalrenex.maas360.android.control.docstore.utils;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.util.ArrayList;
import java.util.Set;

/**
 * DocRestrictionHelper - Helper to check the usability of various flags of doc restrictions.
 * 
 * 
 */
public class DocRestrictionHelper {

    /**
     * 
     * DocURLSharingRestriction. indicates the restriction on sharing URLs
     * 
     * 
     */
    public enum DocURLSharingRestriction {
        RESTRICT_NONE,
        RESTRICT_UNAUTHENTICATED,
        RESTRICT_ALL
    }

    /**
     * Whether the Doc is restricted for doc export
     * @param bitmask restriction settings
     * @return true , if Doc restricted for Doc export, otherwise false.
     */
    public static boolean isDocRestrictExport(long bitmask) {
        boolean isRestrictExport = false;
        if (enforceWorkplaceSettings(bitmask)) {
            boolean isRestrictExportByPolicy;
            try {
                isRestrictExportByPolicy = !MaaS360SDK.getPolicy().isSaveAsAllowed();
            } catch (MaaS360SDKNotActivatedException e) {
                // If the SDK is not activated, export is treated as restricted by policy.
                isRestrictExportByPolicy = true;
            }
            boolean isRestrictExportBySharedDoc = isSetInSettingsBitMask(bitmask, Share.FLAG_RESTRICT_EXPORT);
            isRestrictExport = isRestrictExportByPolicy || isRestrictExportBySharedDoc;
        } else {
            isRestrictExport = DocRestrictionHelper.isSetInSettingsBitMask(
                    bitmask, Share.FLAG_RESTRICT_EXPORT);
        }
        return isRestrictExport;
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @return true , if download is only On Wi-Fi , otherwise false.
     */
    public static boolean isDocDownloadOnWifiOnly(long bitmask) {
        return isSetInSettingsBitMask(bitmask, Share.FLAG_DOWNLOAD_ONLY_ON_WIFI);
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @return true , if the doc has to be download automatically, otherwise false.
     */
    public static boolean isAutoDownload(long bitmask) {
        return isSetInSettingsBitMask(bitmask, Share.FLAG_DOWNLOAD_AUTOMATICALLY);
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @return true , if the restrict-delete-after-download flag is set, otherwise false.
     */
    public static boolean isRestrictDeleteAfterDownload(long bitmask) {
        return isSetInSettingsBitMask(bitmask, Share.FLAG_RESTRICT_DELETE_AFTER_DOWNLOAD);
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @param secondaryBitmask
     *            Doc Actions
     * @return true if edit restricted
     */
    public static boolean isRestrictEdit(long bitmask, long secondaryBitmask) {
        boolean isRestrictEdit;
        boolean isSecureEditorEnabled = false;
        try {
            isSecureEditorEnabled = MaaS360SDK.getPolicy().isSecureEditorEnabled();
        } catch (MaaS360SDKNotActivatedException e) {
            isSecureEditorEnabled = false;
        }
        isRestrictEdit = isSetInSettingsBitMask(bitmask, Share.FLAG_RESTRICT_EDIT)
                || !isSecureEditorEnabled
                || isSetInSettingsBitMask(secondaryBitmask, 8)
                || isSetInSettingsBitMask(secondaryBitmask, 256);
        return isRestrictEdit;
    }

    /**
     * @param secondaryBitmask
     *            Doc Actions
     * @return true if upload restricted,otherwise false.
     */
    public static boolean isRestrictUpload(long secondaryBitmask) {
        return isSetInSettingsBitMask(secondaryBitmask, 8);
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @param secondaryBitmask
     *            Doc Actions
     * @return true if delete restricted
     */
    public static boolean isRestrictDelete(long bitmask, long secondaryBitmask) {
        return isSetInSettingsBitMask(bitmask, Share.FLAG_RESTRICT_DELETE)
                || isSetInSettingsBitMask(secondaryBitmask, 1);
    }

    /**
     * @param secondaryBitmask
     *            Doc Actions
     * @return true if move restricted
     */
    public static boolean isRestrictMove(long secondaryBitmask) {
        return isSetInSettingsBitMask(secondaryBitmask, 4);
    }

    /**
     * @param secondaryBitmask
     *            Doc Actions
     * @return true if Add to Folder restricted
     */
    public static boolean isRestrictAddToFolder(long secondaryBitmask) {
        return isSetInSettingsBitMask(secondaryBitmask, 512);
    }

    /**
     * @param secondaryBitmask
     *            Doc Actions
     * @return true if Add File Reference restricted
     */
    public static boolean isRestrictAddFileReference(long secondaryBitmask) {
        return isSetInSettingsBitMask(secondaryBitmask, 2048);
    }

    /**
     * @param secondaryBitmask
     *            Doc Actions
     * @return true if Remove from Folder restricted
     */
    public static boolean isRestrictRemoveFromFolder(long secondaryBitmask) {
        return isSetInSettingsBitMask(secondaryBitmask, 1024);
    }

    /**
     * @param secondaryBitMask
     *            Doc Actions
     * @return true if rename restricted
     */
    public static boolean isRestrictRename(long secondaryBitMask) {
        return isSetInSettingsBitMask(secondaryBitMask, 2);
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @return true if Secure mail is restricted
     */
    public static boolean isRestrictSecureMail(long bitmask) {
        return isSetInSettingsBitMask(bitmask, Share.FLAG_RESTRICT_SECURE_MAIL);
    }

    /**
     * @param secondaryBitmask
     *            Doc Actions
     * @return true if download restricted
     */
    public static boolean isRestrictDownload(long secondaryBitmask) {
        return isSetInSettingsBitMask(secondaryBitmask, 16);
    }

    /**
     * @param secondaryBitmask
     *            Doc Actions
     * @return true if CreateEmptyFile restricted
     */
    public static boolean isRestrictCreateEmptyFile(long secondaryBitmask) {
        return isSetInSettingsBitMask(secondaryBitmask, 4096);
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @return list of whitelisted applications from policy. Returns null if workplace
     *         settings are not enforced or the SDK is not activated.
     */
    public static ArrayList<String> getWhitelistApps(long bitmask) {
        ArrayList<String> whiteListApps = null;
        if (enforceWorkplaceSettings(bitmask)) {
            whiteListApps = new ArrayList<String>();
            try {
                whiteListApps.addAll(MaaS360SDK.getPolicy().getWhiteListedApps());
            } catch (MaaS360SDKNotActivatedException e) {
                whiteListApps = null;
            }
        }
        return whiteListApps;
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @return whitelisted doc types from policy. Returns null if workplace settings are
     *         not enforced or the SDK is not activated.
     */
    public static Set<String> getWhitelistedDocTypes(long bitmask) {
        Set<String> whiteListedDocTypes = null;
        if (enforceWorkplaceSettings(bitmask)) {
            try {
                whiteListedDocTypes = MaaS360SDK.getPolicy().getWhitelistedDocTypes();
            } catch (MaaS360SDKNotActivatedException e) {
                whiteListedDocTypes = null;
            }
        }
        return whiteListedDocTypes;
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @return true , if copy-paste is not allowed, otherwise false.
     */
    public static boolean isRestrictCopyPaste(long bitmask) {
        boolean isRestrictCopyPaste = false;
        if (enforceWorkplaceSettings(bitmask)) {
            boolean isRestrictCopyPasteByPolicy;
            try {
                isRestrictCopyPasteByPolicy = !MaaS360SDK.getPolicy().isCopyPasteAllowed();
            } catch (MaaS360SDKNotActivatedException e) {
                isRestrictCopyPasteByPolicy = true;
            }
            boolean isRestrictCopyPasteBySharedDoc = isSetInSettingsBitMask(bitmask, Share.FLAG_RESTRICT_COPY_PASTE);
            isRestrictCopyPaste = isRestrictCopyPasteByPolicy || isRestrictCopyPasteBySharedDoc;
        } else {
            isRestrictCopyPaste = isSetInSettingsBitMask(bitmask, Share.FLAG_RESTRICT_COPY_PASTE);
        }
        return isRestrictCopyPaste;
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @return true, if require password, otherwise false.
     */
    public static boolean requiresPassword(long bitmask) {
        return isSetInSettingsBitMask(bitmask, Share.FLAG_REQUIRES_PASSWORD);
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @return true , if print is not allowed, otherwise false.
     */
    public static boolean isRestrictPrint(long bitmask) {
        boolean isRestrictPrint = false;
        if (enforceWorkplaceSettings(bitmask)) {
            try {
                isRestrictPrint = !MaaS360SDK.getPolicy().isPrintAllowed();
            } catch (MaaS360SDKNotActivatedException e) {
                isRestrictPrint = true;
            }
        }
        return isRestrictPrint;
    }

    /**
     * @param bitmask
     *            attributes containing permission
     * @param secondaryBitmask
     *            Doc Actions
     * @return true , if import is not allowed, otherwise false.
     */
    public static boolean isRestrictImport(long bitmask, long secondaryBitmask) {
        boolean isRestrictImport = false;
        if (enforceWorkplaceSettings(bitmask)) {
            boolean isRestrictImportByPolicy;
            try {
                isRestrictImportByPolicy = MaaS360SDK.getPolicy().isRestrictImport();
            } catch (MaaS360SDKNotActivatedException e) {
                // If the SDK is not activated, import is treated as restricted.
                isRestrictImportByPolicy = true;
            }
            boolean isRestrictImportBySharedDoc = isSetInSettingsBitMask(secondaryBitmask, 8);
            isRestrictImport = isRestrictImportByPolicy || isRestrictImportBySharedDoc;
        }
        return isRestrictImport;
    }

    public static boolean enforceWorkplaceSettings(long bitmask) {
        return isSetInSettingsBitMask(bitmask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
    }

    /**
     * All bits of flag must be set, not just one. Example: mask 10 (binary 1010) with flag 8 gives
     * 10 & 8 = 8, so true; with flag 4 it gives 0, so false.
     */
    private static boolean isSetInSettingsBitMask(long settingsBitMask, int flag) {
        return (settingsBitMask & flag) == flag;
    }

    /**
     * The default stays "restricted by policy" when the SDK is not activated, so in that case no
     * share link is allowed.
     */
    public static boolean isShareLinkAllowed(long bitmask, long secondaryBitmask) {
        boolean isShareLinkAllowed = true;
        boolean isURLSharingRestrictedByPolicy = true;
        // URL sharing restriction from the Docs app config
        try {
            // The config value is used as an index into DocURLSharingRestriction. Only
            // RESTRICT_ALL blocks sharing here; RESTRICT_UNAUTHENTICATED counts as allowed.
            if (DocURLSharingRestriction.values()[MaaS360SDKContextWrapper.getSharedInstance(false).getDocsAppConfig()
                    .getDocURLSharingRestrictionOrdinal()] == DocURLSharingRestriction.RESTRICT_ALL) {
                isURLSharingRestrictedByPolicy = true;
            } else {
                isURLSharingRestrictedByPolicy = false;
            }
        } catch (MaaS360SDKNotActivatedException e1) {
            // do nothing
        }
        // Secondary bit 128 blocks share links per document, whatever the policy says.
        boolean isShareLinkRestricted = isSetInSettingsBitMask(secondaryBitmask, 128);
        isShareLinkAllowed = !(isURLSharingRestrictedByPolicy || isShareLinkRestricted);
        return isShareLinkAllowed;
    }

}
