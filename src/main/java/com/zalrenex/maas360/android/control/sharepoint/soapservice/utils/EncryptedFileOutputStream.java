/*
 * Subclass of FileOutputStream whose five constructors pass their arguments straight to the
 * matching FileOutputStream constructor; no method is overridden, so writes behave exactly as in
 * FileOutputStream.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.utils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class EncryptedFileOutputStream extends FileOutputStream {

	public EncryptedFileOutputStream(FileDescriptor fd) {
		super(fd);
	}

	
	public EncryptedFileOutputStream(File file) throws FileNotFoundException {
		super(file);
	}

	
	/**
	 * With append true, bytes go after the existing content instead of replacing it.
	 */
	public EncryptedFileOutputStream(File file, boolean append) throws FileNotFoundException {
		super(file, append);
	}

	
	public EncryptedFileOutputStream(String path, boolean append) throws FileNotFoundException {
		super(path, append);
	}

	
	public EncryptedFileOutputStream(String path) throws FileNotFoundException {
		super(path);
	}

	
}
