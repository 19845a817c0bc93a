/*
 * Reconciles the stored root shares of one share type with the list the server sent.
 * syncRootShares drives the flow: it reads the local shares (for grouped types, the shares of the
 * whole group), builds the insert, update and delete sets with the three find methods, writes each
 * set to the store and then hands it to the share writer. While the update set is built, a change
 * in a share's user-id permission, client id or url can sign the user out of that source.
 * Access-level changes are passed on to the source's handlers and child shares. A sync also sets
 * the changed flag and the other source type after inserts, then refreshes the regional gateway
 * preference.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.MaasBoxJsonString;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsRegionalGatewayStatus;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsSharesAccessParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Syncs root shares locally by comparing shares received from server with shares present locally
 * 
 */
public class ShareRootSyncer {

	/**
	 * Log tag passed to every Logger3 call in this class.
	 */
	public static final String TAG = "Pm";

	/**
	 * Store behind every lookup and every insert, update and delete that a sync performs.
	 */
	public RootShareStore shareDb;
	public Context context;
	/**
	 * Receives each insert, update and delete set after the store has applied it.
	 */
	public ShareWriter shareWriter;
	/**
	 * syncRootShares only ever sets this to true, once a sync inserts at least one share; the
	 * caller reads it with getChanged and can clear it with setChanged.
	 */
	public boolean changed;

	/**
	 * The context is kept because source handlers for sign-outs and access-level updates are
	 * created from it during a sync.
	 */
	public ShareRootSyncer(Context context) {
		this.context = context;
		this.shareDb = new RootShareStore(context);
		this.shareWriter = new ShareWriter(context);

	}

	/**
	 * Linear search by rec id that returns the first entry with an equal id, or null. As a side
	 * effect, a found entry with empty user group bits takes the bits of shareToFind, so later
	 * access checks use the same bits. Every list entry must have a non-null rec id, because
	 * equals is called on it.
	 */
	public static DocsRootShare findMatchingShare(DocsRootShare shareToFind,
			List<DocsRootShare> shareList) {
		DocsRootShare matchingShare = null;
		for (DocsRootShare share : shareList) {
			if (share.getRecId().equals(shareToFind.getRecId())) {
				matchingShare = share;
				if (TextUtils.isEmpty(matchingShare.getUserGroupBitsString())) {
					matchingShare.setUserGroupBitsString(shareToFind.getUserGroupBitsString());
				}
				// Stops at the first match, so with duplicate rec ids only the first entry is
				// returned or changed.
				break;
			}
		}
		return matchingShare;
	}

	public boolean isShareTypeActive(String shareType) {
		return shareDb.hasSharesOfType(shareType);
	}

	/**
	 * Exact, case-sensitive match against five type strings. WFS_MEG is among them, so
	 * syncRootShares also runs placeholder marking and the child-share update and delete for it.
	 */
	public final boolean isSharePointType(String shareType) {
		return "SharePoint".equals(shareType)
				|| "SHAREPOINT_O365".equals(shareType)
				|| "SHAREPOINT_MEG".equals(shareType)
				|| "WFS_MEG".equals(shareType)
				|| "SHAREPOINT_AZURE_O365".equals(shareType);
	}

	/**
	 * Only the Other Resources type is evaluated, and the value is kept only when every share in
	 * the list has the same other source type. For example, A and A give A, while A and B give
	 * null. The list must not be empty, because its first entry is read; syncRootShares calls this
	 * only with a non-empty insert list.
	 */
	public final void evaluateOtherSourceType(String shareType, List<DocsRootShare> shareList) {
		if ("Other Resources".equals(shareType)) {
			String cmisSourceType = shareList.get(0).getOtherSourceType();
			for (DocsRootShare share : shareList) {
				if (!cmisSourceType.equals(share.getOtherSourceType())) {
					// One differing share is enough to clear the value, so a mixed list stores
					// null.
					cmisSourceType = null;
					break;
				}
			}
			Logger3.debug(TAG, "Other Source Type set to: " +  cmisSourceType);
			// Overwrites whatever an earlier sync stored.
			setOtherSourceType(cmisSourceType);
		} else {
			Logger3.info(TAG, "ShareType not CMIS. Not evaluating other source type. ShareType: " + shareType);
		}
	}

