package com.zalrenex.maas360.android.webservices;

import java.io.InputStream;

/**
 * Interface for implementing the functionality to show json response in corresponding Class.
 *
 */
public interface JsonPojofier {
	
	<T extends GsonCopyable> void parseInto(T obj, InputStream inStream);
	
	
	<T extends GsonCopyable> void parseInto(T obj, InputStream inStream, Class<?> clazz);

}
