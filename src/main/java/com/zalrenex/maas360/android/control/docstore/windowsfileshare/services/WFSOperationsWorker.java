/*
 * Syncs Windows file share listings and downloads files through an enterprise gateway, as the
 * share-specific worker behind AbstractOperationsWorker. fetchContent resolves the root share and
 * gateway credentials, builds a request URL from the share mount point plus an encoded path, and
 * fetches and parses an XML directory listing in makeRoverHttpRequest. It then hands the listing
 * to populateDBWithReceivedData, which diffs it against the content-provider rows and applies
 * deletes, updates and inserts in batches. shouldMakeRequest decides from stored request times
 * whether a fetch is due, and downloadDocument queues a file with the shared DownloadManager. The
 * folderPath field is written by getRootShareMountPoint and read afterwards by fetchContent, so
 * that call must come first.
 */
package com.zalrenex.maas360.android.control.docstore.windowsfileshare.services;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.authModels.EnterpriseGatewayCredentials;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.WFSDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.downloads.RoverDownloadConnection;
import com.zalrenex.maas360.android.control.docstore.exceptions.DeviceNotApprovedException;
import com.zalrenex.maas360.android.control.docstore.exceptions.ResourceForbiddenException;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.notifier.DocsUINotifier;
import com.zalrenex.maas360.android.control.docstore.services.AbstractOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreFileOperationsHandler;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.control.docstore.utils.WFSDiffer;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.db.WFSDirDao;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.db.WFSFileDao;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.db.WFSItemDao;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.resources.WFSDirectory;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.resources.WFSFile;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.rover.services.RoverCredentials;
import com.zalrenex.maas360.android.rover.services.impl.RoverServiceImpl;
import com.zalrenex.maas360.android.sync.ISyncListener;
import com.zalrenex.maas360.android.uploads.IUploadListener;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.ComplexXmlPojofier;
import com.zalrenex.maas360.android.webservices.WebservicesDebug;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;
import com.galrilio.roverlink.roverlink.RLHttpClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the context and the per-call folderPath; the delete, upload, move, create and update
 * overrides do no work for this source.
 */
public class WFSOperationsWorker extends AbstractOperationsWorker {
	private static final String TAG = WFSOperationsWorker.class.getSimpleName();
	/**
	 * Encoded root-level folder path, set as a side effect of getRootShareMountPoint; it is left
	 * as it was when the share has no folder set.
	 */
	private String folderPath;
	private Context mContext;

	public WFSOperationsWorker(Context context) {
		mContext = context;
	}

