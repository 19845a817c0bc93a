/*
 * Translates an exception raised during a CMIS operation into one of two status enums used by the
 * sync layer: a SyncOperation ERROR_TYPES value that decides whether to ask the user to retry and
 * which failure message to show, or a DocsConstants RESPONSE_CODE value. Both static methods walk
 * the same ordered chain of instanceof tests over OpenCMIS exception classes. Each logs the
 * exception at error level with the item id and returns the mapping of the first branch that
 * matches. Anything unmatched, null included, falls to the final else. The two maps differ for
 * several classes, so the same exception can get different answers depending on which method is
 * called.
 */
package com.zalrenex.maas360.android.control.docstore.cmis.connections;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.RESPONSE_CODE;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.util.Maas360Logger;

import org.apache.chemistry.opencmis.commons.exceptions.CmisConnectionException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisConstraintException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisContentAlreadyExistsException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisFilterNotValidException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisInvalidArgumentException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisNameConstraintViolationException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisNotSupportedException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisObjectNotFoundException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisPermissionDeniedException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisProxyAuthenticationException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisRuntimeException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisStorageException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisStreamNotSupportedException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisUnauthorizedException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisUpdateConflictException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisVersioningException;

public class CMISConnectionExceptions {
    /**
     * Checks the exception type and provides an appropriate ERROR_TYPE so that the right dialog can be shown to the
     * user on the client side
     * 
     * @param cmisException
     *            The exception thrown from CMIS
     * @param TAG
     *            The tag for the log message
     * @param itemId
     *            The id of the item to which the exception refers
     * @param itemName
     *            The name of the file to which the exception refers
     * @return ERROR_TYPES - The ERROR_TYPES which is used to decide to ask the user to retry or not and also decide
     *         which message to show in the dialog for the sync failures UI
     */
    public static ERROR_TYPES getErrorForException(Exception cmisException, String TAG, String itemId,
            String itemName) {
        // Every path through the chain below ends in an assignment, since it closes with a plain
        // else, so this starting value is always replaced before it is returned.
        ERROR_TYPES errorType = ERROR_TYPES.NONE;

        // Branches are tested top to bottom and the first instanceof match wins. If one listed
        // exception class extends another, the subclass must be tested above its parent to keep
        // its own mapping, so moving a branch can change the result.
        if (cmisException instanceof CmisConnectionException) {
            Maas360Logger.e(TAG, "CmisConnectionException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.SERVER_SIDE;
        }

        else if (cmisException instanceof CmisConstraintException) {
            Maas360Logger.e(TAG, "CmisConstraintException for item id:" + itemId, cmisException);
            // The item name is read only in this branch, so it must be non-null whenever a
            // constraint exception arrives. A trailing dot decides the category: "report." gives
            // DUPLICATE_OR_INVALID_NAME, while "report.txt" gives SERVER_SIDE.
            if (itemName.endsWith(".")) {
                errorType = ERROR_TYPES.DUPLICATE_OR_INVALID_NAME;
            } else {
                errorType = ERROR_TYPES.SERVER_SIDE;
            }
        }

        else if (cmisException instanceof CmisContentAlreadyExistsException) {
            Maas360Logger.e(TAG, "CmisContentAlreadyExistsException for item id:" + itemId, cmisException);
            // Already-existing content, an invalid filter, an invalid argument and an unsupported
            // stream are all classed as CLIENT_SIDE.
            errorType = ERROR_TYPES.CLIENT_SIDE;
        }

        else if (cmisException instanceof CmisFilterNotValidException) {
            Maas360Logger.e(TAG, "CmisFilterNotValidException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.CLIENT_SIDE;
        }

        else if (cmisException instanceof CmisInvalidArgumentException) {
            Maas360Logger.e(TAG, "CmisInvalidArgumentException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.CLIENT_SIDE;
        }

        else if (cmisException instanceof CmisNameConstraintViolationException) {
            Maas360Logger.e(TAG, "CmisNameConstraintViolationException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.SERVER_SIDE;
        }

        else if (cmisException instanceof CmisNotSupportedException) {
            Maas360Logger.e(TAG, "CmisNotSupportedException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.SERVER_SIDE;
        }

        else if (cmisException instanceof CmisObjectNotFoundException) {
            Maas360Logger.e(TAG, "CmisObjectNotFoundException for item id:" + itemId, cmisException);
            // Not found, permission denied and storage failures each get their own category
            // (NOT_FOUND, PERMISSION, OUT_OF_SPACE), which selects the message shown in the sync
            // failures dialog.
            errorType = ERROR_TYPES.NOT_FOUND;
        }

        else if (cmisException instanceof CmisPermissionDeniedException) {
            Maas360Logger.e(TAG, "CmisPermissionDeniedException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.PERMISSION;
        }

        else if (cmisException instanceof CmisProxyAuthenticationException) {
            Maas360Logger.e(TAG, "CmisProxyAuthenticationException for item id:" + itemId, cmisException);
            // Proxy authentication and plain unauthorized errors both map to AUTHENTICATION.
            errorType = ERROR_TYPES.AUTHENTICATION;
        }

        else if (cmisException instanceof CmisStorageException) {
            Maas360Logger.e(TAG, "CmisStorageException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.OUT_OF_SPACE;
        }

        else if (cmisException instanceof CmisStreamNotSupportedException) {
            Maas360Logger.e(TAG, "CmisStreamNotSupportedException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.CLIENT_SIDE;
        }

        else if (cmisException instanceof CmisUnauthorizedException) {
            Maas360Logger.e(TAG, "CmisUnauthorizedException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.AUTHENTICATION;
        }

        else if (cmisException instanceof CmisUpdateConflictException) {
            Maas360Logger.e(TAG, "CmisUpdateConflictException for item id:" + itemId, cmisException);
            // Update conflicts and versioning errors share the CONFLICT category.
            errorType = ERROR_TYPES.CONFLICT;
        }

        else if (cmisException instanceof CmisVersioningException) {
            Maas360Logger.e(TAG, "CmisVersioningException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.CONFLICT;
        }

        else if (cmisException instanceof CmisRuntimeException) {
            // CmisRuntimeException is the last CMIS class tested and maps to AUTHENTICATION, the
            // same as an unauthorized response.
            Maas360Logger.e(TAG, "CmisRuntimeException for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.AUTHENTICATION;
        }

        else {
            // Any other exception, and a null argument (instanceof is false for null), is logged
            // with a generic message and yields UNKNOWN.
            Maas360Logger.e(TAG, "Exception for item id:" + itemId, cmisException);
            errorType = ERROR_TYPES.UNKNOWN;
        }

        return errorType;
    }

    /**
     * Checks the exception type and provides an appropriate RESPONSE_CODE so that the right dialog can be shown to the
     * user on the client side
     * 
     * @param cmisException
     *            The exception thrown from CMIS
     * @param TAG
     *            The tag for the log message
     * @param itemId
     *            The id of the item to which the exception refers
     * @return RESPONSE_CODE - The RESPONSE_CODE to show in the dialog for the sync failures UI
     */
    public static RESPONSE_CODE getResponseCodeForException(Exception cmisException, String TAG, String itemId) {
        // Starts at UNKNOWN_ERROR, the same value the final else assigns, so every unmatched
        // exception ends with it.
        RESPONSE_CODE errorType = RESPONSE_CODE.UNKNOWN_ERROR;

        // Uses the same test order as getErrorForException but takes no item name. A constraint
        // exception therefore always gives BAD_REQUEST here, whatever the name ends with.
        if (cmisException instanceof CmisConnectionException) {
            Maas360Logger.e(TAG, "CmisConnectionException for item id:" + itemId, cmisException);
            // A connection failure is reported as SERVER_NOT_RESPONDING rather than as a request
            // error.
            errorType = RESPONSE_CODE.SERVER_NOT_RESPONDING;
        }

        else if (cmisException instanceof CmisConstraintException) {
            Maas360Logger.e(TAG, "CmisConstraintException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.BAD_REQUEST;
        }

        else if (cmisException instanceof CmisContentAlreadyExistsException) {
            Maas360Logger.e(TAG, "CmisContentAlreadyExistsException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.BAD_REQUEST;
        }

        else if (cmisException instanceof CmisFilterNotValidException) {
            Maas360Logger.e(TAG, "CmisFilterNotValidException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.BAD_REQUEST;
        }

        else if (cmisException instanceof CmisInvalidArgumentException) {
            Maas360Logger.e(TAG, "CmisInvalidArgumentException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.BAD_REQUEST;
        }

        else if (cmisException instanceof CmisNameConstraintViolationException) {
            Maas360Logger.e(TAG, "CmisNameConstraintViolationException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.BAD_REQUEST;
        }

        else if (cmisException instanceof CmisNotSupportedException) {
            Maas360Logger.e(TAG, "CmisNotSupportedException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.BAD_REQUEST;
        }

        else if (cmisException instanceof CmisObjectNotFoundException) {
            Maas360Logger.e(TAG, "CmisObjectNotFoundException for item id:" + itemId, cmisException);
            // Only connection, not-found, permission and authentication-style failures get a
            // specific code here. Every other listed CMIS class maps to BAD_REQUEST.
            errorType = RESPONSE_CODE.NOT_FOUND;
        }

        else if (cmisException instanceof CmisPermissionDeniedException) {
            Maas360Logger.e(TAG, "CmisPermissionDeniedException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.FORBIDDEN;
        }

        else if (cmisException instanceof CmisProxyAuthenticationException) {
            Maas360Logger.e(TAG, "CmisProxyAuthenticationException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.UNAUTHORIZED;
        }

        else if (cmisException instanceof CmisStorageException) {
            Maas360Logger.e(TAG, "CmisStorageException for item id:" + itemId, cmisException);
            // Storage failures become BAD_REQUEST here, whereas getErrorForException reports them
            // as OUT_OF_SPACE. Update conflicts and versioning errors likewise lose their CONFLICT
            // category in this map.
            errorType = RESPONSE_CODE.BAD_REQUEST;
        }

        else if (cmisException instanceof CmisStreamNotSupportedException) {
            Maas360Logger.e(TAG, "CmisStreamNotSupportedException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.BAD_REQUEST;
        }

        else if (cmisException instanceof CmisUnauthorizedException) {
            Maas360Logger.e(TAG, "CmisUnauthorizedException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.UNAUTHORIZED;
        }

        else if (cmisException instanceof CmisUpdateConflictException) {
            Maas360Logger.e(TAG, "CmisUpdateConflictException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.BAD_REQUEST;
        }

        else if (cmisException instanceof CmisVersioningException) {
            Maas360Logger.e(TAG, "CmisVersioningException for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.BAD_REQUEST;
        }

        else if (cmisException instanceof CmisRuntimeException) {
            Maas360Logger.e(TAG, "CmisRuntimeException for item id:" + itemId, cmisException);
            // CmisRuntimeException maps to UNAUTHORIZED, in line with its AUTHENTICATION mapping
            // in the other method.
            errorType = RESPONSE_CODE.UNAUTHORIZED;
        }

        else {
            // Unmatched or null exceptions are logged with a generic message and get
            // UNKNOWN_ERROR.
            Maas360Logger.e(TAG, "Exception for item id:" + itemId, cmisException);
            errorType = RESPONSE_CODE.UNKNOWN_ERROR;
        }

        return errorType;
    }

}
