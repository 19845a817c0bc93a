/*
 * GsonJsonPojofier hands each parsed object to the target through copyGsonObject.
 */
package com.zalrenex.maas360.android.webservices;

public interface GsonCopyable {
	<T> void copyGsonObject(T object);
}