	/**
	 * Fetches one listing from the gateway and mirrors it into the local store, returning a Bundle
	 * with REQUEST_TYPE plus the ordinals of REQUEST_STATUS and RESPONSE_CODE. At root level the
	 * URL path is the share's folderPath and rows get a null parent; otherwise the path is the
	 * directory's stored path joined with its name, rows go under itemId, and itemId must parse as
	 * a Long.
	 */
	@Override
	public Bundle fetchContent(String itemId,
			com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE itemType,
			String rootParentId, boolean isRootLevel) throws RemoteException, OperationApplicationException, AuthorizationException, ResourceForbiddenException, DeviceNotApprovedException {
		Bundle responseBundle = new Bundle();
		DocsConstants.RESPONSE_CODE responseCodeEnum = DocsConstants.RESPONSE_CODE.OK;
		DocsConstants.REQUEST_STATUS status = DocsConstants.REQUEST_STATUS.SUCCESS;
		responseBundle.putString("REQUEST_TYPE", DocsConstants.REQUEST_TYPE.FETCH_CONTENT.toString());
		DocsRootShareDbOps rootDBOps = new DocsRootShareDbOps(mContext);
		DocsRootShare rootShare  = rootDBOps.getRootShareForID(rootParentId, "Windows Share");
		DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
		// Credentials are looked up by the share's gateway code, and the item id set just below is
		// that same code, so a 401 marks this gateway's credential entry unauthenticated.
		String credsString = credsDaoImpl.getCredentialString(DocsConstants.Source.ENTERPRISE_GATEWAY, rootShare.getGatewayCode());
		EnterpriseGatewayCredentials creds = new
				EnterpriseGatewayCredentials(credsString);
		creds.setItemId(rootShare.getGatewayCode());
		// Must run before the root-level branch reads folderPath, because this call is what
		// refreshes the field from the share.
		String rootShareMountPoint = getRootShareMountPoint(rootShare,creds);
		String mountPoint = "";
		StringBuilder urlToFetchDetailsFrom;
		
		if (isRootLevel) {
			Maas360Logger.i(TAG, "Fetching root files and folders");
			urlToFetchDetailsFrom = getURLToHit(creds.getBaseUrl(), rootShareMountPoint,folderPath);
		}	else {
			Maas360Logger.i(TAG, "Fetching dir details");
			// The returned path is already URL-encoded, and the same value is passed below as
			// pathToReach for this directory's children, so nested paths build up encoded segment
			// by segment.
			mountPoint = getMountPoint(itemId);
			urlToFetchDetailsFrom = getURLToHit(creds.getBaseUrl(), rootShareMountPoint,mountPoint);
		}
		WFSDirectory dir = new WFSDirectory();
		DocsConstants.REQUEST_STATUS requestStatusEnum;
		try {
			// If this call throws, the assignment never happens and dir stays the object created
			// above, with nothing parsed into it.
			dir = makeRoverHttpRequest(urlToFetchDetailsFrom.toString(),creds);
			requestStatusEnum = DocsConstants.REQUEST_STATUS.SUCCESS;
		} catch (ResourceForbiddenException e) {
			// Forbidden and not-approved responses still run the reconciliation, using the
			// WFSDirectory built before the request since no response was parsed.
			if (isRootLevel) {
				populateDBWithReceivedData(dir,null,
						folderPath,rootParentId);
			}else{
				populateDBWithReceivedData(dir,Long.valueOf(itemId),
						mountPoint,rootParentId);
			}
			responseCodeEnum = DocsConstants.RESPONSE_CODE.FORBIDDEN;
			requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
		} catch (AuthorizationException e) {
			// An authorization failure leaves the local rows untouched; makeRoverHttpRequest has
			// already marked the credentials unauthenticated.
			responseCodeEnum = DocsConstants.RESPONSE_CODE.UNAUTHORIZED;
			requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
		} catch (DeviceNotApprovedException e) {
			if (isRootLevel) {
				populateDBWithReceivedData(dir,null,
						folderPath,rootParentId);
			}else{
				populateDBWithReceivedData(dir,Long.valueOf(itemId),
						mountPoint,rootParentId);
			}
			responseCodeEnum = DocsConstants.RESPONSE_CODE.DEVICE_NOT_APPROVED;
			requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
		} catch (NetworkCommunicationException e) {
			// Network failures return early, skipping both the database sync and the timestamp
			// update.
			responseCodeEnum = DocsConstants.RESPONSE_CODE.INTERNAL_SERVER_ERROR;
			responseBundle.putInt("REQUEST_STATUS", DocsConstants.REQUEST_STATUS.FAILED.ordinal());
			responseBundle.putInt("RESPONSE_CODE",responseCodeEnum.ordinal());
			return responseBundle;
		}

		// Every outcome except a network failure reaches this point, including the forbidden,
		// unauthorized and not-approved cases. The listing is synced and the sync or request
		// time is refreshed only when the request succeeded.
		if (requestStatusEnum == DocsConstants.REQUEST_STATUS.SUCCESS && isRootLevel) {
			populateDBWithReceivedData(dir,null,
					folderPath,rootParentId);
			DocsRootShareDaoImpl wfsRootShareDaoImpl  = new DocsRootShareDaoImpl(mContext);
			// Root freshness is stored on the share row in elapsedRealtime milliseconds, the value
			// shouldMakeRequest later reads for root requests.
			wfsRootShareDaoImpl.updateLastSyncedTime(rootParentId, SystemClock.elapsedRealtime(),"Windows Share" );
		} else if (requestStatusEnum == DocsConstants.REQUEST_STATUS.SUCCESS) {
			populateDBWithReceivedData(dir,Long.valueOf(itemId),
					mountPoint,rootParentId);
			// Subdirectory freshness is stored on the directory row instead, in its
			// last_request_time column.
			updateLastDirRequestTime(itemId);
		}
		responseBundle.putInt("REQUEST_STATUS", requestStatusEnum.ordinal());
		responseBundle.putInt("RESPONSE_CODE",responseCodeEnum.ordinal());
		return responseBundle;
	}

