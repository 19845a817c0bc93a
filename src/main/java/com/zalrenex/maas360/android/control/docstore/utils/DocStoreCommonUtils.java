/*
 * Static helpers for the document store. They reuse pending or recently successful network
 * requests, build SQL WHERE fragments from a file-type filter bitmask, and convert between source,
 * key source and sync source enums. They also check share access by auth group and group bits,
 * look up a URI's name and size, clean file names, and wipe temp files, gateway data and all docs
 * databases. The two query builders grow a StringBuilder through small append helpers whose
 * boolean return carries the separator state from one extension set to the next, so the order of
 * those calls fixes the text produced. isGroupValid combines a group-name match with
 * isUserGroupBitValid, which parses both bit strings through getUserBitsListFromString. Database
 * work goes through per-source DB helpers and DAOs created on demand, and the class's own state is
 * three static fields.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.DocsSourcesDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.AbstractDbHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CorporateDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.LocalDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.DocReportingInfo;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.SharePointDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.WFSDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.factories.DocsDBHelperFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.services.DocsNetworkRequest;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.utilities.Encryptionhelper;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static helpers; apart from its static fields it keeps no state, so each method
 * depends on its arguments and the application-wide services it looks up.
 */
public class DocStoreCommonUtils{

    private final static String TAG = DocStoreCommonUtils.class.getSimpleName();
    
    /**
     * Digest algorithm name handed to Encryptionhelper.generateHash when
     * decodeCorpMediaCDNPassword turns the agent security key into the AES key.
     */
    private static String SHA_256 = "SHA-256";
    
    /**
     * Age limit in milliseconds for temp files: 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes.
     * deleteFilesRecursively keeps any file modified more recently than this when its buffer flag
     * is set.
     */
    private static int tempFilesCacheLimit = 30 * 60 * 1000 ;

    /**
     * Tool method which is responsible for removing duplicate requests. This
     * also helps in preventing immediate repetition of a same request within
     * configurable specified limit.
     * 
     * @param context
     * @param hashKey
     * @param requestMap
     * @param requestStatusCache
     * @return
     */
    public static DocsNetworkRequest getRequest(Context context, String hashKey, Map<String, DocsNetworkRequest> requestMap, Map<Long, DocsNetworkRequest.RequestStatus> requestStatusCache) {
        // A request is reused only when both lookups succeed: its hash key maps to a request in
        // requestMap, and that request's id has a status in requestStatusCache. Every other case
        // falls through to null, which tells the caller to issue a new request.
        DocsNetworkRequest existingReq;
        // Each map is locked on itself only for its single get, so writers elsewhere that lock the
        // same map objects are serialized against these reads.
        synchronized (requestMap) {
            existingReq = requestMap.get(hashKey);
        }
        if (existingReq != null) {
            DocsNetworkRequest.RequestStatus status;
            synchronized (requestStatusCache) {
                status = requestStatusCache.get(existingReq.getRequestId());
            }
            if (status != null) {
                // A PENDING request is handed back whatever its age, so concurrent callers share
                // one in-flight request instead of starting a duplicate.
                if (status.equals(DocsNetworkRequest.RequestStatus.PENDING)) {
                    Maas360Logger.d(TAG, "Request already pending, giving out existing request" + existingReq);
                    return existingReq;
                } else {
                    // Comparing time.
                    long timeOfOrigination = existingReq.requestOriginatedTime();
                    long currentTime = System.currentTimeMillis();
                    // The expiry resource is taken as seconds and multiplied by 1000 in the
                    // comparison to match the millisecond clock. Example: with a resource value of
                    // 30, a successful request that originated 20,000 ms ago is reused, while one
                    // from 31,000 ms ago returns null.
                    long requestExpiryCheckTime = (long) context.getResources().getInteger(R.integer.succesful_request_expiry);
                    
                    // Only FINISHED_SUCCESSFULLY results are reused inside the window; any other
                    // non-pending status returns null at once, whatever its age.
                    if ( (currentTime - timeOfOrigination) < requestExpiryCheckTime * 1000 && status.equals(DocsNetworkRequest.RequestStatus.FINISHED_SUCCESSFULLY)) {
                        Maas360Logger.d(TAG, "Request already completed with status:" + status + " and with in " + requestExpiryCheckTime + " seconds so no request again.");
                        return existingReq;
                     }
                    Maas360Logger.d(TAG, "Request exceeded time out:" + status + " so sending a re-request");
                    return null;
                }
            }
        }

        return null;
    }


    public static long convertTimeToLong(String datetime, String format, String backupFormat) {
        // Parses with SimpleDateFormat in the default locale and time zone and returns epoch
        // milliseconds; 0 is returned for null input or when neither format parses.
        long returnTime = 0l;

        if (datetime != null) {
            
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            
            try {
                final Date date = simpleDateFormat.parse(datetime);
                returnTime = date.getTime();
                
            } catch (ParseException e) {
                // On a parse failure the backup format is tried once. The recursive call passes an
                // empty backup, so recursion goes at most one level deep and a second failure is
                // only logged, leaving 0.
                if(!TextUtils.isEmpty(backupFormat)){
                    returnTime = convertTimeToLong(datetime, backupFormat, "");
                }else{
                    Maas360Logger.e(TAG, e);
                }
            }
        }
        return returnTime;
    }
    
    public static boolean compareStrings(String string1temp, String string2temp){
        
        String string1 = string1temp;
        String string2 = string2temp;
        
        // Null and empty are treated as the same value, so compareStrings(null, "") is true;
        // otherwise the comparison is the case-sensitive String.equals.
        if(TextUtils.isEmpty(string1)){
            string1 = "";
        }
        if(TextUtils.isEmpty(string2)){
            string2 = "";
        }
        
        boolean retVal = false;
        if(string1.equals(string2)){
            retVal = true;
        }
        return retVal;
    }
    
    public static int compareValues(long item1, long item2){
        // Returns -1, 0 or 1 rather than a difference, so values far apart cannot overflow an int
        // result; (5, 9) gives -1.
        int retval = 0;
        if(item1 < item2){
            retval = -1;
        }else if(item1 == item2){
            retval = 0; 
        }else{
            retval = 1;
        }
        return retval;
    }
    
    public static int compareValues(DOCUMENT_TYPE item1, DOCUMENT_TYPE item2){
        // Ranks SITE above LIST above DIR above every other type. item1 wins (1) when it is SITE,
        // when it is LIST and item2 is not SITE, or when it is DIR and item2 is neither SITE nor
        // LIST. Example: (DIR, FILE) gives 1 and (FILE, DIR) gives -1. Two distinct types that are
        // both outside these three give -1 in either order.
        int retval;
        if(item1 == item2){
            retval = 0;
        }else if(DOCUMENT_TYPE.SITE == item1 || ( DOCUMENT_TYPE.LIST == item1  && DOCUMENT_TYPE.SITE != item2 ) || ( DOCUMENT_TYPE.DIR == item1 && DOCUMENT_TYPE.SITE != item2 && DOCUMENT_TYPE.LIST != item2 ) ){
            retval = 1;
        }else{
            retval = -1;
        }
        return retval;
    }
    
