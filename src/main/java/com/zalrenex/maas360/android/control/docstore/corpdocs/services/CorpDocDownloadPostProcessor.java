package com.zalrenex.maas360.android.control.docstore.corpdocs.services;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.keystore.IKeyStoreService;
import com.zalrenex.maas360.android.control.docstore.keystore.KeyStoreUtil;
import com.zalrenex.maas360.android.control.docstore.notifier.DocsUINotifier;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureInputStream;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureOutputStream;
import com.zalrenex.maas360.android.downloads.binders.IDownloadPostProcessor;
import com.zalrenex.maas360.android.utilities.CommonFileUtils;
import com.zalrenex.maas360.android.utilities.Encryptionhelper;
import com.zalrenex.maas360.android.utilities.FilePermissionUtils;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Post Processor which will be executed after downloading of file is complete
 */
public class CorpDocDownloadPostProcessor implements IDownloadPostProcessor {

	private static final String loggerName = CorpDocDownloadPostProcessor.class
			.getSimpleName();
	private final String downloadedFilePath;
	private final CorpFileDao corpFile;

	/**
	 * @param corpFile
	 *            Corp Doc File which has completed downloading
	 * @param downloadedFilePath
	 *            Intermidiate file path which acts as source file.
	 */
	public CorpDocDownloadPostProcessor(CorpFileDao corpFile,
			String downloadedFilePath) {
		this.downloadedFilePath = downloadedFilePath;
		this.corpFile = corpFile;
	}

