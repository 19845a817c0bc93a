/*
 * Static helpers for the document store: icon choice by file type and state, mapping between
 * display sources and sync provider types, access checks, SQL filter building, date parsing and
 * formatting, and cleanup of decrypted temp files and share content. The icon methods all test an
 * extension against the same `FileExtensions` sets in the same order. The access checks combine
 * group-id matching with group-bit matching through `parseGroupBits`. The SQL filter comes from
 * `buildDocTypeFilter`, which uses `appendQuotedValues` and `allExtensionList`. The only shared
 * state is the two static maps filled in static initialisers; most other methods reach the
 * application singleton for context, assets or the content resolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import unnamed.DocsRequest.RequestState;

/**
 * Utility class for maas360docs
 */
public class DocsUtils {

    /**
     * Log tag passed to every `Logger3` call in this class.
     */
    public static final String TAG = DocsUtils.class.getSimpleName();
    /**
     * Digest algorithm name handed to `AesCrypto.digest2` by `decryptCdnPassword` to turn the
     * session security key into key bytes.
     */
    public static String HASH_ALGORITHM = "SHA-256";
    /**
     * Age limit used by `deleteTempFilesRecursive` when it deletes only expired files: 30 * 60 *
     * 1000 = 1,800,000 ms.
     */
    public static int TEMP_MAX_AGE_MS = 30 * 60 * 1000;   //30 mins

    /**
     *  Maps docs sources to the provider types used for syncing
     */
    public static final Map<DocsSource, ProviderType> SYNC_SOURCE_MAP
            = new HashMap<DocsSource, ProviderType>();
    static {
        // Each provider type appears once as a value, so the reverse lookup in `getSourceForSync`
        // finds at most one source. `getSyncSource` reads it forward. A source missing here, such
        // as CORP_DOCS, makes both lookups return null.
        SYNC_SOURCE_MAP.put(DocsSource.USER_SYNC, ProviderType.MAAS360_USER_SYNC);
        SYNC_SOURCE_MAP.put(DocsSource.BOX, ProviderType.BOX);
        SYNC_SOURCE_MAP.put(DocsSource.GOOGLE_DRIVE, ProviderType.GOOGLE_DRIVE);
        SYNC_SOURCE_MAP.put(DocsSource.ONE_DRIVE, ProviderType.ONE_DRIVE);
        SYNC_SOURCE_MAP.put(DocsSource.CMIS, ProviderType.CMIS);
        SYNC_SOURCE_MAP.put(DocsSource.IBM_CONNECTIONS, ProviderType.IBM_CONN);
        SYNC_SOURCE_MAP.put(DocsSource.MEG_WFS, ProviderType.MEG_WFS);
        SYNC_SOURCE_MAP.put(DocsSource.MEG_CMIS, ProviderType.MEG_CMIS);
        SYNC_SOURCE_MAP.put(DocsSource.MEG_IBM_CONNECTIONS, ProviderType.MEG_IBM_CONN);
        SYNC_SOURCE_MAP.put(DocsSource.SHARE_POINT, ProviderType.SHAREPOINT);
        SYNC_SOURCE_MAP.put(DocsSource.O365_SHARE_POINT, ProviderType.O365_SHAREPOINT);
        SYNC_SOURCE_MAP.put(DocsSource.MEG_INTERNAL_SHARE_POINT, ProviderType.MEG_INTERNAL_SHAREPOINT);
        SYNC_SOURCE_MAP.put(DocsSource.O365_AZURE_SHARE_POINT, ProviderType.O365_AZURE_SHAREPOINT);

    }

    /**
     * Map to hold template names for various extensions
     */
    public static final Map<String, String> TEMPLATE_FILE_NAMES = new HashMap<String, String>();

    static {
        // Keys are lowercase extensions without a dot; values are template file names.
        TEMPLATE_FILE_NAMES.put("doc", "doc_template.doc");
        TEMPLATE_FILE_NAMES.put("docx", "docx_template.docx");
        TEMPLATE_FILE_NAMES.put("ppt", "ppt_template.ppt");
        TEMPLATE_FILE_NAMES.put("pptx", "pptx_template.pptx");
        TEMPLATE_FILE_NAMES.put("xls", "xls_template.xls");
        TEMPLATE_FILE_NAMES.put("xlsx", "xlsx_template.xlsx");
        TEMPLATE_FILE_NAMES.put("txt", "txt_template.txt");
    }


    /**
     * A locked item takes the locked icon set, any other item the normal set; both resolve the
     * extension the same way.
     */
    public static int getFileIconResId(String extension, boolean isLocked) {
        return isLocked?getLockedIconForExtension(extension):getIconForExtension(extension);
    }

    /**
     * Resolves the extension from the full name first, so "Plan.PPTX" reaches the ppt branch after
     * the lowercase step in the icon method.
     */
    public static int getFileIconByName(String name, boolean isLocked) {
        String extension = FileExtensions.getExtension(name);
        return getFileIconResId(extension, isLocked);
    }

    /**
     * Tests run in a fixed order and the first set that contains the extension wins. A null
     * extension, or one in no set, gets the generic icon.
     */
    public static int getIconForExtension(String extension) {
        if (extension != null) {
            // Lowercasing and trimming lets " DOCX" and "docx" match the same set entry.
            extension = extension.toLowerCase().trim();
            if (FileExtensions.pptExtensions.contains(extension)) {
                return DocsIcons.ic_ppt;
            }
            // "txt" is tested on its own before the doc set, so a text file gets the text icon
            // even if the doc set also holds "txt".
            if ("txt".equals(extension)) {
                return DocsIcons.ic_txt;
            }
            if (FileExtensions.docExtensions.contains(extension)) {
                return DocsIcons.ic_doc;
            }
            if (FileExtensions.xlsExtensions.contains(extension)) {
                return DocsIcons.ic_xls;
            }
            if (FileExtensions.imageExtensions.contains(extension)) {
                return DocsIcons.ic_images;
            }
            if (FileExtensions.pdfExtensions.contains(extension)) {
                return DocsIcons.ic_pdf;
            }
            if (FileExtensions.audioExtensions.contains(extension)) {
                return DocsIcons.ic_audio;
            }
            if (FileExtensions.videoExtensions.contains(extension)) {
                return DocsIcons.ic_video;
            }
            if (FileExtensions.zipExtensions.contains(extension)) {
                return DocsIcons.ic_zip;
            }
        }
        // Reached for null and for any unknown extension, for example "xyz".
        return DocsIcons.ic_others;
    }

    /**
     * Same test order as `getIconForExtension`, but it takes a full file name and returns the
     * disabled variant of each icon.
     */
    public static int getDisabledIconByName(String name) {
        String extension = FileExtensions.getExtension(name);
        String extn = null;

        if (extension != null) {
            extn = extension.toLowerCase().trim();

            if (FileExtensions.pptExtensions.contains(extn)) {
                return DocsIcons.ic_ppt_disabled;
            }

            if ("txt".equals(extn)) {
                return DocsIcons.ic_txt_disabled;
            }

            if (FileExtensions.docExtensions.contains(extn)) {
                return DocsIcons.ic_doc_disabled;
            }

            if (FileExtensions.xlsExtensions.contains(extn)) {
                return DocsIcons.ic_xls_disabled;
            }

            if (FileExtensions.imageExtensions.contains(extn)) {
                return DocsIcons.ic_images_disabled;
            }

            if (FileExtensions.pdfExtensions.contains(extn)) {
                return DocsIcons.ic_pdf_disabled;
            }

            if (FileExtensions.audioExtensions.contains(extn)) {
                return DocsIcons.ic_audio_disabled;
            }

            if (FileExtensions.videoExtensions.contains(extn)) {
                return DocsIcons.ic_video_disabled;
            }

            if (FileExtensions.zipExtensions.contains(extn)) {
                return DocsIcons.ic_zip_disabled;
            }
        }
        return DocsIcons.ic_others_disabled;
    }