	/**
	 * Returns shares of exactly this type, with no grouping, unlike getSharesForType.
	 */
	public List<DocsRootShare> getLocalShares(String shareType) {
		return this.shareDb.getSharesOfType(shareType);
	}

	/**
	 * Fetches the local shares of the given share type together with
	 * the shares of the types grouped with it.
	 */
	public final List<DocsRootShare> getSharesForType(String shareType) {
		// WFS_MEG forms a group of its own and returns only its own shares.
		if ("WFS_MEG".equals(shareType))
			return getLocalShares("WFS_MEG");
		// A grouped type returns the local shares of every member type joined together, so rec-id
		// lookups see the whole group. For example, OTHER_RES_MEG yields the Other Resources
		// shares followed by the OTHER_RES_MEG shares.
		if ("Other Resources".equals(shareType)
				|| "OTHER_RES_MEG".equals(shareType)) {
			// The list from the first call is extended in place with the others, so the store has
			// to return a mutable list.
			List<DocsRootShare> localShare = getLocalShares("Other Resources");
			localShare.addAll(getLocalShares("OTHER_RES_MEG"));
			return localShare;
		}
		if ("IBM Connection".equals(shareType)
				|| "IBM_MEG".equals(shareType)) {
			List<DocsRootShare> localShare = getLocalShares("IBM Connection");
			localShare.addAll(getLocalShares("IBM_MEG"));
			return localShare;
		}
		if ("SharePoint".equals(shareType)
				|| "SHAREPOINT_O365".equals(shareType)
				|| "SHAREPOINT_MEG".equals(shareType)
				|| "SHAREPOINT_AZURE_O365".equals(shareType)) {
			List<DocsRootShare> localShare = getLocalShares("SharePoint");
			localShare.addAll(getLocalShares("SHAREPOINT_O365"));
			localShare.addAll(getLocalShares("SHAREPOINT_MEG"));
			localShare.addAll(getLocalShares("SHAREPOINT_AZURE_O365"));
			return localShare;
		}

		// Types outside any group fall back to an exact-type lookup.
		return getLocalShares(shareType);
	}

	/**
	 * Keys the map by share name, so shares with the same name collapse into one entry and the
	 * last one read wins.
	 */
	public Map<String, String> getShareNameToTypeMap(boolean isConfigured) {
		List<DocsRootShare> allShares = shareDb.getSharesByConfigurationStatus(isConfigured);
		Map<String, String> shareNameToTypeMap = new HashMap<String, String>();
		for (DocsRootShare docsRootShare : allShares) {
			String fileSource = ShareTypeHelper.getTitleFormat(docsRootShare.getShareType());
			shareNameToTypeMap.put(docsRootShare.getName(), fileSource);
		}
		return shareNameToTypeMap;
	}

	public String getOtherSourceType() {
		return otherSourceType;
	}

	public DocsRootShare getShareById(String shareId) {
		return shareDb.getRootShareById(shareId);
	}

	public DocsRootShare getShareByNameAndType(String shareName, String shareType) {
		return shareDb.getRootShareByIdAndType(shareName, shareType);
	}

