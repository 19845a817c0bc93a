package com.zalrenex.maas360.android.control.docstore.exceptions;

/**
 * Happens when a user's device is not approved
 */
public class DeviceNotApprovedException extends RuntimeException{
    /**
     * Unchecked, so throwers need not declare it; carries no message or cause.
     */
    private static final long serialVersionUID = 1L;
}