	/**
	 * Moves the downloaded file to the local path of the corp doc, either
	 * re-encrypting it with a new key or moving its key into the keystore,
	 * and updates the DB with the new path.
	 * 
	 * @return Boolean true if postprocessing runs successfully.
	 */
	@Override
	public boolean process() {
		// Stays false unless a branch reaches its end, so a missing source, a sha mismatch or any
		// exception all return false.
		boolean success = false;
		if (corpFile == null) {
			return success;
		}
		long startTime = System.currentTimeMillis();
		try {

			File src = new File(downloadedFilePath);
			if (!src.exists()) {
				Maas360Logger.e(loggerName,
						"Downloaded file doesn't exist at path: "
								+ downloadedFilePath);
				return false;
			}

			/*
			 * Step 1: Create destination file
			 */
			File dest;
			String destPath;
			// An empty local path means the doc has no file on disk yet, so the default path under
			// the app files directory is used.
			if (TextUtils.isEmpty(corpFile.getLocalFilePath())) {
				dest = createFileIfNotFound(corpFile.getItemId(),
						corpFile.getDocType());
				destPath = dest.getAbsolutePath();
			} else {
				destPath = corpFile.getLocalFilePath();
				dest = new File(destPath);
				// Any file already at the stored path is overwritten by the copy, or replaced
				// only once the re-encryption below has succeeded.
				if (dest.exists()) {
					Maas360Logger.d(loggerName, "Existing file kept until replaced: " + destPath);
				} else {
					Maas360Logger.w(loggerName,
							"File Not found. BackUp method to create File. "
									+ corpFile);
					// The stored path points to no file, so the default path is used instead, and
					// that new path is what goes into the keystore and the DB.
					dest = createFileIfNotFound(corpFile.getItemId(),
							corpFile.getDocType());
					destPath = dest.getAbsolutePath();
				}
			}

			IKeyStoreService containerKeyStoreService = MaaS360DocsApplication
					.getApplication().getKeyStoreService();

			/*
			 * Step 2: Move the file and its key depending on how the
			 * downloaded file was encrypted.
			 */
			if (corpFile.getMaaSEncryptionInfo() == null
					|| corpFile.getMaaSEncryptionInfo().getEncKey() == null) {
				// No encryption key from the server: the key is held by the
				// download manager for the downloaded file path.
				Maas360Logger
						.d(loggerName,
								"Custom URL doc "
										+ corpFile.getDisplayName()
										+ "; Copying file and migrating keys in keystore");
				FileUtils.copyFile(src, dest);
				// The key must be read before its download manager entry is removed below; in the
				// other order it would be lost.
				EncryptionInfo encryptionInfo = containerKeyStoreService
						.getEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER,
								downloadedFilePath);
				/*
				 * Move the key from the download manager entry to the doc entry
				 */
				containerKeyStoreService.removeEncryptionInfo(
						KEY_SOURCE.DOWNLOAD_MANAGER, downloadedFilePath);
				containerKeyStoreService.insertEncryptionInfo(
						KEY_SOURCE.MAASDOC, destPath, encryptionInfo);

				// The size stored is the length of the copied file on disk.
				updateSizeAndFilePathInDB(destPath, dest.length());
				// The source is deleted only after the keystore and DB are updated, so if an
				// earlier step throws, the download is still on disk.
				src.delete();
				success = true;

			} else if ("Base64".equals(corpFile.getMaaSEncryptionInfo()
					.getEncoding())
					&& "AES/CBC/PKCS7Padding/256".equals(corpFile
							.getMaaSEncryptionInfo().getType())) {

				/*
				 * File is already encrypted with AES/256/CBC/PKCS7: copy it
				 * as is and store its key in the keystore.
				 */

				Maas360Logger
						.d(loggerName,
								"Doc "
										+ corpFile.getDisplayName()
										+ "already encrypted using AES/256/CBC/PKCS7. ; Copying file and adding entry in keystore");
				FileUtils.copyFile(src, dest);
				EncryptionInfo info = corpFile.getMaaSEncryptionInfo()
						.getEncryptionInfo();

				// The padding is not known from the server, compute it from
				// the encrypted file.
				int padding = Encryptionhelper.computePadding(dest,
						EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, corpFile
								.getMaaSEncryptionInfo().getKey(), corpFile
								.getMaaSEncryptionInfo().getIv());
				info.setPadding(padding);
				containerKeyStoreService.insertEncryptionInfo(
						KEY_SOURCE.MAASDOC, destPath, info);
				updateSizeAndFilePathInDB(destPath, dest.length());
				src.delete();
				success = true;
			} else {
				/*
				 * Re-encrypt downloaded file with a newly generated key, after
				 * checking the sha of the encrypted file.
				 */

				String encSha1 = CommonFileUtils.sha1(src);
				// On a mismatch nothing is written to dest and success stays false. The download
				// and any file already at the stored path are kept.
				if (encSha1.equals(corpFile.getEncSha1())) {
					Maas360Logger.d(loggerName, "Re-encrypting doc: "
							+ corpFile.getDisplayName());
					EncryptionInfo info = corpFile.getMaaSEncryptionInfo()
							.getEncryptionInfo();
					EncryptionInfo newInfo = KeyStoreUtil
							.generateEncryptionInfo();

					// Reads src with the server key and writes a temporary file beside dest with
					// the newly generated key; it replaces dest only when fully written.
					File tmpDest = new File(destPath + ".tmp");
					FileInputStream srcStream = null;
					FileOutputStream destStream = null;
					InputStream bodyStream = null;
					OutputStream decryptedOutputStream = null;
					boolean copied = false;
					try {
						srcStream = new FileInputStream(src);
						bodyStream = new MaaS360SecureInputStream(srcStream, info);
						destStream = new FileOutputStream(tmpDest);
						decryptedOutputStream = new MaaS360SecureOutputStream(
								destStream, newInfo);

						IOUtils.copy(bodyStream, decryptedOutputStream);
						copied = true;
					} finally {
						IOUtils.closeQuietly(bodyStream);
						IOUtils.closeQuietly(decryptedOutputStream);
						IOUtils.closeQuietly(srcStream);
						IOUtils.closeQuietly(destStream);
						if (!copied) {
							tmpDest.delete();
						}
					}
					if (!tmpDest.renameTo(dest)) {
						tmpDest.delete();
						throw new IOException("Could not move re-encrypted file to "
								+ destPath);
					}

					// Save the new key of the re-encrypted file
					KeyStoreUtil.saveToKeyStore(destPath,
							KEY_SOURCE.MAASDOC, newInfo);

					/*
					 * Remove the download manager entry of the downloaded file
					 */
					containerKeyStoreService.removeEncryptionInfo(
							KEY_SOURCE.DOWNLOAD_MANAGER, downloadedFilePath);
					src.delete();
					// Only the path is updated here; the item size keeps the value already set on
					// corpFile.
					updateFilePathInDB(destPath);
					success = true;
				} else {
					Maas360Logger.i(loggerName,
							"Encrypted sha didn't  match for downloaded file "
									+ corpFile);
				}
			}
		} catch (Exception e) {
			/*
			 * Error in creating file or creating key.
			 */
			Maas360Logger.e(loggerName, e);
		}
		long endTime = System.currentTimeMillis();
		// corpFile is non-null here because of the check at the top.
		Maas360Logger.d(loggerName, "Postprocess of " + corpFile.getItemId()
				+ " took " + (endTime - startTime) + " msec");
		return success;
	}

	/**
	 * Writes all content values of corpFile to its own row, found by getId(), then tells the
	 * CORP_DOCS listeners to refresh.
	 */
	private void updateSizeAndFilePathInDB(String filePath, long size) {
		/*
		 * Update DB with file size and local path
		 */
		corpFile.setLocalFilePath(filePath);
		corpFile.setItemSize(size);

		Uri uri = Uri
				.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsFiles");

		Uri updateUri = ContentUris.withAppendedId(uri, corpFile.getId());
		ContentValues cv = corpFile.getContentValuesForFile();
		MaaS360DocsApplication.getApplication().getContentResolver()
				.update(updateUri, cv, null, null);
		DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.CORP_DOCS);
		Maas360Logger.i(loggerName,
				"File Size and Path updated for Corp File with name. "
						+ corpFile.getName());
	}

	private void updateFilePathInDB(String filePath) {
		/*
		 * Update DB with local path
		 */
		corpFile.setLocalFilePath(filePath);

		Uri uri = Uri
				.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsFiles");

		Uri updateUri = ContentUris.withAppendedId(uri, corpFile.getId());
		ContentValues cv = corpFile.getContentValuesForFile();
		MaaS360DocsApplication.getApplication().getContentResolver()
				.update(updateUri, cv, null, null);
		DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.CORP_DOCS);
	}

	/**
	 * Returns <filesDir>/docs/<itemId>/<itemId>.<docType>. For example, item "42" with type "pdf"
	 * gives files/docs/42/42.pdf. Only the directory is created here; the file itself is created
	 * later, when it is written.
	 */
	private File createFileIfNotFound(String itemId, String docType) {

		Context ctx = MaaS360DocsApplication.getApplication();

		File file = new File(ctx.getFilesDir() + "/docs/" + itemId);
		if (!file.exists()) {
			// mkdirs also creates the docs parent directory when it is missing.
			file.mkdirs();
			FilePermissionUtils.setFilePermissions(
					"775", file.toString());
		}
		File textFile = new File(file.getAbsolutePath() + "/" + itemId + "."
				+ docType);
		FilePermissionUtils.setFilePermissions(
				"604", textFile.toString());

		Maas360Logger.i(loggerName, "Corp File created. Path on disk "
				+ textFile.getAbsolutePath());
		return textFile;
	}
}