    /**
     * Evaluate which shares should be deleted locally. These are the local shares that are no longer
     * received from server or no longer accessible; user defined shares are never deleted. If received
     * shares are null, all other local shares are deleted.
     *
     * @param receivedShares List of shares received from server
     * @param localShares    List of shares stored locally
     */
    public final List<DocsRootShare> findSharesToDelete(List<DocsRootShare> receivedShares, List<DocsRootShare> localShares, Set<String> userGroup, String userId) {
        // Starts from every local share and removes each one the server still sends and the user
        // can still access; whatever remains is deleted. A share that matches but is no longer
        // accessible therefore stays in the list.
        List<DocsRootShare> shareToDelete = new ArrayList<>(localShares);
        // With null received shares nothing is removed here, so every local share except the
        // user-defined ones is returned.
        if (receivedShares != null) {
            for (DocsRootShare newReceivedShare : receivedShares) {
                DocsRootShare matchingShare = findMatchingShare(newReceivedShare, localShares);
                if (matchingShare != null) {
                    // Group ids come from the received share's access params. A missing or empty
                    // list leaves the set empty, and the decision then rests on the bits and the
                    // user id passed to isShareAccessible.
                    Set<String> newShareGroupSet = new HashSet<>();
                    if (newReceivedShare.getAccessParams() != null && !newReceivedShare.getAccessParams().isEmpty()) {
                        for (DocsSharesAccessParams newChannelInfo : newReceivedShare.getAccessParams()) {
                            newShareGroupSet.add(newChannelInfo.getGroupId());
                        }
                    }
                    Logger3.debug(TAG, "checking if share ", newReceivedShare.getName(), " should be deleted based on group change");
                    boolean newShareAccess = DocsUtils.isShareAccessible(newShareGroupSet, userGroup, newReceivedShare.getUserGroupBitsString(), userId);
                    if (newShareAccess) {
                        shareToDelete.remove(matchingShare);
                    }
                }
            }
        }
        // User-defined shares are gathered first and removed after the loop, so they survive
        // whatever the server sent. Removing them inside the loop over shareToDelete would change
        // the list while it is being iterated.
        List<DocsRootShare> shareInPlaceholderFolder = new ArrayList<>();
        for (DocsRootShare docsRootShare : shareToDelete){
            if(docsRootShare.getCustomShareType() == DocsConstants.ItemKind.USERDEFINED.ordinal()){
                shareInPlaceholderFolder.add(docsRootShare);
            }
        }
        shareToDelete.removeAll(shareInPlaceholderFolder);
        return shareToDelete;
    }

	/**
	 * Evaluate which shares need to be inserted. Insertion happens for a share when it is present on
	 * the server but not locally.
	 * 
	 * @param receivedShares
	 * @param userGroupIds
	 */
	public final List<DocsRootShare> findSharesToInsert(List<DocsRootShare> receivedShares, Set<String> userGroupIds, String maiMaasId, List<DocsRootShare> localShares) {
		// Only received shares with no local match by rec id are candidates. Each must also pass
		// the access check, and then has its access level and read-write permission resolved from
		// the user's groups.
		List<DocsRootShare> sharesToInsert = new ArrayList<DocsRootShare>();

		// A null received list yields an empty insert list.
		if (receivedShares != null) {
			for (DocsRootShare newReceivedShare : receivedShares) {
				Set<String> newShareGroupSet = new HashSet<String>();
				if (newReceivedShare.getAccessParams() != null && !newReceivedShare.getAccessParams().isEmpty()) {
					for (DocsSharesAccessParams newChannelInfo : newReceivedShare.getAccessParams()) {
						newShareGroupSet.add(newChannelInfo.getGroupId());
					}
				}
				Logger3.debug(TAG, "Checking validity of share " + newReceivedShare.getName());
				DocsRootShare matchingShare = findMatchingShare(newReceivedShare, localShares);
				if (matchingShare == null) {
					boolean isNewRootShareAccessible = DocsUtils.isShareAccessible(newShareGroupSet,
							userGroupIds, newReceivedShare.getUserGroupBitsString(), maiMaasId);
					if (isNewRootShareAccessible) {
						String rootShareAccessLevel = DocsUtils.resolveAccessLevel(newReceivedShare.getAccessLevelMap(), userGroupIds);
						newReceivedShare.setShareAccessLevel(rootShareAccessLevel);
						newReceivedShare.setReadWriteAccessPermission(DocsUtils.resolveReadWritePermission(newReceivedShare.getReadWriteAccessPermissionMap(), userGroupIds));
						Logger3.debug(TAG, "share " + newReceivedShare.getName() + " with access level " + rootShareAccessLevel + " is being inserted");
						// A new share is tagged "new" and its secondary bit mask is computed from
						// 0, since it has no earlier mask. findSharesToUpdate passes the local
						// share's mask instead.
						newReceivedShare.setShareTag("new");
						newReceivedShare.setSecondaryBitMask(ShareTypeHelper.resolveRequestCode(newReceivedShare, 0));
						sharesToInsert.add(newReceivedShare);
					}
				}
			}
		}
		return sharesToInsert;
	}