    /**
     * Mirrors `getIconForExtension` with the locked icon variants; `getFileIconResId` sends locked
     * items here.
     */
    public static int getLockedIconForExtension(String extension) {
        if (extension != null) {
            extension = extension.toLowerCase().trim();

            if (FileExtensions.pptExtensions.contains(extension)) {
                return DocsIcons.ic_ppt_locked;
            }

            if ("txt".equals(extension)) {
                return DocsIcons.ic_txt_locked;
            }

            if (FileExtensions.docExtensions.contains(extension)) {
                return DocsIcons.ic_doc_locked;
            }

            if (FileExtensions.xlsExtensions.contains(extension)) {
                return DocsIcons.ic_xls_locked;
            }

            if (FileExtensions.imageExtensions.contains(extension)) {
                return DocsIcons.ic_images_locked;
            }
            if (FileExtensions.pdfExtensions.contains(extension)) {
                return DocsIcons.ic_pdf_locked;
            }

            if (FileExtensions.audioExtensions.contains(extension)) {
                return DocsIcons.ic_audio_locked;
            }

            if (FileExtensions.videoExtensions.contains(extension)) {
                return DocsIcons.ic_video_locked;
            }

            if (FileExtensions.zipExtensions.contains(extension)) {
                return DocsIcons.ic_zip_locked;
            }
        }
        return DocsIcons.ic_others_locked;
    }

    /**
     * Combines the disabled and locked variants; the test order matches the other icon methods, so
     * all four pick the same type for a given extension.
     */
    public static int getDisabledLockedIconByName(String name) {
        String extension = FileExtensions.getExtension(name);
        String extn = null;

        if (extension != null) {
            extn = extension.toLowerCase().trim();

            if (FileExtensions.pptExtensions.contains(extn)) {
                return DocsIcons.ic_ppt_disabled_locked;
            }

            if ("txt".equals(extn)) {
                return DocsIcons.ic_txt_disabled_locked;
            }

            if (FileExtensions.docExtensions.contains(extn)) {
                return DocsIcons.ic_doc_disabled_locked;
            }

            if (FileExtensions.xlsExtensions.contains(extn)) {
                return DocsIcons.ic_xls_disabled_locked;
            }

            if (FileExtensions.imageExtensions.contains(extn)) {
                return DocsIcons.ic_images_disabled_locked;
            }

            if (FileExtensions.pdfExtensions.contains(extn)) {
                return DocsIcons.ic_pdf_disabled_locked;
            }

            if (FileExtensions.audioExtensions.contains(extn)) {
                return DocsIcons.ic_audio_disabled_locked;
            }

            if (FileExtensions.videoExtensions.contains(extn)) {
                return DocsIcons.ic_video_disabled_locked;
            }

            if (FileExtensions.zipExtensions.contains(extn)) {
                return DocsIcons.ic_zip_disabled_locked;
            }
        }

        return DocsIcons.ic_others_disabled_locked;
    }

    /**
     * @param fileName fileName
     *
     * @return Label to be suffixed to item name, whether it is PDF or not
     */
    public static String getSuffixLabel(String fileName, Context context) {
        String suffix;
        // The choice depends only on whether `FileExtensions.isPdf` accepts the name; every other
        // type gets the same label.
        if(FileExtensions.isPdf(fileName)) {
            suffix = context.getString(StringResourceIds.pdf_suffix);
        } else {
            suffix = context.getString(StringResourceIds.other_suffix);
        }
        return suffix;
    }

