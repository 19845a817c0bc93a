/*
 * Merges server-side changes into locally stored directory and file records, and maps a free-form
 * source-type string to a display title and icon resources. The two merge methods change and
 * return the existing record, copying selected fields from the server copy and stamping the local
 * update time from the device clock. The title lookup tests keyword groups in a fixed order, so
 * the first group that matches decides the result.
 */
package com.zalrenex.maas360.android.control.docstore.cmis.services;

import android.content.res.Resources;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISDirDao;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISFileDao;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;

/**
 * Utility class used for all the CMIS related operations. 
 */
public class CMISUtils {

	/**
	 * Method to update a Dir with the latest change in the Dir received from
	 * server
	 * 
	 * @param newCMISDirDao
	 *            The new dir received from the server.
	 * @param existingCMISDirDao
	 *            The existing dir in local DB
	 */
	public static CMISDirDao getDirToUpdate(CMISDirDao newCMISDirDao, CMISDirDao existingCMISDirDao){
		// Only display name, name, modified time, secondary bitmask and local parent id are taken
		// from the server copy; every other field of the existing record, such as its ids, is left
		// as it was.
		existingCMISDirDao.setDisplayName(newCMISDirDao.getDisplayName());
		existingCMISDirDao.setName(newCMISDirDao.getName());
		existingCMISDirDao.setLastModifiedTime(newCMISDirDao.getLastModifiedTime());
		existingCMISDirDao.setSecondaryBitmask(newCMISDirDao.getSecondaryBitmask());
		existingCMISDirDao.setLocalParentId(newCMISDirDao.getLocalParentId());
		// The local update time is the device clock at merge time, not a value from the server.
		existingCMISDirDao.setLocalUpdatedTime(System.currentTimeMillis());
		return existingCMISDirDao;
	}
	
	/**
	 * Method to update a file with the changes in the File Received from
	 * server.
	 * 
	 * Any existing download of the file is removed and its metadata
	 * (name, times, size, bitmask, version, parent) is replaced.
	 * @param newCmisFileDao
	 * 			File received from the server.
	 * @param existingCMISFileDao
	 * 			File currently existing in the DB
	 */
	public static CMISFileDao getFileToUpdate(CMISFileDao newCmisFileDao, CMISFileDao existingCMISFileDao){
		// A stored download id above zero marks an existing download, which is deleted because its
		// content is now outdated; the id is then set to -2, so the same greater-than-zero test no
		// longer matches on a later merge.
		if(existingCMISFileDao.getDownloadManagerId() > 0){
			DownloadManager.getInstance().deleteDownload(existingCMISFileDao.getDownloadManagerId());
			existingCMISFileDao.setDownloadManagerId(-2L);
		}
		existingCMISFileDao.setDisplayName(newCmisFileDao.getDisplayName());
		existingCMISFileDao.setName(newCmisFileDao.getName());
		existingCMISFileDao.setLastModifiedTime(newCmisFileDao.getLastModifiedTime());
		existingCMISFileDao.setCreatedTime(newCmisFileDao.getCreateTime());
		existingCMISFileDao.setItemSize(newCmisFileDao.getItemSize());
		existingCMISFileDao.setSecondaryBitmask(newCmisFileDao.getSecondaryBitmask());
		existingCMISFileDao.setLocalUpdatedTime(System.currentTimeMillis());
		existingCMISFileDao.setItemVersion(newCmisFileDao.getItemVersion());
		existingCMISFileDao.setLocalParentId(newCmisFileDao.getLocalParentId());
		return existingCMISFileDao;
	}

	/**
	 * Returns true only for an exact, case-sensitive match on one fixed name; null and empty input
	 * return false.
	 */
	public static boolean isAlfresco(final String otherSourceType){
		return !TextUtils.isEmpty(otherSourceType) && "Alfresco".equals(otherSourceType);
	}
	
	/**
	 * Empty or null input gives the generic title. Otherwise each keyword group is tested in order
	 * with containsAnyIgnoreCase, and the first group with any hit picks the title. If no group
	 * matches, the generic title is returned. Order matters: a value containing both "Connection"
	 * and "IBM" stops at the "Connection" check before the "IBM" group is reached.
	 */
	public static String getItemTitleForOtherSourceType(String otherSourceType){
		MaaS360DocsApplication mApp=MaaS360DocsApplication.getApplication();
		Resources res=mApp.getResources();
		if(TextUtils.isEmpty(otherSourceType)){
			return res.getString(R.string.cmis);
		}else if(isAlfresco(otherSourceType)){
			return res.getString(R.string.alfresco);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "SAP","HANA")){
			return res.getString(R.string.sap_hana);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "Connection")){
			return res.getString(R.string.ibm_conn);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "FileNet","File Net","IBM")){
			return res.getString(R.string.file_net);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "EMC","Documentum")){
			return res.getString(R.string.emc_documentum);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "HP","Autonomy","Interwoven")){
			return res.getString(R.string.hp_autonomy);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "Nuxeo")){
			return res.getString(R.string.nuxeo);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, " OpenKM","Open KM")){
			return res.getString(R.string.open_km);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "OpenText","Open Text")){
			return res.getString(R.string.open_text);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "Oracle","WebCenter","Web center","Oracle Content")){
			return res.getString(R.string.oracle_webcenter);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "dotCMS","dot CMS")){
			return res.getString(R.string.dot_cms);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "Onbase","Hyland","on base")){
			return res.getString(R.string.onbase_highland);
		}else if(DocStoreCommonUtils.containsAnyIgnoreCase(otherSourceType, "Perceptive")){
			return res.getString(R.string.perceptive_software);
		}
		// The fallback is the same generic string used for empty input, so callers always get a
		// non-empty title.
		return res.getString(R.string.cmis);
	}	
	
	/**
	 * Only the exact-match source gets a dedicated icon; every other value, including null, gets
	 * the generic one.
	 */
	public static int getIconForOtherSourceType(String otherSourceType){
		if(isAlfresco(otherSourceType)){
			return R.drawable.alfresco;
		}
		return R.drawable.generic_source;
	}
	
	/**
	 * Same rule as the full-size icon lookup, returning the small variants.
	 */
	public static int getSmallIconForOtherSourceType(String otherSourceType){
		if(isAlfresco(otherSourceType)){
			return R.drawable.alfresco_small;
		}
		return R.drawable.generic_source_small;
	}	
}
