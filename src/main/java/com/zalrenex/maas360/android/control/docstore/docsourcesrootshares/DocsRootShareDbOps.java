/*
 * Reconciles the locally stored root shares of one share type with the list a web service
 * returned, then adjusts the local data that depends on them. updateDifferentialRootShares is the
 * entry point: it loads the stored shares and works out which received shares to insert, which to
 * update and which stored shares to delete. It writes those changes through DocsRootShareDaoImpl
 * and then notifies the UI. Updating a share may also sign the user out of a Box or Google Drive
 * source, rewrite access flags on cached files and folders, or delete cached Windows share content
 * when the gateway changes. After a run, callers can read whether new shares arrived and, for
 * Other Resources, their common source type; getConfiguredRootShares separately builds a map from
 * share name to display format.
 */
package com.zalrenex.maas360.android.control.docstore.docsourcesrootshares;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.authModels.EnterpriseGatewayCredentials;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.MaasBoxJsonString;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.WFSDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.notifier.DocsUINotifier;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.EntGatewayDiff;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsSharesAccessParams;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values read through the getters reflect earlier updateDifferentialRootShares calls on the same
 * instance, so results must be read from the instance that did the sync.
 */
public class DocsRootShareDbOps {
	/*
	 * Database ops for docsources for differential root shares
	 */
	/*
	 * Maps each share type to the display format of its source
	 */
	static final Map<String, String> configuredSettingsSourceMap = new HashMap<String, String>();

	static {
		// Keys are the same share type strings compared throughout this class; the value is a
		// format pattern whose %s getConfiguredRootShares leaves unfilled.
		configuredSettingsSourceMap.put("Windows Share", "Windows File Share %s");
		configuredSettingsSourceMap.put("Box", "Box %s");
		configuredSettingsSourceMap.put("Google Drive", "Google Drive %s");
		configuredSettingsSourceMap.put("Other Resources", "Other Resources %s");
		configuredSettingsSourceMap.put("IBM Connection", "IBM Connections %s");
	}

	/**
	 * Used for every content resolver call and to build the DAO and the Box and Google Drive DB
	 * helpers.
	 */
	private Context context;

	/*
	 * Database access class for the DocsRootshare dao
	 */
	private DocsRootShareDaoImpl docsRootShareDaoImpl;

	private static final String TAG = DocsRootShareDbOps.class.getSimpleName();

	/**
	 * Set to true only when a sync inserts at least one share; nothing in this class sets it back
	 * to false.
	 */
	private boolean notificationRequired;

	/**
	 * Null before any Other Resources insert, or when the last inserted batch had mixed source
	 * types; syncs of other share types leave the previous value in place.
	 */
	private String otherSourceType = null;

	/**
	 * Constructor for the class
	 * 
	 * @param context
	 */
	public DocsRootShareDbOps(Context context) {
		this.context = context;
		docsRootShareDaoImpl = new DocsRootShareDaoImpl(context);

	}

