package unnamed;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

/**
 * Labels, icons and merge rules for "other resources" (CMIS) shares, chosen by the share's
 * other-source type, and the AtomPub URL of an IBM Connections share.
 */
public final class ShareResources {

    private ShareResources() { }

    /**
     * Exact, case-sensitive match; a null or empty type gives false.
     */
    public static boolean isAlfrescoRepo(final String otherSourceType) {
        return !TextUtils.isEmpty(otherSourceType) && "Alfresco".equals(otherSourceType);
    }

    /**
     * The checks run in order and the first match wins, so a type holding both "IBM" and
     * "Connection" is labelled IBM Connections. Null, empty or unmatched types get the CMIS label.
     */
    public static String getSourceLabel(final String otherSourceType) {
        return MaaS360DocsApplication.getInstance().getString(getSourceLabelId(otherSourceType));
    }

    /**
     * Name shown in the new-share notification; the same as the source label.
     */
    public static String getDisplayName(final String otherSourceType) {
        return getSourceLabel(otherSourceType);
    }

    /**
     * Only Alfresco has its own icon; every other type shares the generic one.
     */
    public static int getIcon(final String otherSourceType) {
        return isAlfrescoRepo(otherSourceType) ? R.drawable.alfresco : R.drawable.generic_source;
    }

    public static int getStatusBarIcon(final String otherSourceType) {
        return isAlfrescoRepo(otherSourceType) ? R.drawable.alfresco_small : R.drawable.generic_source_small;
    }

    /**
     * IBM Connections shares store the server URL; the CMIS service document lies below it.
     */
    public static String toIbmUrl(final String url) {
        return url + "/files/basic/cmis/my/servicedoc";
    }

    /**
     * Copies the server's metadata onto the stored folder and returns the stored object, so it
     * keeps its local id and every field not set here.
     */
    public static DocsDBItem mergeDirectory(final CmisDirectory incoming, final CmisDirectory stored) {
        stored.setDisplayName(incoming.getDisplayName());
        stored.setName(incoming.getName());
        stored.setRemoteModifiedTime(incoming.getModifiedTime());
        stored.setRestrictionsMask(incoming.getRestrictionsMask());
        // The local update time is the device clock at merge time.
        stored.setLocalModifiedTime(System.currentTimeMillis());
        return stored;
    }

    /**
     * Copies the server's metadata onto the stored file and returns the stored object. A download
     * of the old content is removed, and its id set to -2 so a later merge does not remove again.
     */
    public static DocsDBItem mergeFile(final DocsFileEntry incoming, final DocsFileEntry stored) {
        if (stored.getDownloadManagerId() > 0) {
            DownloadManager.getInstance().cancelDownload(stored.getDownloadManagerId());
            stored.setDownloadManagerId(-2L);
        }
        stored.setDisplayName(incoming.getDisplayName());
        stored.setName(incoming.getName());
        stored.setRemoteModifiedTime(incoming.getModifiedTime());
        stored.setSizeInBytes(incoming.getSizeInBytes());
        stored.setSecondaryBitmask(incoming.getSecondaryBitmask());
        stored.setItemVersion(incoming.getItemVersion());
        // The parent id of a file entry is held in its mime type field (see getParentId).
        stored.setMimeType(incoming.getMimeType());
        stored.setLocalModifiedTime(System.currentTimeMillis());
        return stored;
    }

    private static int getSourceLabelId(final String type) {
        if (TextUtils.isEmpty(type)) {
            return StringResourceIds.cmis;
        } else if (isAlfrescoRepo(type)) {
            return StringResourceIds.alfresco;
        } else if (containsAny(type, "SAP", "HANA")) {
            return StringResourceIds.sap_hana;
        } else if (containsAny(type, "Connection")) {
            return StringResourceIds.ibm_conn;
        } else if (containsAny(type, "FileNet", "File Net", "IBM")) {
            return StringResourceIds.file_net;
        } else if (containsAny(type, "EMC", "Documentum")) {
            return StringResourceIds.emc_documentum;
        } else if (containsAny(type, "HP", "Autonomy", "Interwoven")) {
            return StringResourceIds.hp_autonomy;
        } else if (containsAny(type, "Nuxeo")) {
            return StringResourceIds.nuxeo;
        } else if (containsAny(type, "OpenKM", "Open KM")) {
            return StringResourceIds.open_km;
        } else if (containsAny(type, "OpenText", "Open Text")) {
            return StringResourceIds.open_text;
        } else if (containsAny(type, "Oracle", "WebCenter", "Web center", "Oracle Content")) {
            return StringResourceIds.oracle_webcenter;
        } else if (containsAny(type, "dotCMS", "dot CMS")) {
            return StringResourceIds.dot_cms;
        } else if (containsAny(type, "Onbase", "Hyland", "on base")) {
            return StringResourceIds.onbase_highland;
        } else if (containsAny(type, "Perceptive")) {
            return StringResourceIds.perceptive_software;
        }
        return StringResourceIds.cmis;
    }

    private static boolean containsAny(final String text, final String... parts) {
        final String lower = text.toLowerCase();
        for (String part : parts) {
            if (lower.contains(part.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
