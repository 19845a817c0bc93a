package com.zalrenex.maas360.android.control.docstore.exceptions;

/**
 * Happens when access to a resource is forbidden
 */
public class ResourceForbiddenException extends RuntimeException{
	/**
	 * Unchecked, so throwers need not declare it; carries no message or cause.
	 */
	private static final long serialVersionUID = 1L;
}