    // Filter bits: 1 directories, 2 documents, 4 pdf, 8 spreadsheets, 16 presentations,
    // 32 images, 64 multimedia, 128 others
    public static boolean isDirAllowedByFilter(int filters){
        // A filter of 0 means no filtering, so directories show; otherwise only the directories
        // bit decides. Example: 3 (directories plus documents) allows directories, while 2 alone
        // does not.
        int tempFilters = filters;
        boolean isAllowed = false;
        
        if(tempFilters == 0 || BitMaskUtils.isBitSet(tempFilters, 1)){
            isAllowed = true;
        }
        
        return isAllowed;
    }
    
    public static boolean isFileAllowedByFilter(int filters){
        // Files are rejected only when the filter is exactly 1, i.e. directories alone. 0,
        // negative values and every other combination allow files, so 3 (directories plus
        // documents) still does.
        return filters <= 0 || filters != 1;
    }
    /**
     *  Appends filters to query passed
     *  
     * @param origQuery
     * @param docsFilters
     * @return String
     */
    public static String appendFilterToQuery(String origQuery, int docsFilters){
        // Builds an extra AND clause over the _docType column; the directories bit plays no part,
        // so a filter of 0 or of bit 1 alone returns origQuery unchanged. Example: 133 (1 + 4 +
        // 128) clears to 132 and opens ' AND ('. The others bit then adds '_docType NOT IN (<every
        // known extension>)', the remaining 4 adds ' OR _docType IN (' plus the quoted PDF
        // extensions, and the clause closes with ' )' and ')'.
        Integer tempFilters = Integer.valueOf(docsFilters);
        StringBuilder sb = new StringBuilder();
        boolean alreadyAppended = false;
        sb.append(origQuery);
        if(BitMaskUtils.removeBit(tempFilters, 1) != 0){
            tempFilters = BitMaskUtils.removeBit(tempFilters, 1);
            sb.append(" AND (");
            // The others bit is handled first and removed from tempFilters, so the later
            // tempFilters > 0 checks see only the named categories; with 128 alone the clause
            // holds just the NOT IN part.
            if(BitMaskUtils.isBitSet(tempFilters, 128)){
                tempFilters = BitMaskUtils.removeBit(tempFilters, 128);
                sb.append("_docType");
                sb.append(" NOT IN (");
                sb.append(getOthersTypeQueryString());
                sb.append(")");
                alreadyAppended = true;
            }
            if(tempFilters > 0){
                if(alreadyAppended){
                    sb.append(" OR ");
                }
                sb.append("_docType");
                sb.append(" IN (");
            }
            
            // requiresComma is threaded through every appendExtension call so the categories form
            // one comma-separated IN list. The order of these checks sets the order of the values
            // in it, not which rows match.
            boolean requiresComma = false;
            if(BitMaskUtils.isBitSet(tempFilters, 2)){
                requiresComma = appendExtension(requiresComma, sb, MimeTypeUtils.DOCUMENT_EXTENSIONS);
            }
            if(BitMaskUtils.isBitSet(tempFilters, 32)){
                requiresComma = appendExtension(requiresComma, sb, MimeTypeUtils.IMAGE_EXTENSIONS);
            }
            if(BitMaskUtils.isBitSet(tempFilters, 4)){
                requiresComma = appendExtension(requiresComma, sb, MimeTypeUtils.PDF_EXTENSIONS);
            }
            if(BitMaskUtils.isBitSet(tempFilters, 16)){
                requiresComma = appendExtension(requiresComma, sb, MimeTypeUtils.PRESENTATION_EXTENSIONS);
            }
            if(BitMaskUtils.isBitSet(tempFilters, 8)){
                requiresComma = appendExtension(requiresComma, sb, MimeTypeUtils.SPREADSHEET_EXTENSIONS);
            }
            // The multimedia bit covers two sets, video then audio, in the same IN list.
            if(BitMaskUtils.isBitSet(tempFilters, 64)){
                requiresComma = appendExtension(requiresComma, sb, MimeTypeUtils.VIDEO_EXTENSIONS);
                requiresComma = appendExtension(requiresComma, sb, MimeTypeUtils.AUDIO_EXTENSIONS);
            }
            
            // ' )' closes the IN list opened above and the final ')' closes the group opened by '
            // AND ('. The IN list and its closer hang on the same tempFilters test, which keeps
            // the parentheses balanced.
            if(tempFilters > 0){
                sb.append(" )");
            }
            
            sb.append(")");
        }
        
        return sb.toString();
    }
    
    /**
     *  
     * Appends the extension for documents type query
     * 
     * @return String
     */
    private static String getOthersTypeQueryString(){
        // Lists every known extension across the seven sets, each call starting fresh with false
        // and the groups joined by ', '. The result is the value list of the NOT IN clause that
        // stands for the others bit.
        StringBuilder sb = new StringBuilder();
        appendExtension(false, sb, MimeTypeUtils.DOCUMENT_EXTENSIONS);
        sb.append(", ");
        appendExtension(false, sb, MimeTypeUtils.IMAGE_EXTENSIONS);
        sb.append(", ");
        appendExtension(false, sb, MimeTypeUtils.PDF_EXTENSIONS);
        sb.append(", ");
        appendExtension(false, sb, MimeTypeUtils.PRESENTATION_EXTENSIONS);
        sb.append(", ");
        appendExtension(false, sb, MimeTypeUtils.SPREADSHEET_EXTENSIONS);
        sb.append(", ");
        appendExtension(false, sb, MimeTypeUtils.VIDEO_EXTENSIONS);
        sb.append(", ");
        appendExtension(false, sb, MimeTypeUtils.AUDIO_EXTENSIONS);
        
        return sb.toString();
    }
    
    /**
     * Appends extension to the query
     * 
     * @param requiresComma true if comma is required or false if comma is not required
     * @param sb StringBuilder for appending for the query
     * @param type set of corresponding type of extensions type(i.e. Document, Image, Others)
     * @return
     */
    private static boolean appendExtension(boolean requiresComma, StringBuilder sb, Set<String> type){
        // Appends each extension in single quotes, separated by commas. A comma before the first
        // value is written only when requiresComma is true. The returned flag is true once
        // anything has been written, or if it was already true, so consecutive calls continue one
        // list. Example: {doc, docx} then {pdf} yields 'doc','docx','pdf', in each set's iteration
        // order. An empty set writes nothing and returns the flag unchanged.
        boolean isFirstElement = true;
        boolean requiredComma = requiresComma; 
        for(String extension : type){
            if(requiredComma && isFirstElement){
                sb.append(",");
            }else if(!isFirstElement){
                sb.append(",");
            }
            sb.append("'");
            sb.append(extension);
            sb.append("'");
            isFirstElement = false;
            requiredComma = true;
        }
        return requiredComma;
    }
    
