/*
 * Collects the docs module's shared enums and constants: item kinds and operations, docs sources,
 * task, request and operation states, file actions, error codes and response codes. It also holds
 * one shared thread pool and the logs directory path. Several enums offer all() or fromOrdinal(),
 * which lets callers list constants or turn a stored ordinal back into a constant. That makes
 * stored data depend on declaration order. The pool and the path are built when the interface's
 * fields are first initialized, and building the path needs the application instance to exist at
 * that moment.
 */
package com.zalrenex.maas360.android.control.docstore.constants;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface DocsConstants {

    public enum ItemKind {
        NORMAL, PLACEHOLDER, USERDEFINED;
        
        
        /**
         * Each call returns a new array in declaration order, so a caller may change it without
         * affecting other callers.
         */
        public static ItemKind[] all() {
            return new ItemKind[] { NORMAL, PLACEHOLDER, USERDEFINED };
        }
    }

    public enum ItemOperation {
        CREATE_NEW_FILE, CREATE_NEW_FOLDER, RENAME_ITEM, COPY_RENAME_ITEM;
        
        public static ItemOperation[] all() {
            return new ItemOperation[] { CREATE_NEW_FILE, CREATE_NEW_FOLDER, RENAME_ITEM, COPY_RENAME_ITEM };
        }
    }
    
    /**
     *  Enumeration for the docs sources.
     */
    public enum DocsSource {
        /**
         * Order matters. fromOrdinal turns stored ordinals back into constants, and a Source
         * ordinal names the same source only while these first 22 constants keep their positions,
         * so new sources belong at the end.
         */
        CORP_DOCS, SHARE_POINT, INTERNAL_SHARE_POINT, WFS_DUMMY, BOX, DOCS_SOURCES,
        USER_SYNC, ENTERPRISE_GATEWAY, SYNC_ERROR, SYNC_PENDING, LOCAL_DOCS,
        UPLOADS, DOCS_SETTINGS, EMAIL, EXTERNAL, GOOGLE_DRIVE, IBM_CONNECTIONS,
        CMIS, DOWNLOADS, INVALID, MEG_INTERNAL_SHARE_POINT, MEG_WFS, MEG_IBM_CONNECTIONS,
        MEG_CMIS, ONE_DRIVE, O365_SHARE_POINT, FAVOURITES, O365_AZURE_SHARE_POINT;
        
        /**
         * Plain lookup by position: fromOrdinal(4) gives BOX, and a negative or too-large value
         * throws ArrayIndexOutOfBoundsException.
         */
        public static DocsSource fromOrdinal(int ordinal){
            DocsSource[] sources=DocsSource.values();
            return sources[ordinal];
        }
        
        public static DocsSource[] all() {
            return DocsConstants.DocsSource.values();
        }        
    }
    
    /**
     *  The docs sources as the older docs code names them. The order follows DocsSource (WFS
     *  stands where DocsSource has WFS_DUMMY), so a stored ordinal means the same source in both.
     */
    public enum Source {
        CORP_DOCS, SHARE_POINT, INTERNAL_SHARE_POINT, WFS, BOX, DOCS_SOURCES,
        USER_SYNC, ENTERPRISE_GATEWAY, SYNC_ERROR, SYNC_PENDING, LOCAL_DOCS,
        UPLOADS, DOCS_SETTINGS, EMAIL, EXTERNAL, GOOGLE_DRIVE, IBM_CONNECTIONS,
        CMIS, DOWNLOADS, INVALID, MEG_INTERNAL_SHARE_POINT, MEG_WFS;

        /**
         * Reverse of ordinal(). An out-of-range value throws ArrayIndexOutOfBoundsException.
         */
        public static Source getSourceEnumFromInt(int ordinal) {
            return values()[ordinal];
        }

        /**
         * Does the same lookup as getSourceEnumFromInt, so fromOrdinal(3) gives WFS.
         */
        public static Source fromOrdinal(int ordinal) {
            return values()[ordinal];
        }
    }

    /**
     * The kinds of request the docs operations task runs.
     */
    public enum REQUEST_TYPE {
        FETCH_CONTENT
    }

    /**
     * Outcome of a docs request.
     */
    public enum REQUEST_STATUS {
        SUCCESS, FAILED
    }

    public enum OperationStatus {
        PENDING, SUCCESS, FAILED;
        
        public static OperationStatus[] all() {
            return new OperationStatus[]{PENDING, SUCCESS, FAILED};
        }
    }
    
    public enum DocsTask {
        FETCH_CONTENT, DOWNLOAD_DOC, UPLOAD_FILE, UPLOAD_FOLDER, MOVE, DELETE;
        
        public static DocsTask[] all() {
            return new DocsTask[]{FETCH_CONTENT, DOWNLOAD_DOC, UPLOAD_FILE, UPLOAD_FOLDER, MOVE, DELETE};
        }
    }
    
    /**
     *  Enumeration for the file actions.
     */
    public enum FileAction {
        IMPORT_FILE, COPY, MOVE, SAVE_FILE, SELECT_FOLDER, ADD_TO_FOLDER, SAVE_AS_FILE, SAVE_EXT_FILE, SAVE_EXT_MULTIPLE_FILES;
        
        public static FileAction[] all() {
            return new FileAction[]{IMPORT_FILE, COPY, MOVE, SAVE_FILE, SELECT_FOLDER, ADD_TO_FOLDER, SAVE_AS_FILE, SAVE_EXT_FILE, SAVE_EXT_MULTIPLE_FILES};
        }

        public static FileAction fromOrdinal(int ordinal){
            FileAction[] orders= values();
            return orders[ordinal];
        }
        
    }
    
    public enum DocsErrorCode {
        NO_FOLDER_NAME, NO_FILE_NAME, NO_FILE_URL, NO_STORAGE_ID, DUPLICATE_FOLDER_NAME, DUPLICATE_FILE_NAME, NO_SHA_CHECKSUM,
        NO_SHA_CHECKSUM_ENC, NO_ENC_KEY, NO_FILE_SIZE, INSUFFICIENT_SPACE, NO_NAME, PARENT_ID_INVALID, UNAUTHORISED_ACTION,
        INVALID_SHARE_TYPE, INVALID_DATA_RETRIEVED, INSUFFICIENT_DATA_SUPPLIED, INSUFFICIENT_PRIVILEGES, INVALID_FILE_NAME,
        INVALID_FOLDER_NAME, INVALID_CATEGORY, INVALID_FOLDER_DESCRIPTION, INVALID_VALUE, ERROR_WHILE_KEY_CREATION,
        ERROR_WHILE_KEY_ENCODING, INVALID_FOLDER_VALUE, MAX_COUNT_EXCEEDED, COULD_NOT_CREATE_USER_FOLDER;
        
        /**
         * The array is written out by hand. A constant added to the enum is absent here until it
         * is also added to this list; at present the list matches the declaration order.
         */
        public static DocsErrorCode[] all() {
            return new DocsErrorCode[]{NO_FOLDER_NAME, NO_FILE_NAME, NO_FILE_URL, NO_STORAGE_ID, DUPLICATE_FOLDER_NAME, DUPLICATE_FILE_NAME, NO_SHA_CHECKSUM,
                    NO_SHA_CHECKSUM_ENC, NO_ENC_KEY, NO_FILE_SIZE, INSUFFICIENT_SPACE, NO_NAME, PARENT_ID_INVALID, UNAUTHORISED_ACTION,
                    INVALID_SHARE_TYPE, INVALID_DATA_RETRIEVED, INSUFFICIENT_DATA_SUPPLIED, INSUFFICIENT_PRIVILEGES, INVALID_FILE_NAME,
                    INVALID_FOLDER_NAME, INVALID_CATEGORY, INVALID_FOLDER_DESCRIPTION, INVALID_VALUE, ERROR_WHILE_KEY_CREATION,
                    ERROR_WHILE_KEY_ENCODING, INVALID_FOLDER_VALUE, MAX_COUNT_EXCEEDED, COULD_NOT_CREATE_USER_FOLDER};
        }
    }
	/**
	 * One pool of five threads shared by every user of these constants. Tasks beyond five wait in
	 * the pool's queue until a thread is free.
	 */
	public static final ExecutorService threadPool = Executors
			.newFixedThreadPool(5);
	/**
	 * Computed once, during field initialization of this interface, by buildLogsPath. It relies on
	 * MaaS360DocsApplication.getInstance() returning the running application at that point; if the
	 * call throws, the interface's fields cannot be initialized.
	 */
	public static final String logsPath = buildLogsPath();

	/**
	 * The names other parts of the code use for the shared pool and the logs path.
	 */
	public static final ExecutorService DOCS_THREAD_POOL = threadPool;
	/**
	 * DOCS_THREAD_POOL, THREAD_POOL_EXECUTOR and TASK_EXECUTOR all refer to the same pool object,
	 * so work sent through any of these names shares the same five threads.
	 */
	public static final ExecutorService THREAD_POOL_EXECUTOR = threadPool;
	public static final ExecutorService TASK_EXECUTOR = threadPool;
	public static final String LOG_PATH = logsPath;
    
	/**
	 * Pairs each constant with a numeric code. Besides HTTP statuses such as 200 or 404, the list
	 * holds codes like -1, 0 and 1, and four-digit values such as 1000 or 4010; every code is
	 * distinct.
	 */
	public static enum RESPONSE_CODE {
		UNKNOWN_ERROR(-1), DEVICE_NOT_APPROVED(0), NUMBER_FORMAT_ERROR(1), OK(
				200), CREATED(201), BAD_REQUEST(400), UNAUTHORIZED(
				401),
		FORBIDDEN(403), INTERNAL_SERVER_ERROR(500), SERVER_NOT_RESPONDING(503), NOT_FOUND(
				404), UNAUTHORIZED_REMOVE(4010), SESSION_TIMEOUT_REMOVE(4011), FORBIDDEN_SSL_ERROR(
				4030), FORBIDDEN_FORM_BASED_AUTH_ERROR(4031), INCORRECT_URL(
				4040),
		NETWORK(1000) , SOURCE_SPECIFIC_ERROR(1001), REAUTEHNTICATION_REQUIRED(4050);

		private int responseCode;

		private RESPONSE_CODE(int responseCode) {
			this.responseCode = responseCode;
		}

		/**
		 * Scans values() for the constant whose code equals response. For example, 404 gives
		 * NOT_FOUND and 4011 gives SESSION_TIMEOUT_REMOVE. A code with no constant, such as 302,
		 * returns null, so callers must check for null.
		 */
		public static RESPONSE_CODE getEnumValue(int response) {
			for (RESPONSE_CODE code : RESPONSE_CODE.values()) {
				if (code.getResponseCode() == response) {
					return code;
				}
			}
			return null;
		}
		
		public int getResponseCode(){
			return this.responseCode;
		}

	}


    
    /*****************************************************************************/
    /************************     INTERNAL PATHS    ************************/
    /*****************************************************************************/
    
    private static String buildLogsPath() {
        // Starts from the parent of the app's cache directory, so the logs folder sits beside the
        // cache folder rather than inside it.
        String internalCacheDir=MaaS360DocsApplication.getInstance().getCacheDir().getParentFile().getAbsolutePath();
        
        StringBuilder path=new StringBuilder(internalCacheDir);
        // For a cache directory of /a/app/cache, this yields /a/app/logs/. The trailing separator
        // lets callers append a file name directly.
        path.append(File.separator).append("logs").append(File.separator);
        return path.toString();
    }

}