	/**
	 * Returns the share's folder URL, used as the mount segment of request URLs, or null when
	 * rootShare is null. As a side effect it replaces %username% in the share folder with the
	 * credential's username and URL-encodes the whole result into folderPath, so any slash becomes
	 * %2F; for example Home/%username% with user u1 gives Home%2Fu1. If encoding throws,
	 * folderPath keeps the substituted but unencoded text.
	 */
	private String getRootShareMountPoint(DocsRootShare rootShare, EnterpriseGatewayCredentials creds) {
		String rootShareMountPoint = null;
		if (rootShare != null) {
			rootShareMountPoint = rootShare.getFolderUrl();
			if (rootShare.getFolder() != null) {
				folderPath = rootShare.getFolder();
				String username = creds.getUsername();
				folderPath = folderPath.replaceAll("%username%", username);
				try {
					folderPath = URLEncoder.encode(folderPath, "UTF-8");
				} catch (Exception e) {
					Maas360Logger.e(TAG, "error enccoding the folderPath");
				}
			}

		}
		return rootShareMountPoint;
	}

	/**
	 * Concatenates base URL, mount point and a slash, then adds ?path= only when a path is given;
	 * base B, mount M and path P give BM/?path=P, while a null path gives BM/. The path is
	 * appended as is, so callers pass an already-encoded value.
	 */
	private StringBuilder getURLToHit(String baseURL, String rootShareMountPoint, String mountPoint) {
		StringBuilder urlToHit = new StringBuilder(baseURL);
		urlToHit.append(rootShareMountPoint);
		urlToHit.append("/");
		if (mountPoint != null) {
			urlToHit.append("?path=").append(mountPoint);
		}
		return urlToHit;

	}

	/**
	 * Builds the encoded server path of a stored directory from its pathToReach and name, and
	 * throws IllegalArgumentException when no row matches localID. For example pathToReach Docs
	 * and name Q1 Report give Docs%2FQ1+Report, since URLEncoder turns a slash into %2F and a
	 * space into +. A directory with no stored path yields just its encoded name.
	 */
	private String getMountPoint(String localID) {
		String mountPoint = null;
		WFSDirDao dirDao;
		Cursor dirCursor = mContext.getContentResolver().query(WFSDatastoreContract.DsDirectories.contentUriFor(Long.valueOf(localID)), 
				WFSDirDao.DIR_PROJECTION, null, null, null);
		try{
			if(dirCursor.getCount() < 1){
				throw new IllegalArgumentException("Could not find the dir in db");
			}
			dirCursor.moveToFirst();
			dirDao = WFSDirDao.loadFromCursor(dirCursor);
		}finally{
			dirCursor.close();
		}

		String encodedBackSlash = "";
		String encodedFolderName = "";
		try{
			// If encoding fails, any piece not yet encoded stays an empty string and the path is
			// built from what was set.
			encodedBackSlash  = URLEncoder.encode("/", "UTF-8");
			encodedFolderName = URLEncoder.encode(dirDao.getName(), "UTF-8");
		}catch(Exception e){
			Maas360Logger.e(TAG, "error enccoding the URL");
		}
		if (dirDao != null) {
			if (dirDao.getPathToReach() != null) {
				mountPoint = dirDao.getPathToReach()+encodedBackSlash+encodedFolderName;
			}else{
				mountPoint = encodedFolderName;
			}
		}
		return mountPoint;
	}