    /**
     *  Appends corresponding extensions from the filter to name column of the query passed
     *  
     * @param origQuery
     * @param docsFilters
     * @param colName 
     * @return String
     */
    public static String appendNameContainsExtensionToQuery(String origQuery, int docsFilters, String colName){
        // Counterpart of appendFilterToQuery for matching on a name column. Each chosen extension
        // becomes a 'colName LIKE ('%.ext')' suffix test joined by OR, and the others bit becomes
        // a group of NOT LIKE tests over every known extension. Unlike appendFilterToQuery, the
        // clause is added whenever the raw filter is non-zero, before the directories bit is
        // cleared. Example: filter 4 gives origQuery + ' AND ( (' + one LIKE per PDF extension + '
        // ))'.
        Integer tempFilters = Integer.valueOf(docsFilters);
        StringBuilder sb = new StringBuilder();
        boolean alreadyAppended = false;
        sb.append(origQuery);
        if(tempFilters != 0){
            tempFilters = BitMaskUtils.removeBit(tempFilters, 1);
            sb.append(" AND (");
            // appendOthersQueryForFileName writes straight into sb; the String it returns is not
            // used here.
            if(BitMaskUtils.isBitSet(tempFilters, 128)){
                tempFilters = BitMaskUtils.removeBit(tempFilters, 128);
                appendOthersQueryForFileName(colName, sb);
                alreadyAppended = true;
            }
            if(tempFilters > 0){
                if(alreadyAppended){
                    sb.append(" OR ");
                }
                sb.append(" (");
            }
            
            // requiresOR carries across the calls, so OR appears between categories as well as
            // within one; starting at false keeps the first test from being preceded by OR.
            boolean requiresOR = false;
            if(BitMaskUtils.isBitSet(tempFilters, 2)){
                requiresOR = appendExtensionToNameColWithOR(colName, sb, requiresOR, MimeTypeUtils.DOCUMENT_EXTENSIONS);
            }
            if(BitMaskUtils.isBitSet(tempFilters, 32)){
                requiresOR = appendExtensionToNameColWithOR(colName, sb, requiresOR, MimeTypeUtils.IMAGE_EXTENSIONS);
            }
            if(BitMaskUtils.isBitSet(tempFilters, 4)){
                requiresOR = appendExtensionToNameColWithOR(colName, sb, requiresOR, MimeTypeUtils.PDF_EXTENSIONS);
            }
            if(BitMaskUtils.isBitSet(tempFilters, 16)){
                requiresOR = appendExtensionToNameColWithOR(colName, sb, requiresOR, MimeTypeUtils.PRESENTATION_EXTENSIONS);
            }
            if(BitMaskUtils.isBitSet(tempFilters, 8)){
                requiresOR = appendExtensionToNameColWithOR(colName, sb, requiresOR, MimeTypeUtils.SPREADSHEET_EXTENSIONS);
            }
            if(BitMaskUtils.isBitSet(tempFilters, 64)){
                requiresOR = appendExtensionToNameColWithOR(colName, sb, requiresOR, MimeTypeUtils.VIDEO_EXTENSIONS);
                requiresOR = appendExtensionToNameColWithOR(colName, sb, requiresOR, MimeTypeUtils.AUDIO_EXTENSIONS);
            }
            
            if(tempFilters > 0){
                sb.append(" )");
            }
            
            sb.append(")");
        }
        
        return sb.toString();
    }
    
    /**
     * Appends extension to the query
     * 
     * @param colName column for which extension needs to be appended
     * @param sb StringBuilder for appending for the query
     * @param requiresAND true if AND is required or false if AND is not required
     * @param type set of corresponding type of extensions type(i.e. Document, Image, Others)
     * @return
     */
    private static boolean appendExtensionToNameColWithAND(String colName, StringBuilder sb, boolean requiresAND, Set<String> type){
        // Same separator logic as appendExtension, but each extension becomes a 'colName NOT LIKE
        // ('%.ext')' test and the tests are joined with ' AND ', so a name passes only if it ends
        // in none of them. Example with column name and {txt}: name NOT LIKE ('%.txt').
        boolean isFirstElement = true;
        boolean requiredAnd = requiresAND; 
        for(String extension : type){
            if(requiredAnd && isFirstElement){
                sb.append(" AND ");
            }else if(!isFirstElement){
                sb.append(" AND ");
            }
            sb.append(colName);
            sb.append(" NOT LIKE ('%.");
            sb.append(extension);
            sb.append("')");
            isFirstElement = false;
            requiredAnd = true;
        }
        return requiredAnd;
    }
    
    /**
     * Appends extension to the query
     * 
     * @param colName column for which extension needs to be appended
     * @param sb StringBuilder for appending for the query
     * @param requiresOR true if OR is required or false if OR is not required
     * @param type set of corresponding type of extensions type(i.e. Document, Image, Others)
     * @return
     */
    private static boolean appendExtensionToNameColWithOR(String colName, StringBuilder sb, boolean requiresOR, Set<String> type){
        // Mirror of the AND variant: 'colName LIKE ('%.ext')' tests joined by ' OR ', so a name
        // passes if it ends in any listed extension. The returned flag tells the next call whether
        // to lead with OR.
        boolean isFirstElement = true;
        boolean requiredOr = requiresOR; 
        for(String extension : type){
            if(requiredOr && isFirstElement){
                sb.append(" OR ");
            }else if(!isFirstElement){
                sb.append(" OR ");
            }
            sb.append(colName);
            sb.append(" LIKE ('%.");
            sb.append(extension);
            sb.append("')");
            isFirstElement = false;
            requiredOr = true;
        }
        return requiredOr;
    }
    