	/**
	 * Evaluate which shares need to be marked as updated. If received root
	 * share is present in local store, then we are interested in updating it.
	 * 
	 * @param receivedRootShares
	 * @param localShares
	 */
    public final List<DocsRootShare> findSharesToUpdate(List<DocsRootShare> receivedRootShares,
                                                   List<DocsRootShare> localShares, String sourceType, Set<String> userGroupIds) {
        // Returns each received share that matches a local share by rec id once, after any
        // sign-outs, with its access level, permission and secondary bit mask resolved. Unlike
        // findSharesToInsert, no access check is made here.
        List<DocsRootShare> sharesToUpdate = new ArrayList<DocsRootShare>();
        if (receivedRootShares != null) {
            for (DocsRootShare receivedShare : receivedRootShares) {
                DocsRootShare matchingLocalShare = findMatchingShare(receivedShare, localShares);
                if (matchingLocalShare != null) {
                    // The id used for credentials lookups and sign-outs comes from the local
                    // share.
                    String recId = matchingLocalShare.getRecId();
                    // Sign out when the share no longer allows the user id and the signed in account differs
                    if ("Yes".equalsIgnoreCase(matchingLocalShare.getAllowUserId()) && "No".equalsIgnoreCase(receivedShare.getAllowUserId())) {
                        Logger3.debug(TAG, "User id permission chaged from yes to no for share : ", matchingLocalShare.getName());
                        if ("Box".equals(matchingLocalShare.getShareType())) {
                            // The stored credentials are parsed as JSON to get the signed-in
                            // account's email. Sign-out happens only when credentials exist and
                            // that email differs, case-sensitively, from the managed user's email.
                            // If the email lookup throws, emmUserName stays null, the equals check
                            // fails and the source is signed out.
                            String credentials = CredentialsDao.getInstance()
                                    .getCredentials(DocsConstants.DocsSource.BOX, recId);
                            Gson gson = new Gson();
                            final MaasBoxJsonString oauthToken = gson.fromJson(credentials,
                                    MaasBoxJsonString.class);

                            if (!TextUtils.isEmpty(credentials)) {
                                String boxEmail = oauthToken.getEmailAddress();
                                String emmUserName = null;
                                try {
                                    emmUserName = SdkManager.getUserInfo().getEmailAddress();
                                } catch (ConfigException e) {
                                    Logger3.error(TAG, e, "Error retrieving email address");
                                }
                                if (!boxEmail.equals(emmUserName)) {
                                    Logger3.debug(TAG,
                                            "Signing out of box source with id " + recId + " since the user Id is no longer allowed");
                                    new BoxDocsProvider(context).onSignOut(recId);
                                }
                            }

                        } else if ("Google Drive".equals(matchingLocalShare.getShareType())) {
                            // The Google Drive branch compares account names ignoring case, unlike
                            // the Box and One Drive branches; a failed email lookup likewise leads
                            // to sign-out.
                            final String userName = DriveAuthStore.getAccountName(recId);
                            if (!TextUtils.isEmpty(userName)) {
                                String emmUserName = null;
                                try {
                                    emmUserName = SdkManager.getUserInfo().getEmailAddress();
                                } catch (ConfigException e) {
                                    Logger3.error(TAG, e, "Error retrieving email address");
                                }
                                if (!userName.equalsIgnoreCase(emmUserName)) {
                                    Logger3.debug(TAG, "Signing out of Google Drive source with id ",
                                            recId, " since the user Id is no longer allowed");
                                    new DocumentDatabase(context).onSignOut(recId);
                                }
                            }
                        } else if ("One Drive".equals(matchingLocalShare.getShareType())) {
                            // Sign-out happens only when a user name is stored for this id and it
                            // differs, case-sensitively, from the managed user's email.
                            final String userName = OneDriveAuth.getUserName(recId);
                            if (!TextUtils.isEmpty(userName)) {
                                String emmUserName = null;
                                try {
                                    emmUserName = SdkManager.getUserInfo().getEmailAddress();
                                } catch (ConfigException e) {
                                    Logger3.error(TAG, e, "Error retrieving email address");
                                }
                                if (!userName.equals(emmUserName)) {
                                    Logger3.debug(TAG,
                                            "Signing out of OneDrive source with id " + recId + " since the user Id is no longer allowed");
                                    new OneDriveDocStore(context).onSignOut(recId);
                                }
                            }
                        }
                    }
                    // Sign out when the cloud source client id of a OneDrive share changed
                    if ("One Drive".equals(matchingLocalShare.getShareType())
                            && matchingLocalShare.getCloudSourceClientId() != null
                            && !matchingLocalShare.getCloudSourceClientId().equalsIgnoreCase(receivedShare.getCloudSourceClientId())) {
                        // A local share without a client id is never signed out here, while a null
                        // received client id counts as a change.
                        Logger3.debug(TAG, "Signing out of OneDrive source with id ", recId, " since the cloud source clientId changed");
                        new OneDriveDocStore(context).onSignOut(recId);
                    }
                    // Sign out when the url of the share changed
                    if (("Other Resources".equals(sourceType)
                            || "OTHER_RES_MEG".equals(sourceType)
                            || "IBM Connection".equals(sourceType)
                            || "IBM_MEG".equals(sourceType))
                            && matchingLocalShare.getUrl() != null
                            && !matchingLocalShare.getUrl().equalsIgnoreCase(receivedShare.getUrl())) {
                        // The sign-out handler is chosen from sourceType, not from the local
                        // share's own type; a local share with a null url is skipped.
                        DocsConstants.DocsSource docsSource = ShareTypeHelper.getSourceForShareType(sourceType);
                        DocsSourceFactory.createSourceHandler(context, docsSource).onSignOut(recId);
                    }
                    // For WFS_MEG, a change in the hidden flag adds the share early; the contains
                    // check below stops it being added twice.
                    if ("WFS_MEG".equals(sourceType)) {
                        if (matchingLocalShare.getHidden() != receivedShare.getHidden()) {
                            sharesToUpdate.add(receivedShare);
                        }
                    }
                    //resolve access level for received share
                    receivedShare.setShareAccessLevel(DocsUtils.resolveAccessLevel(receivedShare.getAccessLevelMap(),
                            userGroupIds));
                    receivedShare.setReadWriteAccessPermission(DocsUtils.resolveReadWritePermission(receivedShare.getReadWriteAccessPermissionMap(),
                            userGroupIds));
                    // The secondary bit mask is derived from the local share's current mask,
                    // whereas inserts start from 0.
                    receivedShare.setSecondaryBitMask(ShareTypeHelper.resolveRequestCode(receivedShare,
                            matchingLocalShare.getSecondaryBitMask()));
                    // The access level is resolved above, before notifyAccessLevelChange runs,
                    // because that call compares the local level with the newly resolved one.
                    if (!sharesToUpdate.contains(receivedShare)) {
                        sharesToUpdate.add(receivedShare);
                    }

                    //Notify if there is any access level change for the share
                    notifyAccessLevelChange(matchingLocalShare, receivedShare, sourceType);
                    // if it's a root share update access of available
                    // children shares
                    updateChildShareAccessLevels(matchingLocalShare, receivedShare,
                            sourceType);

                }
            }
        }
        return sharesToUpdate;
    }