	/**
	 * Returns an empty WFSDirectory when the response has no Content-Type. A parse failure or an
	 * IOException throws NetworkCommunicationException.
	 */
	private WFSDirectory makeRoverHttpRequest(final String url, EnterpriseGatewayCredentials gatewayDetails) throws AuthorizationException, ResourceForbiddenException, DeviceNotApprovedException, NetworkCommunicationException {
		WFSDirectory dir = new WFSDirectory();
		Maas360Logger.i(TAG,"Making http rover request for url : "+url);
		String username = gatewayDetails.getFullUsername();
		String password = gatewayDetails.getPassword();
		HttpResponse response = null;
		try {
			RLHttpClient client = new RLHttpClient();
			// Basic credentials use the full username form from the gateway details, and the GET
			// is routed through the gateway proxy keyed by its access code before being executed.
			client.setCredentials(new UsernamePasswordCredentials(username,password));
			HttpGet request = new HttpGet(url.toString());
			   RoverServiceImpl.getInstance().setupHttpGetRequestProxy(
		                request, gatewayDetails.getAccessCode());
			response = client.execute(request);
			Maas360Logger.i(TAG, "Response received for the rover get request");
			// Each completed exchange refreshes the gateway's last-activity time, whatever the
			// status turns out to be.
			RoverServiceImpl.getInstance().updateLastActivityTime(
					gatewayDetails.getAccessCode(), System.currentTimeMillis());
			int httpStatus = response.getStatusLine().getStatusCode();
			Maas360Logger.i(TAG, "Rover get request status : "
					+ httpStatus);
			// Status mapping: 401 marks the gateway credentials unauthenticated and throws
			// AuthorizationException; 403 throws DeviceNotApprovedException when the gateway
			// reports the device as unapproved, else ResourceForbiddenException; any other status
			// but 200 throws NetworkCommunicationException.
			if (httpStatus == 401) {
				handleAuthorizationFailure(gatewayDetails.getItemId());
				throw new AuthorizationException();
			} else if (httpStatus == 403) {
				if (!RoverServiceImpl.getInstance().isDeviceApproved(gatewayDetails.getAccessCode())) {
					throw new DeviceNotApprovedException();
				} else {
					throw new ResourceForbiddenException();
				}
			} else if (httpStatus != 200) {
				throw new NetworkCommunicationException();
			}

			Header contentTypeHeader = response
					.getFirstHeader("Content-Type");
			// The body is parsed only when a Content-Type header is present; the XML is read into
			// dir starting from its dir element, and any parse error becomes a
			// NetworkCommunicationException.
			if (contentTypeHeader != null) {
				ComplexXmlPojofier complexXmlPojofier = new ComplexXmlPojofier();
				try {
					InputStream inputStream = response.getEntity()
							.getContent();
					inputStream = getInputStream(inputStream);
					Maas360Logger.d(TAG,
							"Parsing data received from the rover request "
									+ inputStream);
					complexXmlPojofier.parseInto(dir, null,
							"dir", inputStream);
					Maas360Logger.i(TAG,
							"Response parsed successfully");
				} catch (Exception e) {
					Maas360Logger.e(TAG,
							"Exception while parsing wfs webservice response for sir details ",
							e);
					throw new NetworkCommunicationException();
				}

			}

		} catch (NetworkCommunicationException e1) {
			// Rethrown as a new instance without logging, bypassing the IOException handler below.
			throw new NetworkCommunicationException();
		}
		catch (IOException ioe) {
			Maas360Logger.e(TAG, ioe);
			throw new NetworkCommunicationException();
		} finally {
			// Runs on every exit once a response exists, including error statuses, so the entity
			// is drained and the connection can be released.
			if (response != null) {
				try {
					EntityUtils.consume(response.getEntity());
				} catch (IOException e) {
					Maas360Logger.e(TAG, e);
				}
			}
		}
		return dir;
	}

