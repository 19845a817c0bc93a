/*
 * Holds one root share as read from the docs web service in XML or JSON, and derives flat values
 * from its per-group access entries. In XML the group entries arrive as a list of
 * DocsSharesAccessParams. In JSON they arrive as an array, which DocsRootShares copies into that
 * same list, so every list-based helper here works for both formats. The group id, group name and
 * user-group-bits getters return an explicitly set string when there is one, and otherwise build a
 * comma-separated string from accessParams. getPrimaryBitMask turns the textual share access level
 * into flag bits, and the copy constructor takes every scalar field through its getter.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import android.text.TextUtils;

import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BitFlags;
import unnamed.JsonName;

public class DocsRootShare
{
	/**
	 * isGatewayEnabled compares against this exactly and case-sensitively, so any other value,
	 * including null, reads as disabled.
	 */
	private static final String GATEWAY_ENABLED_TRUE = "true";
	/**
	 * These are the only two share access levels that getPrimaryBitMask turns into a flag; every
	 * other level gives no primary bits.
	 */
	private static final String ROOT_SHARE_VIEW_ONLY_LEVEL = "VIEW_ONLY";
	private static final String ROOT_SHARE_ENFORCE_WORKPLACE_SETTING = "WORK_PLACE_SETTINGS";
	String createdBy; 
	String editable; 
	String folder;
	String folderUrl;
	String gatewayCode; 
	String gatewayEnabled; 
	String gatewayId; 
	String gatewayName;
	String organizationId;
	private String shareAccessLevel;
	private String readWriteAccessPermission;
	/**
	 * These three are explicit overrides: when one is empty or null, its getter derives the
	 * comma-separated value from accessParams instead.
	 */
	private String shareGroupIdString;
	private String shareGroupNameString;
	private String userGroupBitsString;
	/**
	 * This field is read and written under the key "id" in both formats, not under its own name.
	 */
	@JsonName(value = "id")
	@SerializedName(value = "id")
	String recId;
	String name; 
	String shareType; 
	String useCorpCred; 	
	String userGroupEditable;
	String windowsShareEnabled;
	String shareTag; 
	int configurationStatus; 
	String dataExtra; 
	long lastSyncedTime;  
	String allowUserId;
	String url; 
	String otherSourceType; 
	String maasGatewayGUID; 
	int regionalGatewayEnabled;
	private String cloudSourceClientId; 
	String useSSO;
	
	/**
	 * The XML form of the per-group entries has no wrapping parent element; every group helper in
	 * this class reads only this list.
	 */
	@ListSerializationWithoutParent
	@SerializedName(value = "groupLevelAssociationModelList")
	List<DocsSharesAccessParams> accessParams;
	
	/**
	 * The JSON form of the same entries; the helpers never read this array, so
	 * DocsRootShares.copyGsonObject copies it into accessParams after parsing.
	 */
	@JsonName(value = "groupLevelAssociationModelList")
	DocsSharesAccessParams[] accessParamsArray;
	
	String internalSharepointEnabled;
	List<RegionalGateway> regGatewayAssociation;
	/**
	 * Unless they are set, customShareType stays 0 and parentShareId stays the string "0".
	 */
	private int customShareType = 0;
	private String parentShareId = "0";
	private int secondaryBitMask = 0;
	/**
	 * This field is exposed through getHidden and setHidden, and JSON carries it under the key
	 * given here.
	 */
	@JsonName(value = "showWFSHiddenFolderSelected")
	private int adminHidden = 0;
	private int userHidden = 0;
	
	public DocsRootShare()
	{
	}
 
	public String getRecId()
	{
		return recId;
	}
	
	public String getGatewayId()
	{
		return gatewayId;
	}

	public String getName()
	{
		return name;
	}
	
	public String getShareType()
	{
		return shareType;
	}
	
	public int getConfigurationStatus()
	{
		return configurationStatus;
	}
	
	public String getDataExtra()
	{
		return dataExtra;
	}
	
	public long getLastSyncedTime()
	{
		return lastSyncedTime;
	}
	
	public String getAllowUserId()
	{
		return allowUserId;
	}
	
	public String getGatewayCode()
	{
		return gatewayCode;
	}
	
	public String getShareTag()
	{
		return shareTag;
	}

	public String getCreatedBy()
	{
		return createdBy;
	}

	public String getUrl()
	{
		return url;
	}
	
	public String getOtherSourceType()
	{
		return otherSourceType;
	}

	public List<DocsSharesAccessParams> getAccessParams() {
		return accessParams;
	}

	public String getCloudSourceClientId() {
		return cloudSourceClientId;
	}

	/**
	 * Returns adminHidden; userHidden has its own separate getter.
	 */
	public int getHidden() {
		return adminHidden;
	}

	public String getUseSSO() {
		return useSSO;
	}

	public void setAccessParams(List<DocsSharesAccessParams> accessParams) {
		this.accessParams = accessParams;
	}

	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}
	
	public void setAllowUserId(String allowUserId) {
		this.allowUserId = allowUserId;
	}
	
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	
	public void setDataExtra(String dataExtra) {
		this.dataExtra = dataExtra;
	}
	public void setGatewayCode(String gatewayCode) {
		this.gatewayCode = gatewayCode;
	}
	
	public void setOtherSourceType(String otherSourceType) {
		this.otherSourceType = otherSourceType;
	}
	
	public void setLastSyncedTime(long lastSyncedTime) {
		this.lastSyncedTime = lastSyncedTime;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
	public void setRecId(String recId) {
		this.recId = recId;
	}
	public void setShareTag(String shareTag) {
		this.shareTag = shareTag;
	}
	
	public void setConfigurationStatus(int configurationStatus) {
		this.configurationStatus = configurationStatus;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCloudSourceClientId(String cloudSourceClientId) {
		this.cloudSourceClientId = cloudSourceClientId;
	}

	public void setUseSSO(String useSSO) {
		this.useSSO = useSSO;
	}

	public void setHidden(int adminHidden) {
		this.adminHidden = adminHidden;
	}

	/**
	 * Appends each element followed by a comma, then drops the trailing comma, so ["7","9"]
	 * becomes "7,9". A null or empty list yields "". A null element shows up as the text "null",
	 * because StringBuilder appends null that way.
	 */
	public String getCommaSeparatedStringFromList(List<String> list) {
		StringBuilder commaSeparatedString = new StringBuilder();
		if (list != null && !list.isEmpty()) {
			for (String listElement : list) {
				commaSeparatedString.append(listElement).append(",");
			}
			if (!TextUtils.isEmpty(commaSeparatedString)
					&& commaSeparatedString
							.charAt(commaSeparatedString.length() - 1) == ',') {
				commaSeparatedString.deleteCharAt(commaSeparatedString.length() - 1);
			}
		}
		return commaSeparatedString.toString();
	}

	/**
	 * Builds one entry per access param in list order, keeping duplicates and null ids; returns an
	 * empty list when accessParams is null or empty.
	 */
	public List<String> getGroupIdList() {
		List<String> groupIdList = new ArrayList<String>();
		if (accessParams != null && !accessParams.isEmpty()) {
			for (DocsSharesAccessParams accessParam : accessParams) {
				groupIdList.add(accessParam.getGroupId());
			}
		}
		return groupIdList;
	}

	/**
	 * Walks the list the same way as getGroupIdList, so the names line up index by index with the
	 * ids.
	 */
	public List<String> getGroupNameList() {
		List<String> groupNameList = new ArrayList<String>();
		if (accessParams != null && !accessParams.isEmpty()) {
			for (DocsSharesAccessParams accessParam : accessParams) {
				groupNameList.add(accessParam.getGroupName());
			}
		}
		return groupNameList;
	}

	/**
	 * Maps each group id to its access level. When two entries share a group id the later one
	 * wins, because HashMap.put replaces the earlier value.
	 */
	public Map<String, String> getAccessLevelMap() {
		Map<String, String> accessParamMap = new HashMap<String, String>();
		if (accessParams != null && !accessParams.isEmpty()) {
			for (DocsSharesAccessParams accessParam : accessParams) {
				accessParamMap.put(accessParam.getGroupId(),
						accessParam.getAccessLevel());
			}
		}
		return accessParamMap;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getFolderUrl() {
		return folderUrl;
	}

	public void setFolderUrl(String folderUrl) {
		this.folderUrl = folderUrl;
	}

	public boolean isGatewayEnabled() {
		// Comparing from the constant side means a null gatewayEnabled simply yields false.
		return GATEWAY_ENABLED_TRUE.equals(gatewayEnabled);
	}

	public String getGatewayEnabled() {
		return gatewayEnabled;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public void setGatewayEnabled(String gatewayEnabled) {
		this.gatewayEnabled = gatewayEnabled;
	}

	public DocsSharesAccessParams[] getAccessParamsArray() {
		return accessParamsArray;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public void setUseCorpCred(String useCorpCred) {
		this.useCorpCred = useCorpCred;
	}

	public void setUserGroupEditable(String userGroupEditable) {
		this.userGroupEditable = userGroupEditable;
	}

	public void setWindowsShareEnabled(String windowsShareEnabled) {
		this.windowsShareEnabled = windowsShareEnabled;
	}

	public String getEditable() {
		return editable;
	}

	public String getUseCorpCred() {
		return useCorpCred;
	}

	public String getUserGroupEditable() {
		return userGroupEditable;
	}

	public String getWindowsShareEnabled() {
		return windowsShareEnabled;
	}

	public String getInternalSharepointEnabled() {
		return internalSharepointEnabled;
	}

	public void setInternalSharepointEnabled(String internalSharepointEnabled) {
		this.internalSharepointEnabled = internalSharepointEnabled;
	}

	public String getMaasGatewayGUID() {
		return maasGatewayGUID;
	}

	public void setMaasGatewayGUID(String maasGatewayGUID) {
		this.maasGatewayGUID = maasGatewayGUID;
	}

	public int getRegionalGatewayEnabled() {
		return regionalGatewayEnabled;
	}

	public void setRegionalGatewayEnabled(int regionalGatewayEnabled) {
		this.regionalGatewayEnabled = regionalGatewayEnabled;
	}

	public List<RegionalGateway> getRegGatewayAssociation() {
		return regGatewayAssociation;
	}

	public void setRegGatewayAssociation(List<RegionalGateway> regGatewayAssociation) {
		this.regGatewayAssociation = regGatewayAssociation;
	}

	/* source type id for custom shares */
	public void setCustomShareType(final int customShareType) {
		this.customShareType = customShareType;
	}

	/* source type id for custom shares */
	public int getCustomShareType() {
		return customShareType;
	}

	/* parent share id for custom shares */
	public void setParentShareId(final String parentShareId) {
		this.parentShareId = parentShareId;
	}

	/* parent share id for custom shares */
	public String getParentShareId() {
		return parentShareId;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	/**
	 * Works like getAccessLevelMap, but maps each group id to its read/write permission, with the
	 * same later-wins rule for repeated ids.
	 */
	public Map<String, String> getReadWriteAccessPermissionMap() {
		Map<String, String> rwAccessParamMap = new HashMap<String, String>();
		if (accessParams != null && !accessParams.isEmpty()) {
			for (DocsSharesAccessParams accessParam : accessParams) {
				rwAccessParamMap.put(accessParam.getGroupId(),
						accessParam.getReadWriteAccessPermission());
			}
		}
		return rwAccessParamMap;
	}

	public String getReadWriteAccessPermission() {
		return readWriteAccessPermission;
	}

	public void setReadWriteAccessPermission(
			final String readWriteAccessPermission) {
		this.readWriteAccessPermission = readWriteAccessPermission;
	}

	public String getShareAccessLevel() {
		return shareAccessLevel;
	}

	public void setShareAccessLevel(final String shareAccessLevel) {
		this.shareAccessLevel = shareAccessLevel;
	}

	/**
	 * Returns the explicit string when it is set; otherwise derives it, so groups "g1" and "g2"
	 * give "g1,g2". The derived value is rebuilt on each call and never stored in the field.
	 */
	public String getShareGroupIdString() {
		if (!TextUtils.isEmpty(shareGroupIdString)) {
			return shareGroupIdString;
		} else {
			return getCommaSeparatedStringFromList(getGroupIdList());
		}
	}

	/**
	 * Works like getShareGroupIdString, with the same fallback, but over group names.
	 */
	public String getShareGroupNameString() {
		if (!TextUtils.isEmpty(shareGroupNameString)) {
			return shareGroupNameString;
		} else {
			return getCommaSeparatedStringFromList(getGroupNameList());
		}
	}

	public void setShareGroupIdString(final String shareGroupIdString) {
		this.shareGroupIdString = shareGroupIdString;
	}

	public void setShareGroupNameString(final String shareGroupNameString) {
		this.shareGroupNameString = shareGroupNameString;
	}

	/**
	 * Only the first access param is consulted. Its string array takes priority, and otherwise the
	 * values of its UserGroupBits list are used, so an array ["1","4"] gives "1,4". Returns ""
	 * when neither form is present.
	 */
	public String getUserGroupBitsString() {
		if (!TextUtils.isEmpty(userGroupBitsString)) {
			return userGroupBitsString;
		} else {
			StringBuilder temp = new StringBuilder();
			if (accessParams != null && !accessParams.isEmpty()
					&& accessParams.get(0).getUserGroupBitsArray() != null) {
				String[] bitsArray = accessParams.get(0).getUserGroupBitsArray();
				for (String userBit : bitsArray) {
					temp.append(userBit).append(",");
				}
				// An empty array appends nothing, so the trim only runs when something was
				// appended.
				if (temp.length() > 0) {
					temp.deleteCharAt(temp.length() - 1);
				}
			} else {
				if (accessParams != null && !accessParams.isEmpty()
						&& accessParams.get(0).getUserGroupBits() != null
						&& !accessParams.get(0).getUserGroupBits().isEmpty()) {
					for (UserGroupBits usergroupBits : accessParams.get(0).getUserGroupBits()) {
						temp.append(usergroupBits.getValue()).append(",");
					}
					// The enclosing condition guarantees at least one value and one comma were
					// appended, so this trim needs no length check.
					temp.deleteCharAt(temp.length() - 1);
				}
			}
			return temp.toString();
		}

	}

	public void setUserGroupBitsString(final String userGroupBitsString) {
		this.userGroupBitsString = userGroupBitsString;
	}

	public int getUserHidden() {
		return userHidden;
	}

	public void setUserHidden(final int userHidden) {
		this.userHidden = userHidden;
	}

	/**
	 * Bitmask for enforce workplace setting and restrict export,
	 * derived from the share access level.
	 */
	public long getPrimaryBitMask() {

		long bitMask = 0;
		// Each branch starts from 0, so at most one flag is ever set. VIEW_ONLY adds the
		// restrict-export flag, WORK_PLACE_SETTINGS adds the enforce-workplace flag, and an empty
		// or any other level leaves the mask at 0.
		if (!TextUtils.isEmpty(getShareAccessLevel())) {
			if (ROOT_SHARE_VIEW_ONLY_LEVEL.equals(getShareAccessLevel())) {
				bitMask = BitFlags.addFlags(0, Share.FLAG_RESTRICT_EXPORT);
			} else if (ROOT_SHARE_ENFORCE_WORKPLACE_SETTING
					.equals(getShareAccessLevel())) {
				bitMask = BitFlags.addFlags(0, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
			}
		}

		return bitMask;
	}

	public int getSecondaryBitMask() {
		return secondaryBitMask;
	}

	public void setSecondaryBitMask(final int secondaryBitMask) {
		this.secondaryBitMask = secondaryBitMask;
	}

	@Override
	public String toString() {
		// Builds a summary for logging with the fields in a fixed order; null values print as
		// "null".
		StringBuilder str = new StringBuilder();
		str.append("Name: ").append(name)
				.append(", ShareType: ").append(shareType)
				.append(", OtherSourceType: ").append(otherSourceType)
				.append(", RecId: ").append(recId)
				.append(", CreatedBy: ").append(createdBy)
				.append(", GatewayCode: ").append(gatewayCode)
				.append(", ShareTag: ").append(shareTag)
				.append(", AllowUserId: ").append(allowUserId)
				.append(", Url: ").append(url)
				.append("cloudSourceClientId: ").append(cloudSourceClientId)
				.append("adminHidden: ").append(adminHidden)
				.append("useSSO: ").append(useSSO);

		return str.toString();
	}

	/**
	 * copy constructor.
	 */
	public DocsRootShare(DocsRootShare rootShare) {
		this.createdBy = rootShare.getCreatedBy();
		this.editable = rootShare.getEditable();
		this.folder = rootShare.getFolder();
		this.folderUrl = rootShare.getFolderUrl();
		this.gatewayCode = rootShare.getGatewayCode();
		this.gatewayEnabled = rootShare.getGatewayEnabled();
		this.gatewayId = rootShare.getGatewayId();
		this.gatewayName = rootShare.getGatewayName();
		this.shareAccessLevel = rootShare.getShareAccessLevel();
		this.readWriteAccessPermission = rootShare.getReadWriteAccessPermission();
		// Going through the getters stores the derived comma-separated strings whenever rootShare
		// had no explicit ones. The copy therefore keeps its group values even though
		// accessParams, accessParamsArray and regGatewayAssociation are not copied and stay null.
		this.shareGroupIdString = rootShare.getShareGroupIdString();
		this.shareGroupNameString = rootShare.getShareGroupNameString();
		this.userGroupBitsString = rootShare.getUserGroupBitsString();
		this.recId = rootShare.getRecId();
		this.name = rootShare.getName();
		this.shareType = rootShare.getShareType();
		this.useCorpCred = rootShare.getUseCorpCred();
		this.userGroupEditable = rootShare.getUserGroupEditable();
		this.windowsShareEnabled = rootShare.getWindowsShareEnabled();
		this.shareTag = rootShare.getShareTag();
		this.configurationStatus = rootShare.getConfigurationStatus();
		this.dataExtra = rootShare.getDataExtra();
		this.lastSyncedTime = rootShare.getLastSyncedTime();
		this.allowUserId = rootShare.getAllowUserId();
		this.url = rootShare.getUrl();
		this.otherSourceType = rootShare.getOtherSourceType();
		this.maasGatewayGUID = rootShare.getMaasGatewayGUID();
		this.regionalGatewayEnabled = rootShare.getRegionalGatewayEnabled();
		this.customShareType = rootShare.getCustomShareType();
		this.parentShareId = rootShare.getParentShareId();
		this.secondaryBitMask = rootShare.getSecondaryBitMask();
		this.cloudSourceClientId = rootShare.getCloudSourceClientId();
		// adminHidden is read through getHidden, which is the only getter that returns it.
		this.adminHidden = rootShare.getHidden();
		this.useSSO = rootShare.getUseSSO();
		this.userHidden = rootShare.getUserHidden();
		this.organizationId = rootShare.getOrganizationId();
		this.internalSharepointEnabled = rootShare.getInternalSharepointEnabled();
	}

}