    /**
     *  
     * Appends the extension for documents type query
     * 
     * @return String
     */
    private static String appendOthersQueryForFileName(String colName, StringBuilder sb){
        // Wraps the NOT LIKE tests for all seven known extension sets in one pair of parentheses,
        // so the others group matches names that end in no known extension. requiresAnd chains the
        // sets into one AND list, and their order changes only the text. The return value is the
        // builder's whole contents, including anything sb held before the call.
        sb.append("(");
        boolean requiresAnd = false;
        requiresAnd = appendExtensionToNameColWithAND(colName, sb, requiresAnd, MimeTypeUtils.DOCUMENT_EXTENSIONS);
        requiresAnd = appendExtensionToNameColWithAND(colName, sb, requiresAnd, MimeTypeUtils.SPREADSHEET_EXTENSIONS);
        requiresAnd = appendExtensionToNameColWithAND(colName, sb, requiresAnd, MimeTypeUtils.IMAGE_EXTENSIONS);
        requiresAnd = appendExtensionToNameColWithAND(colName, sb, requiresAnd, MimeTypeUtils.VIDEO_EXTENSIONS);
        requiresAnd = appendExtensionToNameColWithAND(colName, sb, requiresAnd, MimeTypeUtils.AUDIO_EXTENSIONS);
        requiresAnd = appendExtensionToNameColWithAND(colName, sb, requiresAnd, MimeTypeUtils.PDF_EXTENSIONS);
        requiresAnd = appendExtensionToNameColWithAND(colName, sb, requiresAnd, MimeTypeUtils.PRESENTATION_EXTENSIONS);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Returns encryption info for docId and source
     * 
     * @param source
     * @param docId
     * @return {@link EncryptionInfo}
     */
    public static EncryptionInfo getEncryptionInfo(DocsConstants.Source source, String docId) {
        // The key store partition is resolved from the source first, so the same docId is looked
        // up under the KEY_SOURCE chosen by getKeySource for that source.
        KEY_SOURCE keySource = getKeySource(source);
        return MaaS360DocsApplication.getApplication().getKeyStoreService().getEncryptionInfo(keySource, docId);
    }

    /**
     * Returns {@linkplain KEY_SOURCE} mapping for a {@linkplain DocsConstants.Source}
     * 
     * @param source
     * @return {@link KEY_SOURCE}
     */
    public static KEY_SOURCE getKeySource(DocsConstants.Source source) {
        // DOWNLOAD_MANAGER is the default for every source other than CORP_DOCS and USER_SYNC,
        // including null, because equals on the constant returns false for null.
        KEY_SOURCE keySource = KEY_SOURCE.DOWNLOAD_MANAGER;
        if (DocsConstants.Source.CORP_DOCS.equals(source)) {
            keySource = KEY_SOURCE.MAASDOC;
        } else if (DocsConstants.Source.USER_SYNC.equals(source)) {
            keySource = KEY_SOURCE.USER_SYNC;
        }
        return keySource;
    }
    
    /**
     * Test to see if any kind of connection is available for now.
     * 
     * @return
     */
    public static boolean isConnectionAvailable() {
        ConnectivityManager connectivityManagerService = (ConnectivityManager) MaaS360DocsApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Walks every network the ConnectivityManager reports and returns true at the first
        // connected one; a null or empty array, or no connected entry, gives false.
        NetworkInfo[] availableTransports = connectivityManagerService.getAllNetworkInfo();
        boolean result = false;
        Maas360Logger.d(TAG, "Executing connectivity test");
        if (availableTransports == null || availableTransports.length <= 0) {
            return result;
        }
        for (int i = 0; i < availableTransports.length; i++) {
            NetworkInfo networkInfo = availableTransports[i];
            if (networkInfo.isConnected()) {
                result = true;
                Maas360Logger.d(TAG, "Found active network " + networkInfo.getTypeName());
                break;
            }
        }
        return result;
    }
    
    public static String removeExtensionFromName(String name){
        String targetName = name;
        if(!TextUtils.isEmpty(targetName)){
            // Cuts at the last dot only: 'report.final.pdf' becomes 'report.final' and '.profile'
            // becomes an empty string. A name with no dot, and null or empty input, come back
            // unchanged.
            int extIndex = targetName.lastIndexOf('.');
            if(extIndex != -1){
                targetName = targetName.substring(0, extIndex);
            }
        }
        return targetName;
    }
    
    public static boolean isTemporaryId(String itemId){
        // The emptiness check runs first, so a null id returns false instead of reaching
        // startsWith.
        return !TextUtils.isEmpty(itemId) && itemId.startsWith("temp_");
    }
    
    public static long addCompletedDownload(String destFileToOpen, long fileSize, String fileName, String extension, 
            IDownloadConnection downloadConnection, String mapKey){
        // Picks the icon resource from the extension and registers the file with the
        // DownloadManager singleton under mapKey, returning the value DownloadManager gives back.
        int iconRes = MimeTypeUtils.getResIdForFileExtension(extension);
        return DownloadManager.getInstance().addCompletedDownload(destFileToOpen,fileName,false,false,false,mapKey,iconRes,downloadConnection,null,true,
                fileSize);
    }
    
    /**
     * Strip off special characters from names and replace them with underscore.
     * This regex may not be robust enough.
     * 
     * @param name
     * @return updated name with special characters replaced ..
     */
    public static String stripOffSpecialCharactersFromName(String name) {
        // The character class holds nine characters: colon, asterisk, pipe, question mark,
        // less-than, greater-than, double quote, backslash and forward slash, and each occurrence
        // becomes an underscore. Example: 'a:b/c?.txt' becomes 'a_b_c_.txt'. name must not be
        // null, since replaceAll is called on it.
        String regEx = "[:\\*\\|\\?<>\"\\\\/]";
        return name.replaceAll(regEx, "_");
    }
    
    public static String returnNewNameInCaseOfDuplicate(String dispName, String extension, String parentId, DOCUMENT_TYPE itemType, String rootId, Context appContext, DocsConstants.Source source){
        String newName = dispName;
        
        // Asks the source's DB helper whether a name is free under parentId and rootId, appending
        // ' (n)' with n counting up from 1 until the helper accepts one; the loop has no upper
        // bound. Directories are checked by bare name, and other types by name plus '.' plus
        // extension, but the return value never carries the extension. Example: 'Report' with
        // extension 'pdf', where 'Report.pdf' is taken and 'Report (1).pdf' is free, returns
        // 'Report (1)'.
        IDocsDBHelper docsHelper = DocsDBHelperFactory.getHelper(appContext, source);
        int attemptNumber = 0;
        boolean nameAllowed;
        do {
            // Names over 200 characters are checked by their first 100 characters, and the same
            // cut is applied before the suffix when the next candidate is built.
            if(!TextUtils.isEmpty(newName) && newName.length() > 200){
                newName = newName.substring(0, 100);
            }
            
            if (DOCUMENT_TYPE.DIR == itemType) {
                nameAllowed = docsHelper.isItemNameAllowed(parentId, newName, itemType, rootId);
            } else {
                nameAllowed = docsHelper.isItemNameAllowed(parentId, newName + "." + extension, itemType, rootId);
            }
            if (!nameAllowed) {
                attemptNumber++;
                newName = (!TextUtils.isEmpty(dispName) && dispName.length() > 200 ? dispName.substring(0, 100) : dispName) + " (" + attemptNumber + ")";
            }
        } while (!nameAllowed);
        // The result is rebuilt from dispName and the final attempt number rather than taken from
        // newName.
        if(attemptNumber != 0){
            newName = dispName + " (" + attemptNumber + ")";
        }else{
            newName = dispName;
        }
        return newName;
    }
    
    public static boolean areWritableSourcesPresent(){
        // True when at least one root share comes back from getBoxNetRootShares,
        // getGoogleDriveRootShares, getCMISRootShares or getIBMConnRootShares, or when the SDK app
        // config enables user sync. All four share lists are queried even after one is found;
        // corporate docs, SharePoint and WFS shares are not considered.
        boolean sourcePresent = false;
        DocsSourcesDBHelper helper = new DocsSourcesDBHelper(MaaS360DocsApplication.getApplication());
        boolean boxReq;
        List<DocsRootShare> boxShares = helper.getBoxNetRootShares(); 
        if(boxShares != null && !boxShares.isEmpty()){
            boxReq = true;
        }else{
            boxReq = false;
        }
        
        boolean googleDriveReq;
        List<DocsRootShare> googleShares = helper.getGoogleDriveRootShares(); 
        if(googleShares != null && !googleShares.isEmpty()){
            googleDriveReq = true;
        }else{
            googleDriveReq = false;
        }
        
        boolean cmisReq;
        List<DocsRootShare> cmisShares = helper.getCMISRootShares(); 
        if(cmisShares != null && !cmisShares.isEmpty()){
            cmisReq = true;
        }else{
            cmisReq = false;
        }
        
        boolean ibmConnReq;
        List<DocsRootShare> ibmConnShares = helper.getIBMConnRootShares(); 
        if(ibmConnShares != null && !ibmConnShares.isEmpty()){
            ibmConnReq = true;
        }else{
            ibmConnReq = false;
        }
        
        boolean userSyncEnabled = false;
        // If the SDK is not activated, the exception is swallowed and user sync counts as
        // disabled, so the answer rests on the share lists alone.
        try {
            userSyncEnabled = MaaS360SDKContextWrapper.getSharedInstance(false).getDocsAppConfig().isUserSyncEnabled();
        } catch (MaaS360SDKNotActivatedException e) {
            // not activated
        }
        if(boxReq || userSyncEnabled || googleDriveReq || cmisReq || ibmConnReq){
            sourcePresent = true;
        }
        return sourcePresent;
    }

    /**
     * Returns icon resource to a corresponding {@linkplain IDocsDBItem}.
     * @param docsDbItem
     * @return
     */
    public static int getResIdForDbItem(IDocsDBItem docsDbItem){
        
        // DIR and LIST share the folder icon, SITE gets its own icon, and FILE is resolved from
        // the extension in its name. A type outside these four is logged and falls through to the
        // same others icon returned for a null item.
        if(docsDbItem != null){
            if (docsDbItem.getType() == DOCUMENT_TYPE.DIR) {
                return R.drawable.folder;
            } else if (docsDbItem.getType() == DOCUMENT_TYPE.FILE) {
                return MimeTypeUtils.getResIdForFileName(docsDbItem.getName());
            } else if (docsDbItem.getType() == DOCUMENT_TYPE.SITE) {
                return R.drawable.sites;
            } else if (docsDbItem.getType() == DOCUMENT_TYPE.LIST) {
                return R.drawable.folder;
            } else {
                Maas360Logger.e(TAG, "Unknown Document Type" + docsDbItem.getType());
            }
        }
        Maas360Logger.e(TAG, "Found null DbItem while getting name and ResId");
        return R.drawable.others;
        
    }
    /**
     * Maps a docs source to its sync source, or null if the source is not syncable.
     */
    public static SyncSource getSyncSourceFromSource(DocsConstants.Source source){
        // The five mapped sources are BOX, USER_SYNC, GOOGLE_DRIVE, CMIS and IBM_CONNECTIONS.
        // getSourceFromSyncSource maps the same five back, so a round trip returns the original
        // for each of them.
        SyncSource syncSource = null;
        if(source == DocsConstants.Source.BOX){
            syncSource = SyncSource.BOX;
        }else if(source == DocsConstants.Source.USER_SYNC){
            syncSource = SyncSource.MAAS360_USER_SYNC;
        }else if(source == DocsConstants.Source.GOOGLE_DRIVE){
            syncSource = SyncSource.GOOGLE_DRIVE;
        }else if(source == DocsConstants.Source.CMIS){
            syncSource = SyncSource.CMIS;
        }else if(source == DocsConstants.Source.IBM_CONNECTIONS){
            syncSource = SyncSource.IBM_CONN;
        }else {
            Maas360Logger.e(TAG, "Invalid source for syncing. Returning null. Source: "+source); 
        }
        return syncSource;
    }
    
    public static DocsConstants.Source getSourceFromSyncSource(SyncSource sync){
        // Inverse of getSyncSourceFromSource over the same five pairs; any other SyncSource, or
        // null, is logged and gives null.
        DocsConstants.Source source = null;
        if(sync == SyncSource.BOX){
            source = DocsConstants.Source.BOX;
        }else if(sync == SyncSource.MAAS360_USER_SYNC){
            source = DocsConstants.Source.USER_SYNC;
        }else if(sync == SyncSource.GOOGLE_DRIVE){
            source = DocsConstants.Source.GOOGLE_DRIVE;
        }else if(sync == SyncSource.IBM_CONN){
            source = DocsConstants.Source.IBM_CONNECTIONS;
        }else if(sync == SyncSource.CMIS){
            source = DocsConstants.Source.CMIS;
        }else{
            Maas360Logger.e(TAG, "Invalid source for syncing. Returning null. SyncSouce: "+sync);
        }
        return source;
    }
    /**
     * Checks for group access.
     * 
     * @param shareGroups
     * @param userGroups
     * @param shareGroupBits
     * @param userGroupBits
     * @return
     */
    public static boolean isGroupValid(Set<String> shareGroups, Set<String> userGroups, String shareGroupBits,
            String userGroupBits) {
        // Access needs two checks that must both pass: a group-name match here and the auth-group
        // bit test in isUserGroupBitValid. The bit test runs even when no group matched.
        boolean retValue = false;
        Maas360Logger.i(TAG, "User belongs to the following groups : " + userGroups);
        Maas360Logger.i(TAG, "Share belongs to the following groups : " + shareGroups);
        boolean isGroupValid = false;

        for (String shareGroup : shareGroups) {
            // Each share group is trimmed before matching, so ' 12' matches a user group '12'.
            // Group '0' matches whatever the user's groups are, even when userGroups is null,
            // while any other group needs userGroups to contain it. Example: share groups {' 12',
            // '7'} with user groups {'7'} pass on '7'. An empty shareGroups set never matches, and
            // a null one throws.
            shareGroup = shareGroup.trim();
            if ((userGroups != null && (userGroups.contains(shareGroup) || Integer.toString(0).equals(shareGroup)))
                    || (userGroups == null && Integer.toString(0).equals(shareGroup))) {
                Maas360Logger.i(TAG, "auth group is valid for share");
                isGroupValid = true;
                break;
            }
        }
        boolean isBitValid = DocStoreCommonUtils.isUserGroupBitValid(shareGroupBits, userGroupBits);
        if (isGroupValid == true && isBitValid == true) {
            retValue = true;
        }

        return retValue;
    }
    
    /**
     * Parses a string and returns a list of longs. the delimmiter considered is ','
     * 
     * @param bits
     * @return
     */
    public static List<Long> getUserBitsListFromString(String bits) {
        // Parsing stops at the first token that is not a valid long and keeps the values parsed
        // before it: '3, x, 5' gives [3]. An empty string gives an empty list, because its single
        // empty token fails to parse. bits must not be null.
        List<Long> ret = new ArrayList<Long>();
        String bitsArray[] = bits.split(",");
        try {
            for (String bit : bitsArray) {
                ret.add(Long.valueOf(bit.trim()));
            }
        } catch (NumberFormatException nfe) {
            Maas360Logger
                    .e(TAG,
                            "Error tokenizing bit string. This may have happened on upgrade till we update the user group bits in DB. This is expected and has been taken care of",
                            nfe);
        }
        return ret;
    }

    /**
     * Returns the validity of user group bits for a share. If the share's web service contains any group restrictions,
     * the corresponding authgroup bits need to be matched with user's AuthGroupBit.
     * 
     * @param shareGroupBits - List of auth group bits for a corp share
     * @param userGroupBits - List of auth group bits for the user
     */
    public static boolean isUserGroupBitValid(String shareGroupBits, String userGroupBits) {
        // Share and user bit lists are compared position by position after the share's first entry
        // is masked. The share passes everyone when every share entry is 0 after masking, which
        // includes an empty or unparsable share string, and also when the user's list is empty.
        // Otherwise it passes only if some index i present in both lists has share[i] & user[i] >
        // 0; extra entries in the longer list are ignored.
        boolean screenGroupBits = Boolean.TRUE;
        List<Long> origShareGroupBitsList = getUserBitsListFromString(shareGroupBits);
        List<Long> newShareGroupBitsList = new ArrayList<Long>();
        List<Long> userGroupBitsList = getUserBitsListFromString(userGroupBits);
        int i = 0;
        for (Long shareBit : origShareGroupBitsList) {
            if (i == 0) {
                // For the first entry, clear the lowest 8 bits and the sign bit
                shareBit = shareBit & 0x7FFFFFFFFFFFFF00L;
            }
            // Example: share '257, 0' masks its first entry to 256, which is non-zero, so
            // screening is on; share '255, 0' masks to 0 and 0, so everyone passes.
            if (!shareBit.equals(0L)) {
                // At least one of the bits is not 0, so the screening of users based on the bits has to be done
                screenGroupBits = Boolean.FALSE;
            }
            newShareGroupBitsList.add(shareBit);
            i++;
        }
        
        Maas360Logger.i(TAG, "UserGroupBits: "+userGroupBits+" ShareGroupBits: "+shareGroupBits+" NewShareGroupBitsList: "+newShareGroupBitsList);

        boolean retPass = Boolean.FALSE;
        if (screenGroupBits == Boolean.TRUE) {
            // All group bits are 0 so user passes the check
            Maas360Logger.i(TAG, "All share bits 0, hence user group bits are valid for getting this share");
            retPass = Boolean.TRUE;
        } else {
            // The bit of at least one cell is false, so atleast one of the user's group bits should match
            if (userGroupBitsList == null || userGroupBitsList.isEmpty()) {
                retPass = Boolean.TRUE;
            } else {
                for (i = 0; i < newShareGroupBitsList.size() && i < userGroupBitsList.size(); i++) {
                    // The test is '> 0', so an AND result with the sign bit set is negative and
                    // does not count as a match; the first entry cannot produce one, since its
                    // sign bit was cleared. Example: share [256, 0] and user [256, 4] match at
                    // index 0.
                    if ((newShareGroupBitsList.get(i) & userGroupBitsList.get(i)) > 0) {
                        Maas360Logger.i(TAG, "Bits of share matched with that of user ");
                        retPass = Boolean.TRUE;
                        break;
                    } else {
                        retPass = Boolean.FALSE;
                    }
                }
            }

        }
        if (retPass == Boolean.FALSE) {
            Maas360Logger.i(TAG, "User group bits not valid for this share ");
        }
        return retPass;
    }

    public static String getFileNameFromUri(Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            // Queries the content resolver with every column and reads DISPLAY_NAME from the first
            // row. When there is no cursor, no row or any exception, the URI's last path segment
            // is used instead, and the cursor is closed in finally on every path.
            cursor = MaaS360DocsApplication.getApplication().getContentResolver()
                    .query(uri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor
                        .getColumnIndex(OpenableColumns.DISPLAY_NAME));
            } else {
                name = uri.getLastPathSegment();
            }
            
        } catch (Exception e) {
            Maas360Logger.d(TAG, e);
            name = uri.getLastPathSegment();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }  
    