	/**
	 * When web-service debugging is on, reads the whole body in 1 KB blocks into a string using
	 * the platform default charset, logs it, and returns a ByteArrayInputStream over those bytes,
	 * because the reading used up the original stream. A read error stops the copy and only what
	 * was read so far is replayed. With debugging off the stream is returned unchanged.
	 */
	private InputStream getInputStream(InputStream is) {
		InputStream stream;
		if (WebservicesDebug.isWSDebugEnabled()) {
			StringBuilder sb = new StringBuilder();
			int length;
			byte[] block = new byte[1 * 1024];
			try {
				while ((length = is.read(block)) != -1) {
					sb.append(new String(block, 0, length));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			stream = new ByteArrayInputStream(sb.toString().getBytes());
			Maas360Logger.d(TAG,"Response XML: " + sb.toString());

		} else {
			stream = is;
		}
		return stream;
	}

	/**
	 * Reconciles the local rows of one listing level with the received listing. Local rows are
	 * selected by null parent and shareId at root, or through the parent's sub-directory and file
	 * URIs otherwise; WFSDiffer then yields the items to insert, delete and update. Deletes, file
	 * updates and parent count changes are applied first in one batch, then inserts in batches of
	 * ten, each followed by a UI notification. Download records of changed files are removed last.
	 */
	private void populateDBWithReceivedData(WFSDirectory dataReceived, Long parentFolderId, String pathToReach,
			String shareId) throws RemoteException,
			OperationApplicationException {
		List<WFSDirectory> newReceivedDirs = dataReceived
				.getWfsDirectories();
		List<WFSFile> newReceivedFiles = dataReceived.getWfsFiles();
		Maas360Logger.i(TAG,
				"populating DB with fetched data for WFS");
		List<WFSDirDao> localDirs = new ArrayList<WFSDirDao>();
		List<WFSFileDao> localFiles = new ArrayList<WFSFileDao>();
		List<Long> localFilesToDelete = new ArrayList<Long>();
		Cursor dirCursor = null;
		Cursor fileCursor = null;
		if (parentFolderId == null) {
			String dirSelection = "parent_folder_id IS NULL AND shareId=?";
			String fileSelection = "parent_folder_id IS NULL AND shareId=?";
			String[] selectionArgs = { shareId };
			dirCursor = mContext.getContentResolver().query(
					WFSDatastoreContract.DsDirectories.CONTENT_URI,
					WFSDirDao.DIR_PROJECTION, dirSelection, selectionArgs, null);
			fileCursor = mContext.getContentResolver().query(
					WFSDatastoreContract.DsFiles.CONTENT_URI,
					WFSFileDao.FILE_PROJECTION, fileSelection, selectionArgs, null);
		} else {
			dirCursor = mContext.getContentResolver().query(
					WFSDatastoreContract.DsDirectories
							.contentUriForSubDir(parentFolderId),
					WFSDirDao.DIR_PROJECTION, null, null, null);
			fileCursor = mContext
					.getContentResolver()
					.query(WFSDatastoreContract.DsDirectories.contentUriForFiles(parentFolderId),
							WFSFileDao.FILE_PROJECTION, null, null, null);
		}
		Maas360Logger.i(TAG, "WFS local directories count : "+dirCursor.getCount());
		Maas360Logger.i(TAG, "WFS local files count : "+fileCursor.getCount());
		try {
			while (dirCursor.moveToNext()) {
				WFSDirDao localDir = WFSDirDao
						.loadFromCursor(dirCursor);
				localDirs.add(localDir);
			}
		} finally {
			dirCursor.close();
		}

		try {
			while (fileCursor.moveToNext()) {
				WFSFileDao localFile = WFSFileDao
						.loadFromCursor(fileCursor);
				localFiles.add(localFile);
			}
		} finally {
			fileCursor.close();
		}

		ArrayList<ContentProviderOperation> delUpdateOps = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> InsertOps = new ArrayList<ContentProviderOperation>();
		// A null directory list skips directory inserts, but the list is still passed to
		// getItemsToDelete below.
		if (newReceivedDirs != null) {
			List<IDocsDBItem> dirsToInsert = WFSDiffer.getItemsToInsert(
					localDirs, newReceivedDirs);
			if (!dirsToInsert.isEmpty()) {
				Maas360Logger.i(TAG, "Inserting new WFS directories + "
						+ dirsToInsert.size());
				for (IDocsDBItem dirToInsert : dirsToInsert) {
					ContentValues values = WFSDbOperationsUtils.contentValuesFor(
							dirToInsert, pathToReach, shareId, "");
					ContentProviderOperation.Builder builder;
					if (parentFolderId == null) {
						builder = ContentProviderOperation
								.newInsert(WFSDatastoreContract.DsDirectories.CONTENT_URI);
					} else {
						builder = ContentProviderOperation
								.newInsert(WFSDatastoreContract.DsDirectories
										.contentUriForSubDir(parentFolderId));
					}
					builder.withValues(values);
					InsertOps.add(builder.build());
				}
			}
		}

		if (newReceivedFiles != null) {
			List<IDocsDBItem> filesToInsert = WFSDiffer
					.getItemsToInsert(localFiles, newReceivedFiles);
			if (!filesToInsert.isEmpty()) {
				DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(mContext);
				DocsRootShare rootShare = rootShareDbOps.getRootShareForID(shareId, "Windows Share");
				String restrictShare;
				// Maps the share access level to the restriction stored on each new file:
				// FULL_ACCESS gives no, WORK_PLACE_SETTINGS is stored as is, and any other level,
				// null included, gives yes. The share is looked up only when there are files to
				// insert.
				if("FULL_ACCESS".equals(rootShare.getShareAccessLevel())){
					restrictShare = "no";
				}else if ("WORK_PLACE_SETTINGS".equals(rootShare.getShareAccessLevel())){
					restrictShare = "WORK_PLACE_SETTINGS";
				}else{
					restrictShare = "yes"; 
				}

				Maas360Logger.i(TAG,
						"Inserting new WFS files " + filesToInsert.size());
				for (IDocsDBItem fileToInsert : filesToInsert) {
					ContentValues values = WFSDbOperationsUtils.contentValuesFor(
							fileToInsert, pathToReach, shareId,restrictShare);
					ContentProviderOperation.Builder builder;
					if (parentFolderId == null) {
						builder = ContentProviderOperation
								.newInsert(WFSDatastoreContract.DsFiles.CONTENT_URI);
					} else {
						builder = ContentProviderOperation
								.newInsert(WFSDatastoreContract.DsDirectories
										.contentUriForFiles(parentFolderId));
					}
					builder.withValues(values);
					InsertOps.add(builder.build());
				}
			}

		}

		List<WFSItemDao> dirsToDelete = WFSDiffer.getItemsToDelete(
				localDirs, newReceivedDirs);
		if (!dirsToDelete.isEmpty()) {
			Maas360Logger.i(TAG, "deleting WFS directories "+ dirsToDelete.size());
			for (WFSItemDao dao : dirsToDelete) {
				delUpdateOps
				.add(ContentProviderOperation
						.newDelete(
								WFSDatastoreContract.DsDirectories.contentUriFor(dao
										.getUniqueLocalId())).build());
			}
		}

		List<WFSItemDao> filesToDelete = WFSDiffer.getItemsToDelete(
				localFiles, newReceivedFiles);
		if (!filesToDelete.isEmpty()) {
			Maas360Logger.i(TAG, "deleting files "
					+ filesToDelete.size());
			for (WFSItemDao dao : filesToDelete) {
				delUpdateOps
				.add(ContentProviderOperation
						.newDelete(
								WFSDatastoreContract.DsFiles.contentUriFor(dao
										.getUniqueLocalId())).build());
			}
		}

		if (newReceivedFiles != null) {
			List<WFSItemDao> filesToUpdate = WFSDiffer.getItemsToUpdate(
					localFiles, newReceivedFiles);
			if (!filesToUpdate.isEmpty()) {
				Maas360Logger.i(TAG, "Updating  WFS files "
						+ filesToUpdate.size());
				for (WFSItemDao fileToUpdate : filesToUpdate) {
					// A changed file with a download record (id other than -1) has that id queued
					// for removal from the DownloadManager and its stored id set to -2 before its
					// content values are built, so the update writes -2.
					if (fileToUpdate instanceof WFSFileDao) {
						long downloadManagerId = ((WFSFileDao) fileToUpdate)
								.getDownloadManagerId();
						if (downloadManagerId != -1) {
							localFilesToDelete.add(downloadManagerId);
							((WFSFileDao) fileToUpdate)
							.setDownloadManagerId(-2);
						}
					}
					ContentValues values = WFSDbOperationsUtils
							.contentValuesFor(fileToUpdate);
					ContentProviderOperation.Builder builder = ContentProviderOperation
							.newUpdate(WFSDatastoreContract.DsFiles.contentUriFor(fileToUpdate
									.getUniqueLocalId()));
					builder.withValues(values);
					delUpdateOps.add(builder.build());
				}
			}
		}

		/*
		 * Update counts
		 */
		if (parentFolderId != null) {
			// Counts are written only for subdirectories; for example 3 received dirs and a null
			// file list set dir_count to 3 and leave file_count as stored.
			ContentValues values = new ContentValues();
			if (newReceivedDirs != null) {
				values.put("dir_count", newReceivedDirs.size());
			}
			if (newReceivedFiles != null) {
				values.put("file_count", newReceivedFiles.size());
			}

			if (!(newReceivedDirs == null && newReceivedFiles == null)) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(WFSDatastoreContract.DsDirectories.contentUriFor(parentFolderId));
				builder.withValues(values);
				delUpdateOps.add(builder.build());
			}

			// When both lists are null, both counts are set to 0 instead.
			if (newReceivedDirs == null && newReceivedFiles == null) {
				values.put("dir_count", 0);
				values.put("file_count", 0);
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(WFSDatastoreContract.DsDirectories.contentUriFor(parentFolderId));
				builder.withValues(values);
				delUpdateOps.add(builder.build());
			}

		}

		// Deletes and updates are applied as one batch before any insert batch.
		if (!delUpdateOps.isEmpty()) {
			mContext.getContentResolver().applyBatch(
					"com.zalrenex.maas360.android.control.docstore.docstorecommon.provider", delUpdateOps);
		}

		if (!InsertOps.isEmpty()) {
			// Batch plan: 23 inserts give a last batch of 3 and 3 batches in all; 20 inserts give
			// 2 batches, with the last size set to 10.
			int sizeOfLastBatch = InsertOps.size() % 10;
			int noOfBatches = 0;
			if (sizeOfLastBatch == 0) {
				noOfBatches = InsertOps.size() / 10;
				// the last batch is a full one
				sizeOfLastBatch = 10;
			} else {
				noOfBatches = InsertOps.size() / 10 + 1;
			}
			ArrayList<ContentProviderOperation> insertBatch = new ArrayList<ContentProviderOperation>();
			for (ContentProviderOperation insertOp : InsertOps) {
				insertBatch.add(insertOp);
				// Flushes at ten items while more than one batch remains, and at sizeOfLastBatch
				// for the final one. Tracing 23 inserts: it flushes after 10 (batches left drop
				// from 3 to 2), after 20 (down to 1), and after the remaining 3.
				if ((insertBatch.size() == 10 && noOfBatches > 1)
						|| (insertBatch.size() == sizeOfLastBatch && noOfBatches == 1)) {
					mContext.getContentResolver().applyBatch(
							"com.zalrenex.maas360.android.control.docstore.docstorecommon.provider", insertBatch);
					DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.WFS);
					insertBatch.clear();
					noOfBatches--;
				}
			}
		}

		// Download records are deleted only after every database batch has been applied.
		DownloadManager downloadMgr = DownloadManager.getInstance();
		for (Long l : localFilesToDelete){
			downloadMgr.deleteDownload(l);
		}
	}