	/**
	 * Updates the DB with details from the all the new shares received
	 * 
	 * @param rootShares
	 * @param authGroupsSet
	 */
	public void updateDifferentialRootShares(DocsRootShares rootShares, Set<String> authGroupsSet,
			String userGroupBits, String shareType) {

		// The diffing helpers below iterate this list directly and getRootSharesToDelete copies
		// it, so the DAO is expected to return a list, possibly empty, rather than null.
		List<DocsRootShare> currentRootSharesInDb = getAllRootShares(shareType);
		List<DocsRootShare> receivedRootShares = null;

		if (null != currentRootSharesInDb) {
			Maas360Logger.i(TAG, "Number of root shares of type : " + shareType + " present locally in db : "
					+ currentRootSharesInDb.size());
		}

		if (null != rootShares) {
			receivedRootShares = rootShares.getDocsRootShares();

			if (null != receivedRootShares) {
				Maas360Logger.i(TAG, "Number of root shares of type : " + shareType + " received from webservice : "
						+ receivedRootShares.size());
			}
		}

		// Order matters: each helper calls isPresent, which fills an empty group-bits string on a
		// stored share from its received counterpart, and getRootSharesToDelete later validates
		// groups using those stored bits; getRootSharesToUpdate also signs out sources and clears
		// cached files before any DB write below.
		List<DocsRootShare> rootSharesToInsert = getRootSharesToInsert(receivedRootShares, authGroupsSet, userGroupBits,
				currentRootSharesInDb);

		List<DocsRootShare> rootSharesToUpdate = getRootSharesToUpdate(receivedRootShares, currentRootSharesInDb,
				shareType, authGroupsSet);

		// The delete list starts as every stored share and keeps those that were not received or
		// are no longer valid for the user's groups.
		List<DocsRootShare> rootSharesToDelete = getRootSharesToDelete(receivedRootShares, currentRootSharesInDb,
				authGroupsSet, userGroupBits);

		if (null != rootSharesToInsert)
			Maas360Logger.i(TAG,
					"Number of root shares of type : " + shareType + " being inserted : " + rootSharesToInsert.size());
		// Inserts and updates never share a record id, since one list requires absence from the
		// stored list and the other requires presence.
		docsRootShareDaoImpl.insertRootShares(rootSharesToInsert);

		if (null != rootSharesToUpdate)
			Maas360Logger.i(TAG,
					"Number of root shares of type : " + shareType + " being updated : " + rootSharesToUpdate.size());
		docsRootShareDaoImpl.updateRootShares(rootSharesToUpdate);

		if (null != rootSharesToDelete && rootSharesToDelete.size() > 0) {
			/*
			 * Delete the root shares which were not received or are no longer
			 * valid for the user's groups
			 */

			for (DocsRootShare shareToDel : rootSharesToDelete) {
				Maas360Logger.i(TAG, "Deleting Root Share with details. ShareId:" + shareToDel.getRecId()
						+ " ShareType: " + shareToDel.getShareType() + " ShareName: " + shareToDel.getName());
				// The record id is parsed as a long, so stored ids are expected to be numeric
				// strings; the type passed is the sync's shareType rather than the share's own.
				docsRootShareDaoImpl.deleteRootShareById(Long.valueOf(shareToDel.getRecId()), shareType);
			}

		}
		Maas360Logger.i(TAG, "Informing UI for update");
		// The UI is notified on every call, even when the three lists were empty.
		DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.DOCS_SOURCES);

		if (null != rootSharesToInsert && rootSharesToInsert.size() > 0) {
			// Only reached with a non-empty insert list, which keeps the get(0) in
			// evaluateOtherSourceType in range.
			evaluateOtherSourceType(shareType, rootSharesToInsert);
			setNotificationFlag(true);
		}