    public static long getSizeFromUri(Uri uri) {
        // Works by scheme: content URIs read the SIZE column of the first row, file URIs use
        // File.length(), which gives 0 for a missing file, and asset URIs open the asset through
        // AssetManager and take available() from its stream. Any other scheme, a failed query, an
        // empty cursor or an exception leaves 0.
        long sizeOfFile = 0;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = MaaS360DocsApplication
                        .getApplication()
                        .getContentResolver()
                        .query(uri, new String[] {
                                OpenableColumns.SIZE}, null, null, null);
            } catch (Exception e) {
                Maas360Logger.d(TAG, e);
            }
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                        sizeOfFile = cursor.getLong(index);
                    }
                } catch (Exception e) {
                    Maas360Logger.d(TAG, e);
                } finally {
                    // Closed in finally, so the cursor is released even when reading the column
                    // throws.
                    cursor.close();
                }
            }
        } else if ("file".equals(uri.getScheme())) {
            File f = new File(uri.getPath());
            sizeOfFile = f.length();
        } else if ("asset".equals(uri.getScheme())) {
            AssetManager assetManager = MaaS360DocsApplication.getApplication().getAssets();
            try {
                // The asset name is the URI path without its leading slash, as returned by
                // getAssetNameFromUri.
                InputStream is = assetManager.open(getAssetNameFromUri(uri));
                sizeOfFile = is.available();
                is.close();
            } catch (Exception e) {
                Maas360Logger.d(TAG, e);
            }
        }

        return sizeOfFile;
    }
    
    public static Uri makeAssetUri(String assetName) {
        String uriString = "asset:///" + assetName;
        return Uri.parse(uriString);
    }
    
    public static String getAssetNameFromUri(Uri assetUri) {
        // Returns null for any non-asset scheme; otherwise drops the leading '/' of the path,
        // undoing makeAssetUri: path '/docs/help.pdf' gives 'docs/help.pdf'.
        if (!"asset".equals(assetUri.getScheme())) {
            return null;
        }
        return assetUri.getPath().substring(1);
    }
    
    /**
     * Removes all the leading and trailing spaces from the file name passed
     * 
     * @param path
     * @return
     */
    public static String removeTrailingSpacesFromFileName(String path) {
        // Trims the base name and the extension separately and rejoins them, so spaces next to the
        // dot go as well: ' report .pdf ' gives 'report.pdf'. With no extension the whole string
        // is only trimmed.
        String ext = FilenameUtils.getExtension(path);
        String strippedString = FilenameUtils.removeExtension(path);
        return !TextUtils.isEmpty(ext) ? strippedString.trim() + "." + ext.trim() : strippedString.trim();
    }
    
    /**
     * Method to compute the lowest access level possible based on the userAuthGroups and the accessLevelMap for a group.
     * 
     * @param accessLevelMap - Map containing groups and their corresponding access levels
     * @param userAuthGroups - Groups to which the user belongs to currently
     * @return - Lowest access level for the share
     */
    public static String getMostRestrictiveAccessLevel(Map<String, String> accessLevelMap, Set<String> userAuthGroups) {
        // Gathers the access levels of every map group the user belongs to, with group '0'
        // counting for every user as in isGroupValid. It then picks by a fixed order: VIEW_ONLY
        // before WORK_PLACE_SETTINGS before FULL_ACCESS. A null map, no matching group, or only
        // unrecognised level strings all give FULL_ACCESS. Example: matches at VIEW_ONLY and
        // FULL_ACCESS give VIEW_ONLY.
        Set<String> possibleAccessLevels = new HashSet<String>();
        String highestAccessLevel;
        if (accessLevelMap != null) {
            for (String shareGroup : accessLevelMap.keySet()) {
                if ((userAuthGroups != null && (userAuthGroups.contains(shareGroup) || Integer.toString(0).equals(shareGroup)))
                        || (userAuthGroups == null && Integer.toString(0).equals(shareGroup))) {
                    possibleAccessLevels.add(accessLevelMap.get(shareGroup));
                }
            }
        }
        if (possibleAccessLevels.contains("VIEW_ONLY")){
            highestAccessLevel = "VIEW_ONLY";
        } else if (possibleAccessLevels.contains("WORK_PLACE_SETTINGS")) {
            highestAccessLevel = "WORK_PLACE_SETTINGS";
        } else {
            highestAccessLevel = "FULL_ACCESS";
        }
        return highestAccessLevel;
    }
    
    public static boolean isAudioOrVideoData(String mimeType) {
        // Converts the MIME type to an extension through MimeTypeUtils and tests it against the
        // audio and video extension sets, the same sets the multimedia filter bit uses.
        String extension = MimeTypeUtils.getExtensionFromMimeType(mimeType);
        return (MimeTypeUtils.AUDIO_EXTENSIONS.contains(extension) || MimeTypeUtils.VIDEO_EXTENSIONS.contains(extension));
    }  
    
    public static void signOutFromGateway(String gatewayAccessCode, Context mApplication){
        // Clears everything reached through one gateway in three steps. For each internal
        // SharePoint site on it, the site's credentials and data are deleted and its lastReqTime
        // reset to 0. For each WFS root share on it, the contents are deleted and the last synced
        // time reset to 0. Finally the gateway's own credential entry is removed.
        DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
        SharePointDBHelper spDbHelper = new SharePointDBHelper(mApplication);
        List<SpSiteDao> spSites = spDbHelper.queryForIntSpSitesOnGateway(gatewayAccessCode);
        ContentValues dataBaseValues;
        if(spSites != null && spSites.size()>0){
            for(SpSiteDao proceedingSite : spSites){
                // Remove from credentials table.
                credsDaoImpl.deleteEntry(DocsConstants.Source.SHARE_POINT, proceedingSite.getItemId());
                // Remove the site data.
                spDbHelper.deleteSiteData(proceedingSite.getLocalId());                    
                // Reset the last requested time
                dataBaseValues = new ContentValues();
                // A fresh ContentValues per site holds only lastReqTime, so updateItem changes
                // that one column of the SITE row.
                dataBaseValues.put("lastReqTime", 0);
                
                // update the values.
                spDbHelper.updateItem(proceedingSite.getItemId(), DOCUMENT_TYPE.SITE, dataBaseValues);
            }
        }
        
        
        DocsRootShareDaoImpl docsRootShareDaoImpl = new DocsRootShareDaoImpl(mApplication);
        List<DocsRootShare> wfsShares = docsRootShareDaoImpl.getAllRootSharesOnGateway(gatewayAccessCode);
        if(wfsShares != null && wfsShares.size()>0){
            WFSDBHelper wfsDbHelper = new WFSDBHelper(mApplication);
            for(DocsRootShare proceedingShare : wfsShares){
                // delete contents
                wfsDbHelper.deleteShareContents(proceedingShare.getRecId());
                // Reset the last synced time
                docsRootShareDaoImpl.updateLastSyncedTime(proceedingShare.getRecId(), 0L, "Windows Share");                    
            }
        }
        
        
        credsDaoImpl.deleteEntry(DocsConstants.Source.ENTERPRISE_GATEWAY, gatewayAccessCode);
    }

    public static String getTempDecryptedFilesLocation(){
        // Builds <app files dir>/temp_decrypted; deleteTempFiles clears this same folder.
        String parentFolder = MaaS360DocsApplication.getApplication().getFilesDir().getAbsolutePath();
        return parentFolder + File.separator + "temp_decrypted";
    }
   
    /**
     * Decodes the CorpMedia CDN password. It uses the password of AgentPackage and decodes the password using
     * AES algorithm and then converts it into String
     * @param Base64CDNPassword
     * @return The decoded CDN password as a String.
     */
    public static String decodeCorpMediaCDNPassword(String Base64CDNPassword) {

        // The AES key is the SHA-256 hash of the agent security key from the SDK's first-party
        // context. The input is Base64-decoded and decrypted with that key, and null input, a null
        // decrypt result or any exception gives null.
        String plainTextPassword = null;

        if (Base64CDNPassword != null) {
            String agentPasword = "";
            try {
                // If the SDK is not activated, the error is only logged and agentPasword keeps its
                // initial value, so decryption still runs with a key derived from it.
                agentPasword = MaaS360SDKContextWrapper.getSharedInstance(false).getFirstPartyAppContext().getSecurityKey();
            } catch (MaaS360SDKNotActivatedException e) {
                Maas360Logger.e(TAG, "SDK not activated while decoding CDN password");
            }

            try {
                byte[] data = Base64CDNPassword.getBytes();

                byte[] bPassword = Encryptionhelper.generateHash(agentPasword, SHA_256);
                
                byte[] base64DecodedData = Base64.decode(data, Base64.DEFAULT);

                byte[] decryptedData = Encryptionhelper.decryptWithAES(base64DecodedData, bPassword, null);

                if (decryptedData != null) {
                    // new String here and getBytes above both use the platform default charset.
                    plainTextPassword = new String(decryptedData);
                } else {
                    plainTextPassword = null;
                }

            } catch (Exception e) {
                Maas360Logger.e(TAG, "Exception occured while decrypting Maas360 password", e);
                plainTextPassword = null;
            }
        }

        return plainTextPassword;
    }

    /**
     * Utility method to get the UTCtime in the yyyy-MM-dd HH:mm:ss format.
     * @return formatted time
     */
    public static String getUploadFormattedTimeGMTWithoutTimezone(long modifiedTime) {
        String formattedDate = "";
        try {
            // Formats in GMT whatever the device time zone, with a 24-hour clock: 0 gives
            // '1970-01-01 00:00:00'. A new SimpleDateFormat is built on each call, and any
            // exception leaves the empty string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            formattedDate = sdf.format(new java.sql.Timestamp(modifiedTime));
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while formatting date ", e);
        }
        return formattedDate;
    }

    /**
     * Utility method to get the UTCtime in the yyyy-MM-dd'T'HH:mm:ss format.
     * @return formatted time
     */
    public static String getUploadFormattedTimeGMTWithT(long modifiedTime) {
        String formattedDate = "";
        try {
            // Same as getUploadFormattedTimeGMTWithoutTimezone but with a literal T between date
            // and time: 0 gives '1970-01-01T00:00:00', and no zone suffix is written.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            formattedDate = sdf.format(new java.sql.Timestamp(modifiedTime));
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while formatting date ", e);
        }
        return formattedDate;
    }

    public static boolean containsAnyIgnoreCase(String str, String... stringsToCompare) {
      // Returns true at the first candidate found anywhere in str, ignoring case.
      // StringUtils.containsIgnoreCase returns false when either side is null, and an empty
      // candidate list gives false. Example: ('Report.PDF', 'pdf', 'doc') is true.
      for (String compString : stringsToCompare) {
        if (StringUtils.containsIgnoreCase(str, compString))
          return true;
      }

      return false;
    }
    public static boolean deleteFilesRecursively(File rootPath, boolean checkForThirtyMinuteBuffer){
        // Deletes depth-first and returns true only when every file in the tree qualified for
        // deletion, in which case rootPath itself is deleted too. With checkForThirtyMinuteBuffer,
        // files modified within the last tempFilesCacheLimit are kept and mark the tree
        // incomplete, so their directory and every ancestor up to rootPath stay. A lastModified of
        // 0 counts as old. Example: a file changed 10 minutes ago is kept, and one changed 40
        // minutes ago is deleted.
        boolean deletedEntireChildrenTree = true;
        // listFiles gives null when rootPath is not a readable directory; the loop is then skipped
        // and rootPath goes straight to delete.
        File children[] = rootPath.listFiles();
        // Taken once per directory level, so every file in this directory is judged against the
        // same cut-off.
        long currentTime = System.currentTimeMillis();
        if(children != null){
            for(File child : children){
                if(child.isDirectory()){
                    // The non-short-circuit & still recurses into every subdirectory after an
                    // earlier one kept a file, so cleanup continues across siblings.
                    deletedEntireChildrenTree = deletedEntireChildrenTree & deleteFilesRecursively(child, checkForThirtyMinuteBuffer);
                }else{
                    if(checkForThirtyMinuteBuffer){
                        if(child.lastModified() == 0 || ((child.lastModified() < (currentTime - tempFilesCacheLimit)))){
                            Maas360Logger.d(TAG, "Deleting temp file : " + child.getAbsolutePath());
                            child.delete();
                        }else{
                            deletedEntireChildrenTree = false;
                        }
                    }else{
                        Maas360Logger.d(TAG, "Deleting temp file : " + child.getAbsolutePath());
                        child.delete();
                    }
                }
            }
        }
        
        // The flag reflects which files qualified, not whether each File.delete succeeded; an
        // empty subdirectory is deleted as soon as it is visited.
        if(deletedEntireChildrenTree){
            Maas360Logger.d(TAG, "Deleting directory : " + rootPath.getAbsolutePath());
            rootPath.delete();
            return true;
        }
        return false;
    }
    
    /**
     * Responsible for cleaning up the temp files
     */
    public static void deleteTempFiles(boolean checkForThirtyMinutesBuffer){
        // With the buffer off, the whole temp_decrypted folder is removed, the folder included;
        // with it on, recently modified files and the folders holding them remain.
        String cacheDir = getTempDecryptedFilesLocation(); 
        File cacheDirPath = new File(cacheDir);
        
        deleteFilesRecursively(cacheDirPath, checkForThirtyMinutesBuffer);
          
    }

    /**
     * The older reporting path: the documents of every source's database that changed since
     * lastUploadedTime, in source order.
     */
    public static List<DocReportingInfo> collectItemsToReport(String lastUploadedTime) {
        // Seven helpers are asked: CorporateDocsDBHelper, SharePointDBHelper, WFSDBHelper,
        // BoxDBHelper, GoogleDriveDBHelper, CMISDBHelper and IBMConnDBHelper; UserSyncDBHelper and
        // LocalDocsDBHelper are not. The result keeps this helper order, then each helper's own
        // order.
        Context context = MaaS360DocsApplication.getInstance();
        List<DocReportingInfo> items = new ArrayList<DocReportingInfo>();
        addReportItems(items, new CorporateDocsDBHelper(context).getAllDocumentsToReport(lastUploadedTime));
        addReportItems(items, new SharePointDBHelper(context).getAllDocumentsToReport(lastUploadedTime));
        addReportItems(items, new WFSDBHelper(context).getAllDocumentsToReport(lastUploadedTime));
        addReportItems(items, new BoxDBHelper(context).getAllDocumentsToReport(lastUploadedTime));
        addReportItems(items, new GoogleDriveDBHelper(context).getAllDocumentsToReport(lastUploadedTime));
        addReportItems(items, new CMISDBHelper(context).getAllDocumentsToReport(lastUploadedTime));
        addReportItems(items, new IBMConnDBHelper(context).getAllDocumentsToReport(lastUploadedTime));
        Maas360Logger.i(TAG, items.size() + " Documents collected to Report since " + lastUploadedTime);
        return items;
    }

    private static void addReportItems(List<DocReportingInfo> items, List<DocReportingInfo> sourceItems) {
        // A null list from a helper is skipped, so a source with no results adds nothing instead
        // of failing addAll.
        if (sourceItems != null) {
            items.addAll(sourceItems);
        }
    }

    /**
     * Empties the docs databases on a wipe: every source's items, the root shares and the stored
     * credentials.
     */
    public static void cleanUpDocsDatabases() {
        // Calls deleteAllData on ten helpers in array order, then on the root share DAO, and
        // finally deletes every stored credential through the DAO singleton. Each helper is
        // created for this call only.
        Context context = MaaS360DocsApplication.getInstance();
        AbstractDbHelper[] helpers = { new CorporateDocsDBHelper(context), new SharePointDBHelper(context),
                new WFSDBHelper(context), new BoxDBHelper(context), new GoogleDriveDBHelper(context),
                new CMISDBHelper(context), new IBMConnDBHelper(context), new UserSyncDBHelper(context),
                new LocalDocsDBHelper(context), new DocsSourcesDBHelper(context) };
        for (AbstractDbHelper helper : helpers) {
            helper.deleteAllData();
        }
        new DocsRootShareDaoImpl(context).deleteAllData();
        DocsCredentialsDaoImpl.getInstance().deleteAll();
    }
}