	/**
	 * Uses a null-safe comparison: null against null counts as unchanged, and null against a value
	 * counts as changed.
	 */
	public final boolean hasAccessLevelChanged(DocsRootShare matchingLocalShare,
			DocsRootShare receivedShare) {
		return !TextUtils.equals(matchingLocalShare.getShareAccessLevel(),
				receivedShare.getShareAccessLevel());
	}

	public boolean getChanged() {
		return changed;
	}

	public final void markPlaceholderShares(List<DocsRootShare> receivedRootShares) {
		if (receivedRootShares != null) {
			for (DocsRootShare docsRootShare : receivedRootShares) {
				if ((docsRootShare.getUrl() != null && docsRootShare.getUrl().contains("*"))
						|| (docsRootShare.getFolder() != null && docsRootShare.getFolder().contains(
								"*"))) {
					docsRootShare.setCustomShareType(DocsConstants.ItemKind.PLACEHOLDER.ordinal());
				}
			}
		}
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Common other source type of the Other Resources shares inserted by the last such sync, or
	 * null when they differ; set by evaluateOtherSourceType.
	 */
	public String otherSourceType = null;

	public final void setOtherSourceType(String otherSourceType) {
		this.otherSourceType = otherSourceType;
	}
	
	/**
	 * Types whose insert and update sets are matched against a whole group of local shares.
	 * WFS_MEG is listed here, but getSharesForType returns only its own shares.
	 */
	public final boolean hasMultipleSubTypes (String sourceType) {
		return "WFS_MEG".equals(sourceType)||"Other Resources".equals(sourceType)||"OTHER_RES_MEG".equals(sourceType)||
				"IBM Connection".equals(sourceType)||"IBM_MEG".equals(sourceType)||
				"SharePoint".equals(sourceType)|| "SHAREPOINT_O365".equals(sourceType)
				|| "SHAREPOINT_MEG".equals(sourceType) || "SHAREPOINT_AZURE_O365".equals(sourceType);
	}
	/**
	 * Updates the access level of relevant child shares
	 * 
	 * @param matchingLocalShare
	 * @param receivedShare
	 * @param sourceType 
	 */
	public final void updateChildShareAccessLevels(DocsRootShare matchingLocalShare,
			DocsRootShare receivedShare, String sourceType) {
		// Passes each stored child of the local share, together with the received share, to the
		// handler for sourceType. With no children, no handler is created. This runs for every
		// matched share, whether or not its access level changed.
		List<DocsRootShare> childSharesList = shareDb
				.getChildrenShares(matchingLocalShare.getRecId());
		if (childSharesList != null && childSharesList.size() > 0) {
			DocsConstants.DocsSource  shareSource = ShareTypeHelper.getSourceForShareType(sourceType);
			DocsStore handler = DocsSourceFactory.createSourceHandler(context, shareSource);
			for (DocsRootShare childShare : childSharesList) {
				Logger3.debug(TAG, "Updating access level of child share: ", childShare.getRecId(),
						" share type: ", sourceType);
				handler.onAccessLevelChanged(childShare,
						receivedShare);

			}
		}
	}

	/**
	 * Syncs root shares received from server (store in given parameter
	 * receivedRootShares) into database. It gets the existing list of shares
	 * from local database and evaluates what needs to be deleted, what needs to
	 * be inserted and what needs to be updated
	 * 
	 * @param receivedRootShares
	 * @param userGroupIds
	 */
	public void syncRootShares(DocsRootShares receivedRootShares, Set<String> userGroupIds, String maasId, String sourceType) {
		// Deletion works on localShares, which holds exactly-typed shares only. For grouped types,
		// insert and update match against the whole group, so a received share stored under a
		// sibling type is updated rather than inserted again.
		List<DocsRootShare> localShares = getLocalShares(sourceType);
		// multiple Shares path
		List<DocsRootShare> allShares = new ArrayList<DocsRootShare>();
		if(hasMultipleSubTypes(sourceType)) {
				allShares =  getSharesForType(sourceType);
		}
		
		if (localShares != null) {
			Logger3.debug(TAG, "Number of root shares of type : " + sourceType + " present locally in db : "
					+ localShares.size());
		}
		List<DocsRootShare> receivedShares = null;

		// A null response or a null share list leaves receivedShares null. The find methods then
		// insert and update nothing and delete every local share except the user-defined ones.
		if (receivedRootShares != null) {
			receivedShares = receivedRootShares.getDocsRootShares();
			if (receivedShares != null) {
				Logger3.debug(TAG, "Number of root shares of type : " + sourceType
						+ " received from webservice : " + receivedShares.size());
			}
		}

		// Mark the placeholder shares
		if (isSharePointType(sourceType))
			markPlaceholderShares(receivedShares);

		// Placeholder marking has already run, so inserted and updated shares carry the
		// placeholder kind.
		List<DocsRootShare> sharesToInsert = null;
		List<DocsRootShare> sharesToUpdate = null;

		if (hasMultipleSubTypes (sourceType)) {
			sharesToInsert = findSharesToInsert(receivedShares, userGroupIds, maasId, allShares);
			sharesToUpdate = findSharesToUpdate(receivedShares, allShares, sourceType, userGroupIds);
		}
		else {
			sharesToInsert = findSharesToInsert(receivedShares, userGroupIds, maasId, localShares);
			sharesToUpdate = findSharesToUpdate(receivedShares, localShares, sourceType, userGroupIds);
		}

        List<DocsRootShare> sharesToDelete = findSharesToDelete(receivedShares, localShares, userGroupIds, maasId);

		if (sharesToInsert != null) {
			Logger3.debug(TAG, "Number of root shares of type : " + sourceType + " being inserted : "
					+ sharesToInsert.size());
		}
		// Each set goes first to the store and then to the share writer, in the order insert,
		// update, delete.
		shareDb.insertRootShares(sharesToInsert);
		shareWriter.onSharesInserted(sharesToInsert,sourceType);

		if (sharesToUpdate != null) {
			Logger3.debug(TAG, "Number of root shares of type : " + sourceType + " being updated : "
					+ sharesToUpdate.size());
		}
		shareDb.updateRootShares(sharesToUpdate);
		shareWriter.onSharesUpdated(sharesToUpdate,sourceType);
		
		/* 
		 * children shares are only updated and deleted for SharePoint and WFS source types
		 */
		if (isSharePointType(sourceType)) {
			// For SharePoint-family types, WFS_MEG included, children follow their root: they are
			// updated with the update set and deleted with the delete set before the roots are
			// removed.
			shareDb.updateChildrenShares(sharesToUpdate);
		}  
		if (isSharePointType(sourceType)) {
			shareDb.deleteChildrenShares(sharesToDelete);
		}

		if (sharesToDelete != null && sharesToDelete.size() > 0) {
			for (DocsRootShare docsRootShare : sharesToDelete) {
				Logger3.debug(TAG, "Deleting Root Share with details. ShareId:" + docsRootShare.getRecId() + " ShareType: "+docsRootShare.getShareType() +" ShareName: "+ docsRootShare.getName());
				// The rec id is parsed as a long, so a non-numeric id throws NumberFormatException
				// and ends the sync before the writer and the UI are told.
				shareDb.deleteRootShare(Long.valueOf(docsRootShare.getRecId()), sourceType);
			}
		}
		shareWriter.onSharesDeleted(sharesToDelete,sourceType);

		// Notify the UI of the change.
		Logger3.debug(TAG, "Informing UI for update");
		// The UI is told only after all store writes. The other source type and the changed flag
		// are set only when something was inserted.
		ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.DOCS_SOURCES);
		if (sharesToInsert != null && sharesToInsert.size() > 0) {
			evaluateOtherSourceType(sourceType, sharesToInsert);
			setChanged(true);
		}
		updateRegionalGatewayStatus(sourceType);
	}

