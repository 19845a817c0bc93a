/*
 * Declares a key/value store for user profile settings on top of AppPreferenceStore. It has
 * string, int, long and boolean getters and inserters, a raw read that sits beside the plain
 * string read, and a delete for every key.
 */
package com.zalrenex.maas360.android.control.docstore.userprofile;

import unnamed.AppPreferenceStore;

public interface IUserProfileDao extends AppPreferenceStore {

	public String getValue(String key);
	
	public int getIntValue(String key);
	
	public long getLongValue(String key);
	
	public void insertIntValue(String key,int value);
	
	public void insertLongValue(String key,long value);
	
	public boolean getBoolValue(String key, boolean defaultValue);
	
	public void insertBoolValue(String key, boolean value);
	
	public String getRawValue(String key);
	
	public void insertKey(String key,String value);
	
	public void deleteAllKeys();
}