    /**
     * Get size of any content uri
     *
     * @param fileUri Uri of some file whose size is to be fetched
     *
     * @return size of file else zero if failed or not found
     */
    public static long getContentSize(Uri fileUri) {
        // Stays 0 for a scheme other than content, file or asset, and whenever the lookup fails.
        long fileSize = 0;
        // Content URIs are sized through the `OpenableColumns.SIZE` column of the first row that
        // the resolver returns.
        if (ContentResolver.SCHEME_CONTENT.equals(fileUri.getScheme())) {
            Cursor cursor = null;
            try {
                ContentResolver resolver = MaaS360DocsApplication.getInstance().getContentResolver();
                cursor = resolver.query(fileUri, new String[] {
                        OpenableColumns.SIZE
                }, null, null, null);
            } catch (Exception e) {
                Logger3.logError(TAG, e);
            }
            if (cursor != null) {
                try {
                    // An empty cursor leaves the size at 0. The cursor is closed in `finally` even
                    // when reading the column throws.
                    if (cursor.moveToFirst()) {
                        fileSize = cursor.getLong(cursor
                                .getColumnIndex(OpenableColumns.SIZE));
                    }
                } catch (Exception e) {
                    Logger3.logError(TAG, e);
                } finally {
                    cursor.close();
                }
            }
        }else if (ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())) {
            // `File.length()` returns 0 for a path that does not exist, so a missing file also
            // reports 0.
            File file = new File(fileUri.getPath());
            fileSize = file.length();
        } else if ("asset".equals(fileUri.getScheme())) {
            // Asset URIs come from `getAssetUri`; `getAssetPath` strips the leading slash so
            // `AssetManager.open` gets a path relative to the assets root.
            AssetManager am = MaaS360DocsApplication.getInstance().getAssets();
            try {
                InputStream inputStream = am.open(getAssetPath(fileUri));
                // The asset size is taken from `available()` on the freshly opened stream rather
                // than from a length field.
                fileSize = inputStream.available();
                inputStream.close();
            } catch (Exception e) {
                Logger3.logError(TAG, e);
            }
        }
        return fileSize;
    }

    /**
     * Get equivalent Doc Source for any given sync source
     *
     * @param syncSource Type of provider from which sync is to be done.
     *
     * @return Equivalent DocsSource else null if not available for the given source
     */
    public static DocsSource getSourceForSync(ProviderType syncSource) {
        // The map has no null value, so null is returned at once instead of being searched for.
        if (syncSource == null) {
            return null;
        }
        // Linear reverse search over the map entries, comparing enum constants by identity.
        for (DocsSource s : SYNC_SOURCE_MAP.keySet()) {
            if (SYNC_SOURCE_MAP.get(s) == syncSource) {
                return s;
            }
        }
        Logger3.logWarning(TAG, "Invalid source for syncing. Returning null. SyncSouce: "
                + syncSource);
        return null;
    }

    /**
     * Chooses the SharePoint-style source for a share. A non-empty gateway GUID wins over the
     * share type. Otherwise "SHAREPOINT_O365" and "SHAREPOINT_AZURE_O365" select their own
     * sources, and any other type falls back to SHARE_POINT.
     */
    public static DocsSource getSourceForShare(DocsRootShare share){
        if (!TextUtils.isEmpty(share.getMaasGatewayGUID())){
            return DocsSource.MEG_INTERNAL_SHARE_POINT;
        }else {
            // The type string is compared exactly, so a differently cased value such as
            // "sharepoint_o365" falls to the plain SHARE_POINT source.
            if(share.getShareType().equals("SHAREPOINT_O365")){
                return DocsSource.O365_SHARE_POINT;
            }
            else if(share.getShareType().equals("SHAREPOINT_AZURE_O365")){
                return DocsSource.O365_AZURE_SHARE_POINT;
            }
            return DocsSource.SHARE_POINT;
        }

    }

    /**
     * Get equivalent sync source for a given doc source which is used for syncing
     *
     * @param source Type of source which is used for display/handling documents
     *
     * @return Equivalent ProviderType else null if not available for the given source
     */
    public static ProviderType getSyncSource(DocsSource source) {
        // A null or unmapped source yields null from `HashMap.get` and is logged as a warning.
        ProviderType type = SYNC_SOURCE_MAP.get(source);
        if (type == null) {
            Logger3.logWarning(TAG, "Invalid source for syncing. Returning null. Source: " + source);
            return null;
        }
        return type;
    }

    /**
     * Formats in GMT without milliseconds or a zone suffix; for example, 0 gives
     * "1970-01-01T00:00:00". On a formatting error the result stays an empty string.
     */
    public static String formatIsoDate(long dateInMillis) {
        String isoDate = "";
        try {
            // A new formatter is made on each call, so no `SimpleDateFormat` instance is shared
            // across calls.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            isoDate = df.format(new Timestamp(dateInMillis));
        } catch (Exception e) {
            Logger3.logErrorMessage(TAG, e, "Exception while formatting date ");
        }

        return isoDate;
    }

    /**
     * Same as `formatIsoDate` but with a space in place of the 'T'; for example, 0 gives
     * "1970-01-01 00:00:00" in GMT.
     */
    public static String formatDateTime(long dateInMillis) {
        String date = "";
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = df.format(new Timestamp(dateInMillis));
        } catch (Exception e) {
            Logger3.logErrorMessage(TAG, e, "Exception while formatting date ");
        }
        return date;
    }

    /**
     * Builds the agent from the English app name resource, so it does not change with the device
     * language.
     */
    public static String getUserAgent() {
        String englishMaas360DocsName = MaaS360DocsApplication.getInstance()
                .getString(StringResourceIds.english_app_name);
        return "MaaS360-" + englishMaas360DocsName + "-Android/";
    }

    /**
     * User group bits info comes as a string, separated by comma
     *
     * @param userGroupBits
     * @return parsed group bit integers
     */
    public static List<Long> parseGroupBits(String userGroupBits) {
        // takes a string of userGroupBits delimited by ',' and returns a list of longs
        List<Long> groupBitsList = new ArrayList<Long>();
        // Only `NumberFormatException` is caught. A bad token stops parsing and keeps the values
        // already added: "3, x, 5" gives [3].
        try {
            // "4, 8" splits into "4" and " 8"; each token is trimmed before `Long.valueOf`. An
            // empty string yields one empty token, which fails to parse and leaves the list empty.
            String[] groupBitStrings = userGroupBits.split(",");

            for (String s : groupBitStrings) {
                s = s.trim();
                Long l = Long.valueOf(s);
                groupBitsList.add(l);
            }
        } catch (NumberFormatException e) {
            Logger3.logErrorMessage(TAG, e, "Error tokenizing bit string. "
                    + "This may have happened on upgrade till we update the user "
                    + "group bits in DB. This is expected and has been taken care of");
        }
        return groupBitsList;
    }

    /**
     * Get App Version
     *
     * @return version name if found, else empty
     */
    public static String getAppVersionName() {
        // Returns an empty string when the package manager cannot find this app's own package
        // name.
        String version;
        Context context = MaaS360DocsApplication.getInstance();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
            Logger3.logErrorMessage(TAG, e, "Could not retrieve package version");
        }
        return version;
    }

    /**
     * Checks whether the current device is connected to a network or not
     * @return The connectivity status of the device
     */
    public static boolean isNetworkConnected() {
        // Scans every network the connectivity service reports and returns true on the first one
        // that is connected.
        ConnectivityManager connMgr = (ConnectivityManager) MaaS360DocsApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();

        Logger3.logDebug(TAG, "Executing connectivity test");
        // A null or empty array means no networks are known, so the result is false.
        if ((networkInfos != null) && (networkInfos.length > 0)) {
            for (int i = 0; i < networkInfos.length; i++) {
                NetworkInfo nwInfo = networkInfos[i];
                if (nwInfo.isConnected()) {
                    Logger3.logDebug(TAG, "Found active network ", nwInfo.getTypeName());
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Per the existing comment: 0 gives true, 3 has the lowest bit and gives true, and 2 gives
     * false.
     */
    public static boolean hasUnrestrictedAccess(int operationVisibilityFlags) {
        // Unrestricted when no flags are set or when the lowest bit is set
        return (operationVisibilityFlags == 0)
                || BitFlags.hasAllFlags(operationVisibilityFlags, 1);
    }

    /**
     * Returns false only for exactly 1. For example, -1, 0 and 2 all give true.
     */
    public static boolean isAccessLevelValid(int accessLevel) {
        return accessLevel <= 0 //accessLevel unavailable
                || (accessLevel != 1); //accessLevel == 1(restricted)
    }

    /**
     * This function is intended to decide if a user is authorized to access particular entity.
     *
     * @param shareGroups
     * @param userGroups
     * @param shareGroupBits
     * @param userGroupBits
     * @return true if user belongs to the group which has access to entity, false otherwise.
     */
    public static boolean isShareAccessible(Set<String> shareGroups, Set<String> userGroups, String shareGroupBits, String userGroupBits) {
        // The share is accessible only when both tests pass: one of its group ids matches (or is
        // "0"), and the group bits match.
        boolean isAccessible = false;
        Logger3.logInfo(TAG, "User belongs to the following groups : " + userGroups);
        Logger3.logInfo(TAG, "Share belongs to the following groups : " + shareGroups);
        //Setting share accessible flag to true if any of user's auth group matches share's group id or if share available for all groups
        for (String groupId : shareGroups) {
            // Ids are trimmed before comparison; user group ids are not trimmed, so they must
            // already be stored without spaces.
            groupId = groupId.trim();
            // Group id "0" grants access whether or not the user's groups are known. Without "0",
            // a null user group set never matches.
            if ((userGroups != null && (userGroups.contains(groupId) || Integer.toString(0).equals(groupId)))
                    || (userGroups == null && Integer.toString(0).equals(groupId))) {
                Logger3.logInfo(TAG, "auth group is valid for share");
                isAccessible = true;
                break;
            }

        }

        // Group bits are checked after the id loop, and a bit mismatch overrides a matching id;
        // for example, a matching id with share bits "256" and user bits "1" gives false.
        if (areGroupBitsMatching(shareGroupBits, userGroupBits)) {
            return isAccessible;
        } else {
            return false;
        }

    }

    /**
     * Checks if the userGroupBits and the shareGroupBits have at least one bit in common
     * at the same position. Access is also granted when all share bits are 0 or when
     * no user group bits are available.
     *
     * @param shareGroupBits
     * @param userGroupBits
     * @return true if the user group bits are valid for the share
     */
    public static boolean areGroupBitsMatching(String shareGroupBits, String userGroupBits) {

        /*
         * The lowest 8 bits of the first share entry are cleared before the comparison.
         */

        List<Long> shareGroupBitsList = parseGroupBits(shareGroupBits);
        // Holds the share values after the first one is masked; the comparison loop below reads
        // this list, not the raw one.
        List<Long> newShareGroupBitsList = new ArrayList<Long>();

        // `shareAccessFlagsReset` starts true and is cleared as soon as any masked share value is
        // non-zero.
        boolean areGroupBitsMatching = false, shareAccessFlagsReset = true;

        // A user string that fails to parse gives an empty list, which falls into the grant-all
        // branch further down.
        List<Long> userGroupBitsList = parseGroupBits(userGroupBits);

        int i = 0;
        // Example: share bits "511, 0" mask to [256, 0], so access is restricted. With user bits
        // "300" (which has bit 256 set), position 0 gives 256 & 300 = 256 > 0, so the bits match.
        for (Long shareGroupBitVals : shareGroupBitsList) {
            if (i == 0) {
                // The mask clears the lowest 8 bits and the sign bit of the first entry only;
                // "255" therefore becomes 0, and a share of "255, 0" counts as having all bits
                // reset.
                shareGroupBitVals = Long.valueOf(0x7fffffffffffff00L & shareGroupBitVals);
            }
            if (!(shareGroupBitVals.equals(Long.valueOf(0)))) {
                //its not unrestricted. So not all reset.
                shareAccessFlagsReset = false;
            }
            i++;
            newShareGroupBitsList.add(shareGroupBitVals);
        }
        Logger3.logInfo(TAG, "UserGroupBits: ", userGroupBits, " ShareGroupBits: ", shareGroupBits,
                " NewShareGroupBitsList: " + newShareGroupBitsList);

        // When every masked share value is 0, the share carries no group restriction and the user
        // bits are not examined.
        if (shareAccessFlagsReset) {
            Logger3.logInfo(TAG, "All share bits 0, hence user group bits are valid for getting this share");
            return true;
        } else {
            // A restricted share with no user bits (empty or unparseable string) still returns
            // true.
            if (userGroupBitsList == null || userGroupBitsList.isEmpty()) {
                return true;
            }
            int j = 0;
            // Compares position by position only up to the shorter list, so share values beyond
            // the user list's length are never tested.
            while (j < newShareGroupBitsList.size() && j < userGroupBitsList.size()) {

                long tempLogicalAnd = (newShareGroupBitsList.get(j))
                        & (userGroupBitsList.get(j));
                // The test is strictly greater than zero, so an AND that leaves only the sign bit
                // set (a negative result) does not count as a match.
                if (tempLogicalAnd > 0) {
                    Logger3.logInfo(TAG,
                            "Bits of share matched with that of user ");
                    areGroupBitsMatching = true;
                    break;
                }
                j++;
            }
        }

        if (!areGroupBitsMatching) {
            Logger3.logInfo(TAG,
                    "User group bits not valid for this share ");
            return false;
        } else {
            return areGroupBitsMatching;
        }

    }

    /**
     * Defaults to writable. Only a share that is found and whose read/write permission is exactly
     * "READ_ONLY" returns false; an unknown share id returns true.
     */
    public static boolean isShareWritable(String shareId) {
        MaaS360DocsApplication context = MaaS360DocsApplication.getInstance();
        boolean writable = true;
        DocsRootShare share = (new ShareRootSyncer(
                context)).getShareById(shareId);
        if (share != null) {
            Logger3.logInfo("DocsRootShareDaoImpl", "isWritableSource" + share.getName()
                    + " " + share.getReadWriteAccessPermission());
            String shareAccess = share.getReadWriteAccessPermission();
            if ("READ_ONLY".equals(shareAccess)) {
                writable = false;
            }
        }

        return writable;
    }

    /**
     *  Starts download and enqueues it using DownloadManager.
     */
    public static long enqueueDownload(String url, long itemId, String fileName, String filePath,
                                DownloadConnection connection, String userAgent, String authString) {
        // Starts the download through the `DownloadManager` singleton with fixed option flags,
        // passing the item id and auth string through. The returned long is whatever
        // `startFileDownload` yields.
        return DownloadManager.getInstance().
                startFileDownload(url, fileName, false, false, false, userAgent, connection, null, true, itemId, authString, 0);
    }

    /**
     * The triple slash leaves the host empty, so the whole asset name lands in the path;
     * `getAssetPath` reverses this.
     */
    public static Uri getAssetUri(String assetName){
        return Uri.parse("asset:///" + assetName);
    }

    /**
     * Appends each value in single quotes, putting a comma before every value once something has
     * been written. Example: `added` false with {"a","b"} writes 'a','b' and returns true. An
     * empty set writes nothing and returns `added` unchanged, so callers can chain groups.
     */
    public static boolean appendQuotedValues(boolean added, StringBuilder sb, Set<String> extensionsSet) {
        for (String extn : extensionsSet) {
            if (added) {
                sb.append(",");
            }
            sb.append("'");
            sb.append(extn);
            sb.append("'");
            added = true;
        }
        return added;
    }

    /**
     * Decide based on filename whether name is temp file
     */
    public static boolean isTempFileName(String filename){
        // Null and empty names are not temp names; otherwise only the exact, case-sensitive
        // "temp_" prefix counts.
        if(TextUtils.isEmpty(filename)){
            return false;
        } else if(filename.startsWith("temp_")){
            return true;
        }

        return false;
    }

    /***
     * This is a helper method to strip maasdoc suffix from given file Name.
     */
    public static String stripFileSuffix(String fileName) {
        // Null or empty input is returned as given.
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        //Detect if its maas360doc.
        boolean isMaaSDoc = FileNameUtils.getExtension(fileName).equals("pfile");

        String displayName;
        if (isMaaSDoc) {
            //If its maas360 doc strip both
            displayName = FileNameUtils.stripExtension(FileNameUtils.stripExtension(fileName));
        } else {
            // Names ending in "pfile" have two extensions removed, so "a.docx.pfile" loses both;
            // other names lose one.
            displayName = FileNameUtils.stripExtension(fileName);
        }
        return displayName;
    }

    /**
     * Prepare SQL where clause to majorly filter file based on type.
     */
    public static String buildDocTypeFilter(String where, int docTypeFlags) {
        // Starts from the caller's clause and only appends; flags 0 or 1 alone leave the clause
        // unchanged.
        StringBuilder filter = new StringBuilder();
        filter.append(where);

        // Bit 1 is ignored when deciding whether to filter. Any other bit adds an AND group.
        if (BitFlags.clearFlags(docTypeFlags, 1) != 0) {
            docTypeFlags = BitFlags.clearFlags(docTypeFlags, 1);
            filter.append(" AND (");

            boolean needOr = false;

            // 128: types not covered by any known extension list
            if (BitFlags.hasAllFlags(docTypeFlags, 128)) {
                // Bit 128 selects types outside every known list, using `allExtensionList` for the
                // NOT IN set.
                needOr = true;
                docTypeFlags = BitFlags.clearFlags(docTypeFlags, 128);
                filter.append("_docType").append(" NOT IN (");
                filter.append(allExtensionList());
                filter.append(")");
            }

            // The IN list opens only when a type bit other than 128 remains, so 128 alone yields "
            // AND (_docType NOT IN (...))".
            if (docTypeFlags > 0) {
                if (needOr) {
                    filter.append(" OR ");
                }
                filter.append("_docType").append(" IN ");
                filter.append("(");
            }

            // Carries whether a value was already written, so `appendQuotedValues` knows when to
            // add a comma across several groups.
            boolean needAnd = false;

            // Bit 2 = doc, 4 = pdf, 8 = xls, 16 = ppt, 32 = image, 64 = video and audio. Groups
            // are appended in the order of these checks, not in bit order.
            if (BitFlags.hasAllFlags(docTypeFlags, 2)) {
                needAnd = appendQuotedValues(needAnd, filter, FileExtensions.docExtensions);
            }

            if (BitFlags.hasAllFlags(docTypeFlags, 32)) {
                needAnd = appendQuotedValues(needAnd, filter, FileExtensions.imageExtensions);
            }

            if (BitFlags.hasAllFlags(docTypeFlags, 4)) {
                needAnd = appendQuotedValues(needAnd, filter, FileExtensions.pdfExtensions);
            }

            if (BitFlags.hasAllFlags(docTypeFlags, 16)) {
                needAnd = appendQuotedValues(needAnd, filter, FileExtensions.pptExtensions);
            }

            if (BitFlags.hasAllFlags(docTypeFlags, 8)) {
                needAnd = appendQuotedValues(needAnd, filter, FileExtensions.xlsExtensions);
            }

            if (BitFlags.hasAllFlags(docTypeFlags, 64)) {
                needAnd = appendQuotedValues(needAnd, filter, FileExtensions.videoExtensions);
                // Audio follows video under the same bit 64. Its return value is not kept because
                // no later group is appended.
                appendQuotedValues(needAnd, filter, FileExtensions.audioExtensions);
            }

            // Example with flags 1|4|64: bit 1 is cleared, leaving 68, so the result is where + "
            // AND (_docType IN ('pdf values','video values','audio values' ))", with each set's
            // quoted extensions in place of the labels.
            if (docTypeFlags > 0) {
                filter.append(" )");
            }

            // Closes the AND group opened above; with 128|2 the clause reads " AND (_docType NOT
            // IN (...) OR _docType IN (... ))".
            filter.append(")");
        }

        return filter.toString();
    }

    /**
     * Joins name and extension to make complete name
     */
    public static String joinNameAndExtension(String docName) {
        // For a pfile name the extension includes ".pfile" (see `getFileExtension`), while
        // `stripFileSuffix` drops both parts. Rejoining them keeps "a.docx.pfile" as
        // "a.docx.pfile" and trims spaces around each part.
        String fileExtension = getFileExtension(docName);
        String displayName = stripFileSuffix(docName);
        // With no extension only the trimmed base name is returned, with no trailing dot.
        if (!TextUtils.isEmpty(fileExtension)) {
            displayName = displayName.trim() + "." + fileExtension.trim();
        } else {
            displayName = displayName.trim();
        }
        return displayName;
    }


    /**
     * Checks if there are any root shares or user sync is enabled.
     */
    public static boolean hasAnyRootShares() {
        // Queries every source list separately; each list counts as present only when it is
        // non-null and non-empty.
        DocsSourceProvider sourceProvider = new DocsSourceProvider(MaaS360DocsApplication.getInstance());
        // Starts true and turns false only when every source check below is negative.
        boolean hasAnyRootShares = true;

        List<DocsRootShare> boxRootList = sourceProvider.getBoxShares();
        boolean hasBoxRootShares = boxRootList != null && !boxRootList.isEmpty();

        List<DocsRootShare> googleDriveRootList = sourceProvider.getGoogleDriveShares();
        boolean hasGoogleDriveRootShares = googleDriveRootList != null && !googleDriveRootList.isEmpty();

        List<DocsRootShare> oneDriveRootList = sourceProvider.getOneDriveShares();
        boolean hasOneDriveRootShares = oneDriveRootList != null && !oneDriveRootList.isEmpty();

        List<DocsRootShare> otherResourcesRootList = sourceProvider.getOtherResourcesShares();
        boolean hasOtherResourcesRootShares = otherResourcesRootList != null && !otherResourcesRootList.isEmpty();

        List<DocsRootShare> ibmConnRootList = sourceProvider.getIbmConnectionShares();
        boolean hasIbmConnRootShares = ibmConnRootList != null && !ibmConnRootList.isEmpty();

        boolean userSyncEnabled = false;
        try {
            // A `ConfigException` leaves user sync treated as disabled rather than failing the
            // check.
            userSyncEnabled = ConfigManager.getInstance(false).getConfig().isUserSyncEnabled();
        } catch (ConfigException e) {
            //Ignored
        }

        List<DocsRootShare> fsRootList = sourceProvider.getOtherResourcesMegShares();
        boolean hasFsRootShares = fsRootList != null && !fsRootList.isEmpty();

        List<DocsRootShare> ibmConnMegRootList = sourceProvider.getIbmMegShares();
        boolean hasIbmMegConnRootShares = ibmConnMegRootList != null && !ibmConnMegRootList.isEmpty();

        List<DocsRootShare> megSharePointList = sourceProvider.getSharePointMegShares();
        boolean hasSharePointMegRootShares = megSharePointList != null && !megSharePointList.isEmpty();

        List<DocsRootShare> megWfsRootList = sourceProvider.getWfsMegShares();
        boolean hasMegWfsRootShares = megWfsRootList != null && !megWfsRootList.isEmpty();

        List<DocsRootShare> sharePointList = sourceProvider.getSharePointShares();
        boolean hasSharePoint = sharePointList != null && !sharePointList.isEmpty();

        List<DocsRootShare> sharePointO365List = sourceProvider.getSharePointO365Shares();
        boolean hasSharePointO365 = sharePointO365List != null && !sharePointO365List.isEmpty();

        List<DocsRootShare> azureSharePointO365List = sourceProvider.getSharePointAzureO365Shares();
        boolean hasAzureSharePointO365 = azureSharePointO365List != null && !azureSharePointO365List.isEmpty();

        // Any single non-empty source list, or enabled user sync, keeps the result true.
        if (!hasBoxRootShares &&
                !userSyncEnabled &&
                !hasGoogleDriveRootShares &&
                !hasIbmConnRootShares &&
                !hasOtherResourcesRootShares &&
                !hasFsRootShares &&
                !hasIbmMegConnRootShares &&
                !hasSharePointMegRootShares &&
                !hasSharePointO365 &&
                !hasSharePoint &&
                !hasAzureSharePointO365 &&
                !hasOneDriveRootShares &&
                !hasMegWfsRootShares) {
            hasAnyRootShares = false;
        }

        return hasAnyRootShares;
    }


    /**
     * Gets a unique name under a directory by appending a number like "(1)" to it
     */
    public static String getUniqueDocName(String newName, String newNameExt, String parentId, ItemType itemTypeY, String shareId,
                                          Context ctx, DocsSource source, ItemType itemTypeX) {

        // The handler for the given source answers each availability check below.
        DocsStore docsSourceHandler = DocsSourceFactory.createSourceHandler(ctx, source);

        boolean isNameAvailable;
        // Counts how many numbered suffixes were tried; the final value is the number in the
        // returned name.
        int i = 0;
        String fNewName = newName;
        do {
            // A candidate longer than 200 characters is cut to its first 100, and the cut name
            // also becomes the base for every later suffix.
            if (!(TextUtils.isEmpty(fNewName)) && fNewName.length() > 200) {
                newName = fNewName = fNewName.substring(0, 100);
            }
            // Folders are checked by bare name; other items are checked with "." and the extension
            // appended.
            if (ItemType.DIR == itemTypeY) {
                isNameAvailable = docsSourceHandler.isNameAvailable(parentId, fNewName, itemTypeY, shareId, itemTypeX);
            } else {
                isNameAvailable = docsSourceHandler.isNameAvailable(parentId, fNewName + "." + newNameExt, itemTypeY, shareId, itemTypeX);
            }
            // Example: "Report" and "Report (1)" taken, "Report (2)" free; the loop ends with i =
            // 2, and the method returns "Report (2)" without the extension.
            if (!isNameAvailable) {
                fNewName = newName + " (" + (++i) + ")";
            }
        } while (!isNameAvailable);
        if (i != 0) {
            return newName + " (" + i + ")";
        }
        return newName;
    }


    /**
     * Writes "0" to the shared doc marker and to each source's update-time key, all in the given
     * preference store.
     */
    public static void resetSyncMarkers(AppPreferenceStore prefs) {
        Logger3.logInfo(TAG, "clearing markers for all docs and sources");
        prefs.putString("DOC_MARKER", "0");
        prefs.putString("ONE_DRIVE_UPDATE_TIME", "0");
        prefs.putString("GOOGLE_DRIVE_UPDATE_TIME", "0");
        prefs.putString("MEG_WFS_UPDATE_TIME", "0");
        prefs.putString("SP_UPDATE_TIME", "0");
        prefs.putString("O365_SP_UPDATE_TIME", "0");
        prefs.putString("O365_AZURE_SP_UPDATE_TIME", "0");
        prefs.putString("MEG_ISP_UPDATE_TIME", "0");
        prefs.putString("CMIS_UPDATE_TIME", "0");
        prefs.putString("MEG_CMIS_UPDATE_TIME", "0");
        prefs.putString("IBM_CONN_UPDATE_TIME", "0");
        prefs.putString("MEG_IBM_CONN_UPDATE_TIME", "0");
        prefs.putString("BOX_NET_UPDATE_TIME", "0");
    }

    public static long roundUpToSecond(long milliSeconds) {
        // Exact seconds come back unchanged, others move to the next full second: 2000 gives 2000,
        // 1500 gives 2000.
        if (milliSeconds % 1000 == 0) {
            return milliSeconds;
        } else {
            return ((milliSeconds / 1000) + 1) * 1000;
        }
    }

    /**
     * Null and "" compare equal; otherwise the comparison is exact and case-sensitive.
     */
    public static boolean equalsNullAsEmpty(String s1,String s2){
        s1 = TextUtils.isEmpty(s1) ? "" : s1;
        s2 = TextUtils.isEmpty(s2) ? "" : s2;
        return s1.equals(s2);
    }

    /**
     * Handles every share tied to the gateway user, then removes the gateway credentials. The
     * credential delete runs even when there are no shares.
     */
    public static void signOutOfGateway(String username, Context context) {
        CredentialsDao credDao = CredentialsDao.getInstance();

        RootShareStore shareStore = new RootShareStore(context);
        // Shares are looked up by the gateway user name; null and empty results both skip the
        // per-share work.
        List<DocsRootShare> shares = shareStore.getSharesByGateway(username);
        if (shares != null && shares.size() > 0) {
            SharePointDocsStore spStore = new SharePointDocsStore(context, DocsSource.INTERNAL_SHARE_POINT);
            for (DocsRootShare share : shares) {
                // The type strings here are matched exactly and differ from the "SHAREPOINT_O365"
                // style values used in `getSourceForShare`.
                if ("SharePoint".equals(share.getShareType())) {
                    spStore.onSignOut(share.getRecId());
                } else if ("WFS".equals(share.getShareType())) {
                    // File-system shares lose their stored directory and file rows, and their last
                    // sync time is set back to 0.
                    deleteShareContent(share.getRecId(), context);
                    shareStore.updateLastSyncedTime(share.getRecId(), 0L, "WFS");
                } else {
                    Logger3.logInfo(TAG, "Wrong share type for signing out of gateway ", share.getShareType());
                }
            }
        }

        // Credentials are keyed by the ENTERPRISE_GATEWAY source and the user name.
        credDao.deleteEntry(DocsSource.ENTERPRISE_GATEWAY, username);
    }

    /**
     * Compare two long values
     *
     * @param l
     * @param r
     * @return +ve value if l>r
     * 0 if l==r
     * -ve value if l<r
     */
    public static int compareLongs(long l, long r) {
        // Returns only -1, 0 or 1.
        if (l < r) {
            return -1;
        } else if (l == r) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Orders SITE above LIST above DIR above any other type; for example, (SITE, DIR) gives 1 and
     * (DIR, LIST) gives -1.
     */
    public static int compareItemTypes(ItemType docXType, ItemType docYType) {
        // Equal types give 0 before any ranking applies.
        if (docXType == docYType) {
            return 0;
        } else if (ItemType.SITE == docXType) {
            // A site ranks above every other type.
            return 1;
        } else if (ItemType.LIST == docXType && ItemType.SITE != docYType) {
            return 1;
        } else if (ItemType.DIR == docXType && ItemType.SITE != docYType && ItemType.LIST != docYType) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Matches if string matches any of given patterns.
     */
    public static boolean matchesAnyPattern(String string, String... patterns) {
        // Returns true on the first pattern that matches; with no patterns the result is false.
        for(String pattern: patterns) {
            if(RegexUtils.matches(string, pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the main pattern, then the fallback once. The retry passes "" as its fallback, so the
     * recursion is at most two deep. Null input, or failure of both patterns, returns 0.
     */
    public static long parseDateWithFallback(String dateStr, String parsePattern, String fallbackPattern) {
        if (dateStr != null) {
            // English month and day names are used for parsing, whatever the device locale; the
            // zone is the device default.
            SimpleDateFormat parseFormat = new SimpleDateFormat(parsePattern, Locale.ENGLISH);
            try {
                Date date = parseFormat.parse(dateStr);
                return date.getTime();
            } catch (ParseException e) {
                // Only `ParseException` triggers the fallback; an invalid pattern string throws
                // out of this method instead.
                if (!TextUtils.isEmpty(fallbackPattern)) {
                    return parseDateWithFallback(dateStr, fallbackPattern, "");
                } else {
                    Logger3.logThrowable(TAG, e);
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Same two-step fallback as `parseDateWithFallback`, but it parses in the given zone and uses
     * the default locale instead of English.
     */
    public static long parseDateInZone(String dateStr, String parsePattern, String fallbackPattern, String timeZoneId) {
        if (dateStr != null) {
            SimpleDateFormat parseFormat = new SimpleDateFormat(parsePattern);
            // `TimeZone.getTimeZone` returns GMT for an id it does not recognise, so a mistyped id
            // parses as GMT.
            parseFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            try {
                Date date = parseFormat.parse(dateStr);
                return date.getTime();
            } catch (ParseException e) {
                if (!TextUtils.isEmpty(fallbackPattern)) {
                    return parseDateInZone(dateStr, fallbackPattern, "", timeZoneId);
                } else {
                    Logger3.logThrowable(TAG, e);
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Edit adds 1 and direct edit adds 2, so true, true gives 3 and false, true gives 2. Unboxing
     * a null Boolean throws `NullPointerException`.
     */
    public static int combineFlags(Boolean hasAllowEdit, Boolean hasAllowDirectEdit) {
        int capabilities = 0;
        if (hasAllowEdit) {
            capabilities += 1;
        }
        if (hasAllowDirectEdit) {
            capabilities += 2;
        }
        return capabilities;
    }

    /**
     * Returns null when the input is null, when decryption yields null, or when any step throws;
     * otherwise it returns the decrypted bytes as a string in the default charset.
     */
    public static String decryptCdnPassword(String encyptedPassword) {
        String decryptedPassword = null;
        if (encyptedPassword != null) {
            //decrypt the password
            String keyAlias = "";

            try {
                // If the session is not available, the key alias stays the empty string it was set
                // to and decryption is still attempted.
                keyAlias = AppPreferences.getInstance(false).getSessionInfo().getSecurityKey();
            } catch (ConfigException e1) {
                Logger3.logWarning(TAG, "SDK not activated while decoding CDN password");
            }
            try {
                // Key derived from the security key is used to decrypt the password
                byte[] keyBytes = AesCrypto.digest2(keyAlias, DocsUtils.HASH_ALGORITHM);
                // The input is Base64-decoded first, then decrypted in CBC mode with the key bytes
                // digested from the alias; null is passed as the third argument.
                byte[] decodedBytes = AesCrypto.decryptCbc(
                        Base64.decode(encyptedPassword.getBytes(), Base64.DEFAULT),
                        keyBytes, null);
                if (decodedBytes != null) {
                    decryptedPassword = new String(decodedBytes);
                }
            } catch (Exception e) {
                Logger3.logErrorMessage(TAG, e, "Exception occured while decrypting Maas360 password");
            }
        }
        return decryptedPassword;
    }

    /**
     * Walks the tree depth first and returns true when it deleted `root`, false when something
     * inside was kept. A directory is kept if any file below it is unexpired.
     */
    public static boolean deleteTempFilesRecursive(final File root, boolean deleteOnlyExpired) {
        boolean allowDeleteDirectory = true;
        // `listFiles` returns null for a non-directory or an unreadable one, which skips the loop
        // and goes straight to deleting `root`.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // `&=` keeps the parent only if a child directory was kept; every child is
                    // still visited.
                    allowDeleteDirectory &= deleteTempFilesRecursive(file, deleteOnlyExpired);
                } else {
                    if(deleteOnlyExpired){
                        long now = System.currentTimeMillis();
                        // A file counts as fresh only when its modified time is known (non-zero)
                        // and within 30 minutes. Example: modified 10 minutes ago it is kept; 40
                        // minutes ago, or a time of 0, it is deleted.
                        boolean hasNotExpired = file.lastModified() != 0 && file.lastModified() >= now - TEMP_MAX_AGE_MS;

                        if(hasNotExpired){
                            allowDeleteDirectory = false;
                        } else {
                            Logger3.logDebug(TAG, "Deleting temp file : " + file.getAbsolutePath());
                            file.delete();
                        }
                    } else {
                        Logger3.logDebug(TAG, "Deleting temp file : ", file.getAbsolutePath());
                        file.delete();
                    }
                }
            }
        }
        // The delete result of `root` is not checked; true means deletion was attempted because
        // nothing was kept.
        if (allowDeleteDirectory) {
            Logger3.logDebug(TAG, "Deleting directory : ", root.getAbsolutePath());
            root.delete();
            return true;
        } else {
            return false;
        }

    }


    /**
     * Cleans the decrypt cache directory and, when nothing in it is kept, removes the directory as
     * well.
     */
    public static void cleanTempDirectory(boolean deleteOnlyExpired){
        // clean the temp decrypt cache directory
        String tempCacheDirectory = DocsUtils.getTempDecryptDir();
        File tempCacheDir = new File(tempCacheDirectory);
        deleteTempFilesRecursive(tempCacheDir, deleteOnlyExpired);
    }

    /**
     * Deletes the stored directories and files of the root share with the given id.
     */
    public static void deleteShareContent(String shareId, Context context) {
        // Rows are removed through the document store content provider, selecting by `shareId` on
        // the directories table, then on the files table.
        String[] logParts = new String[2];
        Uri directoriesUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.docstorecommon.provider/dsdirectories");
        Uri filesUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.docstorecommon.provider/dsfiles");
        String[] selectionArgs = {shareId};
        Logger3.logInfo(TAG, "Deleting directories and files corresponding to the root share with id : ", shareId);
        // Directories are deleted first; the file delete runs inside the log string assignment on
        // the next line.
        int deletedDirectories = context.getContentResolver().delete(directoriesUri, "shareId =? ", selectionArgs);
        logParts[0] = "Files deleted : " + context.getContentResolver().delete(filesUri, "shareId =? ", selectionArgs);
        logParts[1] = " Directories deleted : " + deletedDirectories;
        Logger3.logInfo(TAG, logParts);
    }

    /**
     * Looks up a prior request by its hash key and returns it when it can be reused, otherwise
     * null so the caller issues a new one.
     */
    public static DocsRequest checkExistingRequest(
            Context context,
			String hashset, Map<String, DocsRequest> requestMap,
			Map<Long, RequestState> requestStateMap) {

		DocsRequest docREq = null;
		RequestState requestState = null;
		// Each map is locked only for its own lookup, not across both, so the state can change
		// between the two reads.
		synchronized (requestMap) {
			docREq = requestMap.get(hashset);
		}
		if (docREq != null) {
			synchronized (requestStateMap) {
				requestState = requestStateMap.get(docREq.getRequestId());

			}
			// A request with no recorded state is not reused.
			if (requestState != null) {
				// A pending request is always reused regardless of its age.
				if (requestState.equals(RequestState.PENDING)) {
					Logger3.logDebug(TAG,
							"Request already pending, giving out existing request"
                                    + docREq);
                    return docREq;
                } else {
                    long timestamp = docREq.getTimestamp();
                    long time = System.currentTimeMillis();
                    // The expiry resource is in seconds. Example: a value of 60 gives 60,000 ms,
                    // so a successful request finished 30 s ago is reused and one finished 90 s
                    // ago is not.
                    long gapForRequest = (context.getResources()
                            .getInteger(IntegerResIds.succesful_request_expiry) * 1000L);
                    // Any finished state other than success falls through to null at once, however
                    // recent.
                    if ((time - timestamp) < gapForRequest
                            && requestState.equals(RequestState.FINISHED_SUCCESSFULLY)) {
                        Logger3.logDebug(
                                TAG,
                                "Request already completed with status:"
                                        + requestState,
                                " and with in "
                                        + gapForRequest / 1000, " seconds ",
                                "so no request again.");
                        return docREq;
                    } else {
                        Logger3.logDebug(TAG, "Request exceeded time out:"
                                + requestState, " so sending a re-request");

                    }
                }
            }
        }
        return null;
    }

    /**
     * Folders and lists share the folder icon and sites get their own. Files are resolved by name,
     * using the locked set when the item is protected.
     */
    public static int getItemIconResId(DocsDBItem item) {
        if (item != null) {
            if (item.getType() == ItemType.DIR) {
                return DocsIcons.ic_folder;
            }else if (item.getType() == ItemType.FILE) {
                return DocsUtils.getFileIconByName(item.getName(), item.isProtected());
            } else if (item.getType() == ItemType.SITE) {
                return DocsIcons.ic_sites;
            } else if (item.getType() == ItemType.LIST) {
                // Unknown types and a null item both end at the generic icon below.
                return DocsIcons.ic_folder;
            } else {
                Logger3.logWarning(TAG, "Unknown Document Type" + item.getType());
            }
        }
        Logger3.logWarning(TAG, "Found null DbItem while getting name and ResId");
        return DocsIcons.ic_others;
    }

    public static String getDisplayName(Uri uri) {
        String displayName = "";
        Cursor cursor = null;
        Context context = MaaS360DocsApplication.getInstance();
        try {
            // Queries every column, then reads `DISPLAY_NAME` from the first row only.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                displayName = cursor.getString(columnIndex);
            }
            // A missing or empty display name falls back to the URI's last path segment.
            if (TextUtils.isEmpty(displayName)) {
                displayName = uri.getLastPathSegment();
            }
        } catch (Exception e) {
            Logger3.logError(TAG, e);
            // The same fallback is used when the query or column read throws.
            displayName = uri.getLastPathSegment();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    /**
     * Uses `getDisplayName`, then adds an extension derived from the MIME type only when the name
     * has none and a MIME type is given.
     */
    public static String getDisplayNameWithExtension(Uri uri, String mimeType) {
        String displayName = getDisplayName(uri);
        // If mimetype is present, append extension in file name
        if (TextUtils.isEmpty(FileNameUtils.getExtension(displayName))) {
            if (!TextUtils.isEmpty(mimeType)) {
                // Example: "scan" with a MIME type whose mapped extension is "pdf" becomes
                // "scan.pdf"; "scan.png" is left unchanged.
                displayName += "." + FileExtensions.getExtensionForMimeType(mimeType);
            }
        }
        return displayName;
    }



    public static String getFileExtension(String fileName) {
        String extn = FileNameUtils.getExtension(fileName);
        // A null extension becomes "" and others are lowercased, so later tests compare lowercase
        // text.
        extn = (extn != null) ? extn.toLowerCase() : "";
        // Pfile names report the inner extension with ".pfile" attached; for example,
        // "a.docx.pfile" gives "docx.pfile".
        if ("pfile".equalsIgnoreCase(extn)) {
            String extnWihtoutPfile = FileNameUtils.stripExtension(fileName);
            extn = FileNameUtils.getExtension(extnWihtoutPfile) + ".pfile";
        }
        // With no inner extension the pfile case produces ".pfile", and this step turns it into
        // "pfile".
        if (extn.startsWith(".")) {
            // Stripping the "." at the beginning.
            extn = extn.substring(1);
        }
        return extn;
    }

    /**
     * Gets the asset path of an asset Uri, null for any other scheme
     */
    public static String getAssetPath(Uri uri) {
        // Only URIs with the "asset" scheme (built by `getAssetUri`) have a path here; anything
        // else gives null.
        if (!"asset".equals(uri.getScheme())) {
            return null;
        }
        return uri.getPath().substring(1);
    }

    /**
     * Encodes the given url for downloading, null if the url is malformed
     */
    public static String getEncodedUrl(String url) {
        try {
            // `URL` parsing checks the form first; a malformed URL returns null after logging.
            URL parsedUrl = new URL(url);
            return new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(), parsedUrl.getPort(),
                    parsedUrl.getPath(), parsedUrl.getQuery(), parsedUrl.getRef()).toASCIIString().replaceAll("#", "%23");
        } catch (MalformedURLException e) {
            Logger3.logErrorMessage(TAG, e, "Incorrect url for downloading : ", url);
            return null;
        } catch (URISyntaxException e) {
            Logger3.logErrorMessage(TAG, e, "Incorrect url for downloading : ", url);
            return null;
        }
    }


    /**
     * The decrypted temp directory lives under the app's private files directory;
     * `cleanTempDirectory` clears this same path.
     */
    public static String getTempDecryptDir() {
        return MaaS360DocsApplication.getInstance().getFilesDir().getAbsolutePath()
                + File.separator + "temp_decrypted";
    }


    public static EncryptionInfo getEncryptionInfo(DocsSource docsSource, String encryptionKeyId) {
        // The requester type chosen from the source selects the cache whose encryption info the
        // key store service returns.
        CacheRequest requester = getEncryptionState(docsSource);
        MaaS360DocsApplication ctx = MaaS360DocsApplication.getInstance();
        return ctx.getKeyStoreService().getEncryptionInfo(requester, encryptionKeyId);
    }

    public static CacheRequest getEncryptionState(DocsSource docsSource) {
        // Corporate docs and user sync have their own requester types; every other source, and
        // null, uses the download manager's.
        CacheRequest requester = CacheRequest.DOWNLOAD_MANAGER;
        if (DocsSource.CORP_DOCS.equals(docsSource)) {
            requester = CacheRequest.MAASDOC;
        } else if (DocsSource.USER_SYNC.equals(docsSource)) {
            requester = CacheRequest.USER_SYNC;
        }
        return requester;
    }


    /**
     * Collects the permissions of every map entry whose group is the user's or "0", then returns
     * the most restrictive one. With a null map or no matching entry the result is "FULL_ACCESS".
     */
    public static String resolveAccessLevel(
            Map<String, String> accessPermissionMap, Set<String> groupIds) {

        Set<String> allowedAccessSet = new HashSet<String>();

        // If map itself is null, full access is returned
        if (accessPermissionMap != null) {
            // Group "0" applies to everyone, including a user whose group set is null.
            Set<String> keys = accessPermissionMap.keySet();
            for (String key : keys) {
                // Grant access only if key belongs to list of user grps
                if ((groupIds != null && (groupIds.contains(key) || Integer.toString(
                        0).equals(key)))
                        || groupIds == null
                        && Integer.toString(0).equals(
                                key)) {
                    allowedAccessSet.add(accessPermissionMap.get(key));
                }
            }
        }

        // Priority order: "VIEW_ONLY", then "WORK_PLACE_SETTINGS", then full access. For example,
        // {"VIEW_ONLY", "FULL_ACCESS"} gives "VIEW_ONLY".
        if (allowedAccessSet.contains("VIEW_ONLY")) {
            return "VIEW_ONLY";
        } else if (allowedAccessSet.contains("WORK_PLACE_SETTINGS")) {
            return "WORK_PLACE_SETTINGS";
        } else {
            return "FULL_ACCESS";
        }
    }

    /**
     * Same group matching as `resolveAccessLevel`, with "READ_ONLY" added above the other levels.
     */
    public static String resolveReadWritePermission(Map<String, String> accessPermissionMap, Set<String> groupIds) {
        Set<String> allowedAccessSet = new HashSet<String>();

        //If map itself is null, full access is returned
        if (accessPermissionMap != null) {
            Set<String> keys = accessPermissionMap.keySet();
            for (String key : keys) {
                // Grant access only if key belongs to list of user grps
                if ((groupIds != null && (groupIds.contains(key) || Integer.toString(0).equals(key))) ||
                        (groupIds == null && Integer.toString(0).equals(key))) {
                    allowedAccessSet.add(accessPermissionMap.get(key));
                }
            }
        }
        // For example, group values {"VIEW_ONLY", "READ_ONLY"} give "READ_ONLY", because the
        // read-only check comes first.
        if (allowedAccessSet.contains("READ_ONLY")) {
            return "READ_ONLY";
        } else if (allowedAccessSet.contains("VIEW_ONLY")) {
            return "VIEW_ONLY";
        } else if (allowedAccessSet.contains("WORK_PLACE_SETTINGS")) {
            return "WORK_PLACE_SETTINGS";
        } else {
            return "FULL_ACCESS";
        }
    }

    /**
     * Builds the NOT IN list for bit 128 of `buildDocTypeFilter`, covering the same seven
     * extension sets that the IN branches use.
     */
    public static String allExtensionList() {
        StringBuilder allExtensions = new StringBuilder();
        appendQuotedValues(false, allExtensions, FileExtensions.docExtensions);
        // Each group starts with `added` false, so groups are joined by these ", " separators
        // rather than by `appendQuotedValues`.
        allExtensions.append(", ");
        appendQuotedValues(false, allExtensions, FileExtensions.imageExtensions);
        allExtensions.append(", ");
        appendQuotedValues(false, allExtensions, FileExtensions.pdfExtensions);
        allExtensions.append(", ");
        appendQuotedValues(false, allExtensions, FileExtensions.pptExtensions);
        allExtensions.append(", ");
        appendQuotedValues(false, allExtensions, FileExtensions.xlsExtensions);
        allExtensions.append(", ");
        appendQuotedValues(false, allExtensions, FileExtensions.videoExtensions);
        allExtensions.append(", ");
        appendQuotedValues(false, allExtensions, FileExtensions.audioExtensions);
        return allExtensions.toString();
    }

    /** Same as buildDocTypeFilter. */
    public static String addFileTypeFilter(String where, int docTypeFlags) {
        return buildDocTypeFilter(where, docTypeFlags);
    }

    /** Same as buildDocTypeFilter. */
    public static String appendDocTypeFilter(String where, int docTypeFlags) {
        return buildDocTypeFilter(where, docTypeFlags);
    }

    /** The clause with a row limit after it, for example "a = ? LIMIT 20". */
    public static String appendLimit(String where, int rowCount) {
        return where + " LIMIT " + rowCount;
    }

    /**
     * The url with repeated slashes in its path made single and no slash at the end, for example
     * "https://host/sites//a/" gives "https://host/sites/a".
     */
    public static String normalizeUrl(String url) {
        // Null input is returned as null.
        if (url == null) {
            return null;
        }
        // The text up to and including "://" is kept as is, so the scheme's double slash survives
        // the collapse; without "://" the whole string is processed.
        int schemeEnd = url.indexOf("://");
        String prefix = schemeEnd >= 0 ? url.substring(0, schemeEnd + 3) : "";
        String rest = schemeEnd >= 0 ? url.substring(schemeEnd + 3) : url;
        rest = rest.replaceAll("/{2,}", "/");
        while (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        return prefix + rest;
    }
}