	/**
	 * For gateway share types, the preference becomes true when the store counts at least one
	 * regional gateway share; a count of 0 gives false. The preference is written and the status
	 * message sent only when the value changes, so repeated syncs with the same result send
	 * nothing. A ConfigException while sending is logged, and the preference stays updated.
	 */
	public final void updateRegionalGatewayStatus(String sourceType) {
		if (ShareTypeHelper.isMegShareType(sourceType)) {
			int rShareCount = shareDb.getRegionalGatewayShareCount();
			boolean regionalGatewayEnabled = rShareCount > 0;
			AppPreferenceStore prefs = MaaS360DocsApplication.getInstance().getDaoService().getPreferences();
			boolean isEnabledPref = prefs.getBoolean("REGIONAL_GATEWAYS_ENABLED", false);
			if(isEnabledPref != regionalGatewayEnabled){
				prefs.putBoolean("REGIONAL_GATEWAYS_ENABLED", regionalGatewayEnabled);
				try {
					AppPreferences.getInstance(false).send(
							new RegionalGatewayStatusMessage(new MaaS360DocsRegionalGatewayStatus(regionalGatewayEnabled)));
				} catch (ConfigException e) {
					Logger3.logThrowable(TAG, e);
				}
			}
		}
	}

	/**
	 * Only a changed access level reaches the database helper for sourceType, which receives both
	 * the stored local share and the received share.
	 */
	public final void notifyAccessLevelChange(DocsRootShare matchingLocalShare,
			DocsRootShare receivedRootShare, String sourceType) {
		if (hasAccessLevelChanged(matchingLocalShare, receivedRootShare)) {
			Logger3.debug(TAG, "Access level changed for share : ", matchingLocalShare.getName(), " of type : ", sourceType);
			ShareTypeHelper.createDbHelper(context, sourceType).onAccessLevelChanged(matchingLocalShare, receivedRootShare);
		}
	}
}