	/**
	 * Marks the enterprise gateway credential entry with this id as unauthenticated.
	 */
	private void handleAuthorizationFailure(String itemId) {
		DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
		credsDaoImpl.setAsUnAuthenticated(DocsConstants.Source.ENTERPRISE_GATEWAY, itemId);
	}

	/**
	 * Returns true on a forced refresh. At root level it checks the share's last synced time for
	 * expiry and returns false when the share is not found; otherwise it checks the directory
	 * row's last_request_time and returns true when no row exists. Both times are written in this
	 * class with SystemClock.elapsedRealtime.
	 */
	@Override
	public boolean shouldMakeRequest(String itemId,
			com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE itemType,
			String rootParentId, boolean isRootLevel, boolean forcedRefresh, DocsConstants.Source source) {
		if (forcedRefresh) {
			return true;
		} else if (isRootLevel) {
			DocsRootShareDaoImpl rootShareDaoImpl = new DocsRootShareDaoImpl(mContext);
			DocsRootShare wfsRootShare = rootShareDaoImpl.getRootShareForId(rootParentId, "Windows Share");
			if (wfsRootShare != null) {
				long lastSyncedTime = wfsRootShare.getLastSyncedTime();
				return hasSyncTimeExpired(lastSyncedTime);
			}
			return false;
		} else {
			Cursor cursor = mContext.getContentResolver().query(
					WFSDatastoreContract.DsDirectories.contentUriFor(Long.valueOf(itemId)),
					WFSDirDao.DIR_PROJECTION, null, null, null);
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					WFSDirDao wfsDirDao = WFSDirDao.loadFromCursor(cursor);
					long lastSyncedTime = wfsDirDao.getLastRequestTime();
					return hasSyncTimeExpired(lastSyncedTime);
				}
			} finally {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Deleting, uploading, moving, creating and updating are not carried out for this source;
	 * these overrides do nothing and report false, or -1 for addNewFile.
	 */
	@Override
	public boolean deleteDocument(Long itemLocalId, DOCUMENT_TYPE itemType,
			String parentItemId, String rootParentId,
			ISyncListener pendingRequestSyncListener) {
		return false;
	}

	@Override
	public boolean uploadFile(String itemLocalId, String parentId,
			String rootParentId, IUploadListener listener) {
		return false;
	}

	@Override
	public void addNewFolder(Bundle extras) {
	}

	@Override
	public long addNewFile(Bundle extras) {
		return -1;
	}

	@Override
	public boolean moveDocument(Long itemLocalId, DOCUMENT_TYPE itemType,
			Long newParentLocalId, String parentItemId,
			String remoteRootFolderId, ISyncListener pendingRequestSyncListener) {
		return false;
	}

	/**
	 * Queues a file download through the shared DownloadManager. It resolves the share and gateway
	 * credentials, loads the file row (IllegalArgumentException if missing), and builds the URL
	 * from the share mount point and the file's encoded path. The target file is itemId.extension,
	 * inside a folder named after the file's local id.
	 */
	@Override
	public void downloadDocument(String itemId, String rootParentItemId,
			boolean wifiOnly, DownloadListener downloadListener) {
		Maas360Logger.i(TAG, "Making a request for downloading a document");
		DocStoreFileOperationsHandler fileOperationHandler = new DocStoreFileOperationsHandler(
				mContext, "windows_file_share", false);
		DocsRootShareDbOps rootDBOps = new DocsRootShareDbOps(mContext);
		DocsRootShare rootShare  = rootDBOps.getRootShareForID(rootParentItemId, "Windows Share");
		DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
		String credsString = credsDaoImpl.getCredentialString(DocsConstants.Source.ENTERPRISE_GATEWAY, rootShare.getGatewayCode());
		EnterpriseGatewayCredentials creds = new
				EnterpriseGatewayCredentials(credsString);
		WFSFileDao fileDao;
		Cursor fileCursor = mContext.getContentResolver().query(WFSDatastoreContract.DsFiles
				.contentUriFor(Long.valueOf(itemId)), WFSFileDao.FILE_PROJECTION,
				null, null, null);
		try {
			if (fileCursor.getCount() < 1) {
				throw new IllegalArgumentException(
						"Could not find the file in db");
			}
			fileCursor.moveToFirst();
			fileDao = WFSFileDao.loadFromCursor(fileCursor);
		} finally {
			fileCursor.close();
		}
		String rootShareMountPoint = getRootShareMountPoint(rootShare, creds);
		String mountPoint = getDownloadDocMountPoint(fileDao);
		StringBuilder urlToMakedownloadRequestTo = getURLToHit(
				creds.getBaseUrl(), rootShareMountPoint, mountPoint);
		
		File fileDir = fileOperationHandler.createDirectory(String.valueOf((fileDao.getUniqueLocalId())));
		String ext = MimeTypeUtils.getExtensionFromFileName(fileDao.getName());
		File fileToWriteTo = new File(fileDir, fileDao.getItemId()+"."+ext);
		  // The download connection carries its own gateway credentials, keyed by the share's
		  // gateway code.
		  RoverCredentials  roverCreds = new RoverCredentials(
                rootShare.getGatewayCode(), creds.getDomain(), creds.getUsername(), creds.getPassword(),
                creds.getBaseUrl());
		long downloadId = DownloadManager.getInstance().addDownload(
				urlToMakedownloadRequestTo.toString(),
				fileToWriteTo.getAbsolutePath(), fileDao.getDisplayName(), true, wifiOnly, false, true, 
				"WFS", MimeTypeUtils.getResIdForFileName(fileDao.getName()), new RoverDownloadConnection(roverCreds), null,true);
		
		// Stores the download id, local path and action time on the file row before the download
		// is enqueued, so the row already points to the download.
		ContentValues values = new ContentValues();
        values.put("dmgr_id", downloadId);
        values.put("file_url", fileToWriteTo.getAbsolutePath());
        values.put("reporting_action_time", System.currentTimeMillis());
        mContext.getContentResolver().update(
                WFSDatastoreContract.DsFiles.contentUriFor(Long.valueOf(itemId)),
                values, null, null);
        // The listener is registered before enqueueing so it is in place from the start of the
        // download.
        DownloadManager.getInstance().registerListener(downloadId, downloadListener);
        DownloadManager.getInstance().enqueueDownload(downloadId);
	}

	/**
	 * Same encoding as getMountPoint but for a file row: pathToReach plus %2F plus the encoded
	 * file name, or just the encoded name when no path is stored.
	 */
	private String getDownloadDocMountPoint(WFSFileDao fileDao) {
		String mountPoint = null;
		String encodedBackSlash = "";
		String encodedFileName = "";
		try{
			encodedBackSlash  = URLEncoder.encode("/", "UTF-8");
			encodedFileName = URLEncoder.encode(fileDao.getName(), "UTF-8");
		}catch(Exception e){
			Maas360Logger.e(TAG, "error enccoding the URL");
		}
		if (fileDao != null) {
			if (fileDao.getPathToReach() != null) {
				mountPoint = fileDao.getPathToReach()+encodedBackSlash+encodedFileName;
			}else{
				mountPoint = encodedFileName;
			}
		}
		return mountPoint;
	}

	/**
	 * Same folder name that downloadDocument passes to DocStoreFileOperationsHandler.
	 */
	@Override
	public String getDirectoryForSource() {
		return "windows_file_share";
	}
	
	/**
	 * Records when this directory was last fetched, in elapsedRealtime milliseconds since boot,
	 * for shouldMakeRequest to compare against.
	 */
	private void updateLastDirRequestTime(String dirLocalId ){
		ContentValues values = new ContentValues();
		values.put("last_request_time", SystemClock.elapsedRealtime());
		mContext.getContentResolver().update(
				WFSDatastoreContract.DsDirectories.contentUriFor(Long.valueOf(dirLocalId)),
				values, null, null);
	}

	@Override
	public boolean updateDocument(Long itemLocalId, DOCUMENT_TYPE itemType,
			String documentName, String parentItemId,
			String remoteRootFolderId,
			ISyncListener pendingRequestSyncListener) {
		
		return false;
	}

	@Override
	public boolean updateFileContents(Long itemLocalId, String parentId,
			String rootParentId,
			ISyncListener pendingRequestSyncListener) {
		return false;
	}

}