		if ("Windows Share".equals(shareType)) {
			// Gateways come from all received shares, including ones that already existed or were
			// just deleted for group reasons.
			updateDifferentialGateways(receivedRootShares);
		}

	}

	/**
	 * This checks whether the other source type of the new shares is the same.
	 * If it is, it is stored; otherwise null is stored
	 * 
	 * @param shareType
	 * @param rootSharesToInsert
	 */
	private void evaluateOtherSourceType(String shareType, List<DocsRootShare> rootSharesToInsert) {
		// Example: source types A, A, A give A; A, B, A stops at B and gives null. Other share
		// types leave the stored value unchanged.
		if ("Other Resources".equals(shareType)) {
			// This local variable shadows the field; only setOtherSourceType below writes the
			// field.
			String otherSourceType = rootSharesToInsert.get(0).getOtherSourceType();
			for (DocsRootShare rootShare : rootSharesToInsert) {
				if (!otherSourceType.equals(rootShare.getOtherSourceType())) {
					otherSourceType = null;
					break;
				}
			}
			Maas360Logger.i(TAG, "Other Source Type set to: " + otherSourceType);

			setOtherSourceType(otherSourceType);
		} else {
			Maas360Logger.d(TAG, "ShareType not CMIS. Not evaluating other source type. ShareType: " + shareType);
		}
	}

	/**
	 * Sets the other source type of the newly inserted shares
	 * 
	 * @param otherSourceType
	 */
	private void setOtherSourceType(String otherSourceType) {
		this.otherSourceType = otherSourceType;

	}

	/**
	 * Returns the otherSourceType
	 * 
	 * @return
	 */
	public String getOtherSourceType() {
		return otherSourceType;
	}

	/**
	 * Selects received shares that have no stored share with the same record id and whose groups
	 * pass DocStoreCommonUtils.isGroupValid; the selected objects are changed in place with an
	 * access level and the tag "new" before being returned. An empty list comes back when nothing
	 * was received.
	 */
	private List<DocsRootShare> getRootSharesToInsert(List<DocsRootShare> receivedShares, Set<String> authGroupSet,
			String userGroupBits, List<DocsRootShare> currentRootSharesInDb) {

		List<DocsRootShare> rootSharesToInsert = new ArrayList<DocsRootShare>();
		Set<String> shareGroups;

		if (null != receivedShares) {
			for (DocsRootShare receivedShare : receivedShares) {

				// A fresh set per share keeps one share's group ids out of the next share's check;
				// a share with no access params is checked with an empty set.
				shareGroups = new HashSet<String>();

				if (null != receivedShare.getAccessParams() && !receivedShare.getAccessParams().isEmpty()) {
					for (DocsSharesAccessParams accessParams : receivedShare.getAccessParams()) {
						shareGroups.add(accessParams.getGroupId());
					}
				}

				Maas360Logger.i(TAG, "Checking validity of share " + receivedShare.getName());
				// A share that is already stored is never inserted again, even if its groups
				// changed; it goes through the update path instead.
				if (null == isPresent(receivedShare, currentRootSharesInDb)
						&& DocStoreCommonUtils.isGroupValid(shareGroups, authGroupSet,
								receivedShare.getUserGroupBitsString(), userGroupBits)) {
					// The level is computed from the share's per-group map against the user's auth
					// groups, the same way the update path computes it.
					String shareAccessLevel = DocStoreCommonUtils.getMostRestrictiveAccessLevel(
							receivedShare.getAccessLevelMap(), authGroupSet);
					receivedShare.setShareAccessLevel(shareAccessLevel);
					Maas360Logger.i(TAG, "share " + receivedShare.getName() + " with access level " + shareAccessLevel
							+ " is being inserted");

					receivedShare.setShareTag("new");
					rootSharesToInsert.add(receivedShare);
				}
			}
		}

		return rootSharesToInsert;
	}

	/**
	 * Returns every received share that already exists locally, whatever its group validity, since
	 * removal for group reasons is decided in getRootSharesToDelete. For each such share it may
	 * sign out of Box or Google Drive, updates cached file flags and may clear cached content, all
	 * before the DB update runs.
	 */
	private List<DocsRootShare> getRootSharesToUpdate(List<DocsRootShare> receivedShares,
			List<DocsRootShare> currentRootSharesInDb, String shareType, Set<String> userGroups) {
		List<DocsRootShare> rootSharesToUpdate = new ArrayList<DocsRootShare>();

		DocsRootShare existingRootShare;
		String shareId;

		if (null != receivedShares) {
			for (DocsRootShare receivedShare : receivedShares) {
				existingRootShare = isPresent(receivedShare, currentRootSharesInDb);
				if (null != existingRootShare) {
					shareId = existingRootShare.getRecId();

					// Sign-out checks run only when the user-id permission goes from Yes to No,
					// compared case-insensitively; No to Yes and unchanged values skip them.
					if (("Yes".equalsIgnoreCase(existingRootShare.getAllowUserId()))
							&& ("No".equalsIgnoreCase(receivedShare.getAllowUserId()))) {

						Maas360Logger.i(TAG, "User id permission chaged from yes to no for share : "
								+ existingRootShare.getName());
						if ("Box".equals(existingRootShare.getShareType())) {

							DocsCredentialsDaoImpl credsDao = DocsCredentialsDaoImpl.getInstance();
							// An empty string means no Box login is stored, and the email check
							// below is skipped.
							String boxJsonString = credsDao.getCredentialString(DocsConstants.Source.BOX, shareId);
							MaasBoxJsonString boxJson = new Gson().fromJson(boxJsonString, MaasBoxJsonString.class);

							/*
							 * Checks if the user has logged in
							 */
							if (!TextUtils.isEmpty(boxJsonString)) {
								/*
								 * Checks if the email address is same. If its
								 * same then let it be same, otherwise sign out
								 */
								String boxEmail = boxJson.getEmailAddress();
								String corpEmailAddress = null;

								try {
									// If the SDK is not activated this stays null, so the
									// comparison below fails and the user is signed out.
									corpEmailAddress = MaaS360SDK.getContext().getEmailAddress();
								} catch (MaaS360SDKNotActivatedException e) {
									Maas360Logger.e(TAG, "Error retrieving email address", e);
								}

								// This comparison is case-sensitive: two addresses differing only
								// in letter case count as different here, while the Google Drive
								// branch treats them as equal.
								if (!boxEmail.equals(corpEmailAddress)) {

									Maas360Logger.i(TAG, "Signing out of box source with id " + shareId
											+ " since the user Id is incorrect");
									// Credentials are removed first, then the cached Box rows for
									// this share id.
									credsDao.deleteEntry(DocsConstants.Source.BOX, shareId);

									// Delete all the contents locally

									BoxDBHelper boxDBHelper = new BoxDBHelper(context);
									boxDBHelper.deleteShareContents(shareId);
								}

							}
						} else if ("Google Drive".equals(existingRootShare.getShareType())) {
							// Google Drive reads the signed-in email directly instead of parsing a
							// credential string; an empty result means no one is signed in, and
							// nothing is done.
							String googleDriveEmail = GoogleDriveCredentialsDao.getUserEmailId(shareId);
							if (!TextUtils.isEmpty(googleDriveEmail)) {
								String corpEmailAddress = null;
								try {
									corpEmailAddress = MaaS360SDK.getContext().getEmailAddress();
								} catch (MaaS360SDKNotActivatedException e) {
									Maas360Logger.e(TAG, "Error retrieving email address", e);
								}

								if (!googleDriveEmail.equalsIgnoreCase(corpEmailAddress)) {
									Maas360Logger.i(TAG, "Signing out of Google Drive source with id " + shareId
											+ " since the user Id is incorrect");
									GoogleDriveDBHelper googleDriveDBHelper = new GoogleDriveDBHelper(context);
									googleDriveDBHelper.signOutFromShare(shareId);
								}
							}
						}
					}

					// The received share gets its level before updateFileDetails runs, because
					// that method compares this new level with the stored share's level.
					String shareAccessLevel = DocStoreCommonUtils.getMostRestrictiveAccessLevel(
							receivedShare.getAccessLevelMap(), userGroups);
					receivedShare.setShareAccessLevel(shareAccessLevel);

					rootSharesToUpdate.add(receivedShare);

					updateFileDetails(existingRootShare, receivedShare, shareType);
					// An empty gateway code on the received share skips the check, so removing a
					// gateway does not clear cached content.
					if (!TextUtils.isEmpty(receivedShare.getGatewayCode())) {
						/*
						 * Gateway is present Check if gateway had changed
						 */
						if (hasShareGatewayChanged(existingRootShare, receivedShare)) {
							/*
							 * This deletes all the files and directories
							 * corresponding to the share
							 */
							Maas360Logger.i(TAG, "Gateway changed for root share " + receivedShare.getName());

							// Uses the stored record id; deleteShareFilesAndDirs clears the
							// Windows file share tables whatever the share type is.
							deleteShareFilesAndDirs(shareId);

						}

					}
				}
			}
		}

		return rootSharesToUpdate;
	}

	/**
	 * Starts from a copy of all stored shares and removes each one that was received and still
	 * passes the group check; whatever remains is returned. With nothing received, every stored
	 * share is returned for deletion.
	 */
	private List<DocsRootShare> getRootSharesToDelete(List<DocsRootShare> receivedShares,
			List<DocsRootShare> currentRootSharesInDb, Set<String> authGroupSet, String userGroupBits) {

		// Removing from a copy leaves the caller's stored list intact, and isPresent keeps
		// searching that list below.
		List<DocsRootShare> rootSharesToDelete = new ArrayList<DocsRootShare>(currentRootSharesInDb);
		Set<String> shareGroups;

		DocsRootShare localShareToRetain = null;

		if (null != receivedShares) {
			for (DocsRootShare receivedShare : receivedShares) {
				localShareToRetain = isPresent(receivedShare, currentRootSharesInDb);

				if (null != localShareToRetain) {

					shareGroups = new HashSet<String>();

					if (null != receivedShare.getAccessParams() && !receivedShare.getAccessParams().isEmpty()) {
						for (DocsSharesAccessParams accessParams : receivedShare.getAccessParams()) {
							shareGroups.add(accessParams.getGroupId());
						}
					}

					Maas360Logger.i(TAG, "checking if share " + receivedShare.getName()
							+ " should be deleted based on group change");
					// Unlike the insert check, this uses the stored share's group bits, which
					// isPresent has filled from the received share when they were empty.
					boolean isShareValid = DocStoreCommonUtils.isGroupValid(shareGroups, authGroupSet,
							localShareToRetain.getUserGroupBitsString(), userGroupBits);
					if (isShareValid) {
						// localShareToRetain is the same object held in the copied list, so remove
						// finds it.
						rootSharesToDelete.remove(localShareToRetain);
					}
				}
			}
		}

		return rootSharesToDelete;
	}

	/**
	 * Linear search on record id that returns the stored object, not the received one, or null. It
	 * also overwrites an empty group-bits string on the stored share with the received share's
	 * value, so later group checks on that stored share use the received bits.
	 */
	private static DocsRootShare isPresent(DocsRootShare receivedShare, List<DocsRootShare> localShares) {
		for (DocsRootShare share : localShares) {
			if (share.getRecId().equals(receivedShare.getRecId())) {
				/*
				 * Checking if current user group is available If not then
				 * setting it now so that it can be retained
				 */
				if (TextUtils.isEmpty(share.getUserGroupBitsString())) {
					share.setUserGroupBitsString(receivedShare.getUserGroupBitsString());
				}

				return share;
			}
		}
		return null;
	}

	/**
	 * This and the next two methods delegate straight to the DAO.
	 */
	public List<DocsRootShare> getAllRootShares(String type) {
		return docsRootShareDaoImpl.getAllRootShares(type);
	}

	public boolean areSharesAvailable(String type) {
		return docsRootShareDaoImpl.areSharesOfTypeAvailable(type);
	}

	public DocsRootShare getRootShareForID(String shareId, String shareType) {
		return docsRootShareDaoImpl.getRootShareForId(shareId, shareType);
	}

	/**
	 * True if any sync since construction inserted a share, unless a caller cleared it with
	 * setNotificationFlag.
	 */
	public boolean isNotificationForRootShareRequired() {
		return notificationRequired;
	}

	public void setNotificationFlag(boolean value) {
		notificationRequired = value;
	}

	/**
	 * Builds one EnterpriseGatewayCredentials per distinct gateway among gateway-enabled received
	 * shares, passing the gateway code as both the second and third constructor argument. Example:
	 * shares using codes G1, G1 and G2 give two entries. When nothing is received, or no share has
	 * a gateway, EntGatewayDiff is not called and stored gateways stay as they are.
	 */
	private void updateDifferentialGateways(List<DocsRootShare> receivedShares) {
		List<EnterpriseGatewayCredentials> gatewaysFromReceivedShares = new ArrayList<EnterpriseGatewayCredentials>();
		if ((null != receivedShares) && (receivedShares.size() > 0)) {

			for (DocsRootShare receivedShare : receivedShares) {
				if (receivedShare.isGatewayEnabled()) {
					EnterpriseGatewayCredentials gateway = new EnterpriseGatewayCredentials(
							receivedShare.getGatewayName(), receivedShare.getGatewayCode(),
							receivedShare.getGatewayCode());

					if (!isGatewayAlreadyAdded(gatewaysFromReceivedShares, gateway)) {
						gatewaysFromReceivedShares.add(gateway);
					}
				}
			}

			if (!gatewaysFromReceivedShares.isEmpty()) {
				EntGatewayDiff entGatewayDiff = new EntGatewayDiff(context);
				entGatewayDiff.updateDiffGatewaysInDb(gatewaysFromReceivedShares);
			}
		}
	}

	private boolean isGatewayAlreadyAdded(List<EnterpriseGatewayCredentials> currentList,
			EnterpriseGatewayCredentials gatewayToAdd) {

		for (EnterpriseGatewayCredentials gatewayInList : currentList) {
			// Duplicates are found by getItemId with a linear scan of the list built so far.
			if (gatewayInList.getItemId().equals(gatewayToAdd.getItemId())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Compares the access level of the existing Root Share which is present in
	 * database with new one received from webService
	 * 
	 * Returns true if access level is changed
	 * 
	 * @return
	 */
	private boolean hasAccessLevelChanged(DocsRootShare existingShare, DocsRootShare newShare) {
		// TextUtils.equals treats two nulls as equal, and null against any value as a change.
		return !TextUtils.equals(existingShare.getShareAccessLevel(), newShare.getShareAccessLevel());
	}

	/**
	 * Updates the access level settings of the files and directories of the
	 * share if the access level has changed
	 * 
	 * @param existingShare
	 * @param newShare
	 * @param shareType
	 */
	private void updateFileDetails(DocsRootShare existingShare, DocsRootShare newShare, String shareType) {

		// Nothing is written when the level is unchanged.
		if (hasAccessLevelChanged(existingShare, newShare)) {
			Maas360Logger.i(TAG,
					"Access level changed for share : " + existingShare.getName() + " of type : " + shareType);
			/*
			 * Set the permission to the existing files and directories of the
			 * root share, in the store matching the type of the root share
			 */

			int numOfFileUpdated = 0;
			int numOfFoldersUpdated = 0;

			// Windows shares store a text flag on files only, so the folder count stays 0 in the
			// log below.
			if ("Windows Share".equals(shareType)) {
				String fileSelection = "shareId = ? ";

				String[] selArgs = new String[] { existingShare.getRecId() };
				String restrictShare;

				// FULL_ACCESS maps to "no", WORK_PLACE_SETTINGS is stored as is, and any other
				// level, null included, maps to "yes".
				if ("FULL_ACCESS".equals(newShare.getShareAccessLevel())) {
					restrictShare = "no";
				} else if ("WORK_PLACE_SETTINGS".equals(newShare.getShareAccessLevel())) {
					restrictShare = "WORK_PLACE_SETTINGS";
				} else {
					restrictShare = "yes";
				}

				ContentValues values = new ContentValues();
				values.put("restrict_share", restrictShare);

				numOfFileUpdated = context.getContentResolver().update(WFSDatastoreContract.DsFiles.CONTENT_URI, values,
						fileSelection, selArgs);

			} else {
				String fileSelection;
				String dirSelection;
				// A share type that matches none of these branches updates nothing and logs zero
				// for both counts.
				if ("Box".equals(shareType)) {
					fileSelection = "_shareId = ? ";
					dirSelection = "_shareId = ? ";

					String[] selArgs = new String[] { existingShare.getRecId() };
					String restrictShare = newShare.getShareAccessLevel();

					// The mask starts empty, so a level such as FULL_ACCESS clears both flags;
					// VIEW_ONLY sets only the export restriction and WORK_PLACE_SETTINGS only the
					// workplace flag. The same values are then written to files and to
					// directories.
					long settingsBitMask = 0;
					if ("VIEW_ONLY".equals(restrictShare)) {
						settingsBitMask = BitMaskUtils.setBit(settingsBitMask, Share.FLAG_RESTRICT_EXPORT);
					} else if ("WORK_PLACE_SETTINGS".equals(restrictShare)) {
						settingsBitMask = BitMaskUtils.setBit(settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
					}

					ContentValues values;

					/*
					 * Update the file settings bit mask
					 */
					values = new ContentValues();
					values.put("_settingsBitMask", settingsBitMask);

					Uri boxFilesUri = Uri
							.parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetFiles");

					numOfFileUpdated = context.getContentResolver().update(boxFilesUri, values, fileSelection, selArgs);

					/*
					 * Update the directories settings bit mask
					 */
					Uri boxDirectoriesUri = Uri
							.parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetDirectories");

					numOfFoldersUpdated = context.getContentResolver().update(boxDirectoriesUri, values, dirSelection,
							selArgs);
				} else if ("Google Drive".equals(shareType)) {
					// Same mask rules as the Box branch, applied to the Google Drive provider's
					// file and directory tables.
					fileSelection = "_shareId = ? ";
					dirSelection = "_shareId = ? ";

					String[] selArgs = new String[] { existingShare.getRecId() };
					String restrictShare = newShare.getShareAccessLevel();

					long settingsBitMask = 0;
					if ("VIEW_ONLY".equals(restrictShare)) {
						settingsBitMask = BitMaskUtils.setBit(settingsBitMask, Share.FLAG_RESTRICT_EXPORT);
					} else if ("WORK_PLACE_SETTINGS".equals(restrictShare)) {
						settingsBitMask = BitMaskUtils.setBit(settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
					}

					ContentValues values;

					/*
					 * Update the file settings bit mask
					 */
					values = new ContentValues();
					values.put("_settingsBitMask", settingsBitMask);

					Uri googleDriveFilesUri = Uri
							.parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveFiles");

					numOfFileUpdated = context.getContentResolver().update(googleDriveFilesUri, values, fileSelection,
							selArgs);

					/*
					 * Update the directories settings bit mask
					 */
					Uri googleDriveDirectoriesUri = Uri
							.parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveDirectories");

					numOfFoldersUpdated = context.getContentResolver().update(googleDriveDirectoriesUri, values,
							dirSelection, selArgs);
				} else if ("Other Resources".equals(shareType)) {
					// Same mask rules as the Box branch, applied to the CMIS provider tables.
					fileSelection = "_shareId = ? ";
					dirSelection = "_shareId = ? ";

					String[] selArgs = new String[] { existingShare.getRecId() };
					String restrictShare = newShare.getShareAccessLevel();

					long settingsBitMask = 0;
					if ("VIEW_ONLY".equals(restrictShare)) {
						settingsBitMask = BitMaskUtils.setBit(settingsBitMask, Share.FLAG_RESTRICT_EXPORT);
					} else if ("WORK_PLACE_SETTINGS".equals(restrictShare)) {
						settingsBitMask = BitMaskUtils.setBit(settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
					}

					ContentValues values;

					/*
					 * Update the file settings bit mask
					 */
					values = new ContentValues();
					values.put("_settingsBitMask", settingsBitMask);

					Uri cmisFilesUri = Uri
							.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISFiles");

					numOfFileUpdated = context.getContentResolver().update(cmisFilesUri, values, fileSelection, selArgs);

					/*
					 * Update the directories settings bit mask
					 */
					Uri cmisDirectoriesUri = Uri
							.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISDirectories");

					numOfFoldersUpdated = context.getContentResolver().update(cmisDirectoriesUri, values, dirSelection,
							selArgs);
				} else if ("IBM Connection".equals(shareType)) {
					// Same mask rules as the Box branch, applied to the IBM Connections provider
					// tables.
					fileSelection = "_shareId = ? ";
					dirSelection = "_shareId = ? ";

					String[] selArgs = new String[] { existingShare.getRecId() };
					String restrictShare = newShare.getShareAccessLevel();

					long settingsBitMask = 0;
					if ("VIEW_ONLY".equals(restrictShare)) {
						settingsBitMask = BitMaskUtils.setBit(settingsBitMask, Share.FLAG_RESTRICT_EXPORT);
					} else if ("WORK_PLACE_SETTINGS".equals(restrictShare)) {
						settingsBitMask = BitMaskUtils.setBit(settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
					}

					ContentValues values;

					/*
					 * Update the file settings bit mask
					 */
					values = new ContentValues();
					values.put("_settingsBitMask", settingsBitMask);

					Uri ibmConnFilesUri = Uri
							.parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnFiles");

					numOfFileUpdated = context.getContentResolver().update(ibmConnFilesUri, values, fileSelection,
							selArgs);

					/*
					 * Update the directories settings bit mask
					 */
					Uri ibmConnDirectoriesUri = Uri
							.parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnDirectories");

					numOfFoldersUpdated = context.getContentResolver().update(ibmConnDirectoriesUri, values,
							dirSelection, selArgs);
				}

			}

			// Counts are the row totals returned by the content resolver updates.
			Maas360Logger.i(TAG, "No of files updated for access level : " + numOfFileUpdated
					+ " No of directories updated for access level : " + numOfFoldersUpdated);

		}
	}

	/**
	 * Checks if the gateway has changed or not
	 * 
	 * Returns true if the gateway has changed
	 * 
	 * @param existingShare
	 * @param newShare
	 * @return
	 */
	private boolean hasShareGatewayChanged(DocsRootShare existingShare, DocsRootShare newShare) {
		// An existing share with a null gateway code counts as changed when the new code is set.
		return !TextUtils.equals(existingShare.getGatewayCode(), newShare.getGatewayCode());
	}

	/**
	 * Deletes the files and directories corresponding to a parent share
	 * 
	 * @param parentShareId
	 */
	private void deleteShareFilesAndDirs(String parentShareId) {
		// Both selections use the Windows file share contract's shareId column.
		String dirSelection = "shareId =? ";
		String fileSelection = "shareId =? ";

		String[] selArgs = { parentShareId };
		Maas360Logger.i(TAG, "Deleting directories and files corresponsing to the root share with id : " + parentShareId);

		// Directories are deleted before files, both matched on the same share id.
		int numOfDirsDeleted = context.getContentResolver().delete(WFSDatastoreContract.DsDirectories.CONTENT_URI,
				dirSelection, selArgs);

		int numOfFilesDeleted = context.getContentResolver().delete(WFSDatastoreContract.DsFiles.CONTENT_URI,
				fileSelection, selArgs);

		Maas360Logger.i(TAG, "Files deleted : " + numOfFilesDeleted + " Directories deleted : " + numOfDirsDeleted);

	}

	/**
	 * Fetch the shares from DB for which configured tag is either true or
	 * false
	 * 
	 * @param configured
	 *            True(configured shares)/False(not configured) retrieve shares
	 * @return map of share name to source display format
	 */
	public Map<String, String> getConfiguredRootShares(boolean configured) {
		// Keys are share names, so two shares with the same name keep only the later one's format,
		// and a share type missing from configuredSettingsSourceMap maps to null.
		List<DocsRootShare> rootShares = docsRootShareDaoImpl.getConfiguredShares(configured);
		Map<String, String> shares = new HashMap<String, String>();

		for (DocsRootShare wfsRootShare : rootShares) {
			String source = configuredSettingsSourceMap.get(wfsRootShare.getShareType());
			shares.put(wfsRootShare.getName(), source);
		}
		return shares;
	}
}
