package unnamed;

import com.zalrenex.maas360.android.downloads.binders.IDownloadPostProcessor;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.utilities.PBKDF2Util;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.SecureRandom;

/**
 *
 * A Download task. Manages the whole process from establishing the connection
 * to opening the stream, reading the content and saving it to file. Also handles Post Processing.
 */
public class DownloadTask implements Runnable {

    /** Tag used for logging and as the name of the running thread. */
    public static final String TAG = "Dn";
    /** The record that the download info related to. */
    public final DownloadRecord downloadInfo;
    /** Connection used to fetch data. */
    public final DownloadConnection connection;
    /** Data structure containing the callbacks for the download event. */
    public final DownloadCallbacks callbacks;
    /** Reused ContentValues for updating the download row. */
    public final ContentValues values;
    /** Flag which tells whether this download is to be cancelled. */
    public volatile boolean cancelled;
    /** Flag which tells whether this download is to be paused. */
    public volatile boolean paused;
    /** Flag which tells whether this download is to be canceled or paused due to some other problem. */
    public volatile boolean interrupted;
    /** Temporary field, which is set to know the real reason when interrupted flag is set.*/
    public volatile boolean waitingForNetwork;
    /** Flag which tells whether the complete content has been fetched. */
    public volatile boolean endOfStream;

    /**
     * Constructor for creating Download task using Download Record , DownloadConnection , DownloadCallbacks.
     *
     * @param downloadInfo Download Record object
     * @param connection Download connection used to fetch data
     * @param callbacks Callback used
     */


    public DownloadTask(final DownloadRecord downloadInfo, final DownloadConnection connection, final DownloadCallbacks callbacks) {
        // Every row update goes through this one ContentValues. It is cleared before each use, so
        // columns from an earlier update are not written again.
        this.downloadInfo = downloadInfo;
        this.connection = connection;
        this.callbacks = callbacks;
        values = new ContentValues();
    }

    /** Method to call to pause the download. */
    public void pause() {
        paused = true;
    }

    /** Method to call to cancel the download. */
    public void cancel() {
        cancelled = true;
    }

    /** Method to call to interrupt the download. */
    public void interrupt(final boolean waitingForNetwork) {
        // The reason is written before the interrupted flag. Both are volatile, so a thread that
        // sees interrupted set also sees this reason.
        this.waitingForNetwork = waitingForNetwork;
        interrupted = true;
    }

    @Override
    public void run() {
        Thread.currentThread().setName(TAG);
        try {
            // Flags are checked before any network work, so a task stopped while still queued
            // never connects. The finally block still calls disconnect on every one of these early
            // returns.
            if (cancelled) {
                Logger.info(TAG, "Download cancelled by user "+downloadInfo);
                downloadInfo.setState(DownloadState.USER_CANCELLED);
                values.clear();
                values.put("STATE", downloadInfo.getState().ordinal());
                DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                callbacks.onCancelled(downloadInfo);
                return;
            }
            if (paused) {
                Logger.info(TAG, "Download paused by user "+downloadInfo);
                downloadInfo.setState(DownloadState.USER_PAUSED);
                values.clear();
                // Completed bytes are saved with the paused state so that a later run sends a
                // Range header starting at that offset.
                values.put("COMPLETED_BYTES", downloadInfo.getCompletedBytes());
                values.put("STATE", downloadInfo.getState().ordinal());
                DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                callbacks.onPaused(downloadInfo);
                return;
            }
            if (interrupted) {
                Logger.info(TAG, "Download interrupted "+downloadInfo);
                if (waitingForNetwork) {
                    downloadInfo.setState(DownloadState.WAITING_FOR_NETWORK);
                } else {
                    downloadInfo.setState(DownloadState.NOT_STARTED);
                }
                values.clear();
                values.put("STATE", downloadInfo.getState().ordinal());
                DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                callbacks.onInterrupted(downloadInfo);
                return;
            }
            // Take the URL from the connection when the record has none.
            if (TextUtils.isEmpty(downloadInfo.getUrl())) {
                final String url = connection.getRequestUrl();
                if (TextUtils.isEmpty(url)) {
                    Logger.warn(TAG, "Fetching download URL failed");
                    callbacks.onFailed(downloadInfo);
                    return;
                }
                downloadInfo.setUrl(url);
                values.clear();
                values.put("URL", url);
                DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
            }
            // Directly post process if already downloaded
            if (downloadInfo.getState() == DownloadState.POST_DOWNLOAD_PROCESSING) {
                // A record already in this state skips the network entirely and goes straight to
                // post processing.
                postProcess();
                return;
            }
            // Sanity check to see that completed bytes and actual file size do not differ.
            // The size of the file on disk is trusted.
            final File existingFile = new File(downloadInfo.getFilePath());
            // An encrypted download without its key yet has written nothing (writeResponseToFile
            // starts its file over under a new key), so a file already on its path is no part of it.
            if (downloadInfo.isEncryptWhileDownloading() && TextUtils.isEmpty(downloadInfo.getEncryptionKey())) {
                existingFile.delete();
            }
            // A missing file has length 0, so the download starts over from the beginning. For
            // example, if the record says 5000 bytes but the file holds 4096, completed bytes
            // become 4096 and the range request starts at 4096.
            if (existingFile.length() != downloadInfo.getCompletedBytes()) {
                Logger.warn(TAG, "Size mismatch between file size (" + existingFile.length()
                        + ") and completed bytes (" + downloadInfo.getCompletedBytes() + "). Reconciling.");
                downloadInfo.setCompletedBytes(existingFile.length());
                values.clear();
                values.put("COMPLETED_BYTES", existingFile.length());
                DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
            }
            if (!ensureParentDirectory()) {
                callbacks.onDirectoryError(downloadInfo);
                return;
            }
            // Headers must be set before connect(). The Range header depends on the completed
            // bytes reconciled above.
            connection.setInstanceFollowRedirects(connection.shouldFollowRedirects());
            setRequestHeaders(connection);
            Logger.debug(TAG, "Trying connection to ",downloadInfo.getUrl());
            connection.connect();
            Logger.debug(TAG, "Connection established with ",downloadInfo.getUrl());
            final int responseCode = connection.getResponseCode();
            Logger.debug(TAG, "Response Code received " + responseCode);
            switch (responseCode) {
                case 206:
                    // No Range header is sent when nothing has been downloaded yet, so a 206 here
                    // cannot continue an empty file.
                    if (downloadInfo.getCompletedBytes() == 0) {
                        Logger.warn(TAG, "Download cannot be resumed " + downloadInfo);
                        callbacks.onCannotResume(downloadInfo);
                        return;
                    }
                    Logger.info(TAG, "Resuming download "+downloadInfo);
                    // Total bytes are not refreshed on resume, because a 206 Content-Length covers
                    // only the remaining part.
                    downloadInfo.setState(DownloadState.ONGOING);
                    values.clear();
                    values.put("STATE", downloadInfo.getState().ordinal());
                    DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                    callbacks.onStarted(downloadInfo);
                    writeResponseToFile();
                    break;
                case 200:
                    // A 200 for a partially downloaded file means the server ignored the
                    // Range header, so the download cannot be continued.
                    if (downloadInfo.getCompletedBytes() > 0) {
                        Logger.warn(TAG, "Download cannot be resumed " + downloadInfo);
                        callbacks.onCannotResume(downloadInfo);
                        return;
                    }
                    downloadInfo.setState(DownloadState.ONGOING);
                    values.clear();
                    values.put("STATE", downloadInfo.getState().ordinal());
                    DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                    updateTotalBytes();
                    callbacks.onStarted(downloadInfo);
                    writeResponseToFile();
                    break;
                case 401:
                    Logger.warn(TAG, "Download unauthorized "+downloadInfo);
                    callbacks.onUnauthorized(downloadInfo);
                    break;
                // A 416 means the requested start offset lies outside the resource, for example
                // when the file on disk already holds every byte.
                case 416:
                    Logger.warn(TAG, "Download cannot be resumed. Request range unsatisfied "+downloadInfo);
                    callbacks.onCannotResume(downloadInfo);
                    break;
                default:
                    Logger.warn(TAG,"on Http Error:" + responseCode, " "+downloadInfo," responseCode: "+responseCode);
                    downloadInfo.setErrorMessage("Http Error:" + responseCode);
                    values.clear();
                    values.put("ERROR_MESSAGE", downloadInfo.getErrorMessage());
                    DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                    callbacks.onHttpError(downloadInfo, responseCode, connection.getResponseMessage());
                    break;
            }
        } catch (Exception e) {
            // Any exception from connecting or reading headers resets the record to NOT_STARTED
            // and stores the exception's message.
            Logger.error(TAG, e,"On exception for Download: "+downloadInfo);
            downloadInfo.setState(DownloadState.NOT_STARTED);
            downloadInfo.setErrorMessage(e.getMessage());
            values.clear();
            values.put("STATE", downloadInfo.getState().ordinal());
            values.put("ERROR_MESSAGE", downloadInfo.getErrorMessage());
            DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
            callbacks.onError(downloadInfo, e);
        } finally {
            try {
                connection.disconnect();
            } catch (final IOException e) {
                Logger.warnException(TAG, e,"Connection disconnect exception: ");
            }
        }
    }

    /** This method sets the request headers for the http connection. */
    public final void setRequestHeaders(final DownloadConnection connection) {
        // Identity encoding keeps the bytes read equal to the bytes served. Completed bytes, Range
        // offsets and Content-Length therefore all count the same units.
        connection.addRequestProperty("Accept-Encoding", "identity");
        if (downloadInfo.getCompletedBytes() > 0) {
            Logger.debug(TAG, "Adding range header: bytes=" + downloadInfo.getCompletedBytes() + "-");
            // This is an open-ended range. With 1048576 bytes done the header is "bytes=1048576-",
            // which asks for everything from that offset on.
            connection.addRequestProperty("Range", "bytes=" + downloadInfo.getCompletedBytes() + "-");
        }
    }

    /** This method updates totalBytes for the download record from the http connection. */
    public final void updateTotalBytes() {
        // A totalBytes of -1 means the size is unknown. In that case verifyAndComplete skips its
        // size check.
        String transferEncoding = connection.getHeaderField("Transfer-Encoding");
        if (transferEncoding == null) {
            final String contentLength = connection.getHeaderField("Content-Length");
            if (contentLength != null) {
                try {
                    final long totalBytes = Long.parseLong(contentLength);
                    downloadInfo.setTotalBytes(totalBytes);
                } catch (Exception e) {
                    downloadInfo.setTotalBytes(-1);
                }
            } else {
                downloadInfo.setTotalBytes(-1);
            }
        } else {
            // Under HTTP, Content-Length is not used when Transfer-Encoding is present.
            Logger.info(TAG, "Ignoring Content-Length since Transfer-Encoding is also defined");
            downloadInfo.setTotalBytes(-1);
        }
        values.clear();
        values.put("TOTAL_BYTES", downloadInfo.getTotalBytes());
        DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
        // An unknown size without chunked encoding is reported as not resumable, but the download
        // still continues.
        if (downloadInfo.getTotalBytes() == -1 && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"))) {
            callbacks.onCannotResume(downloadInfo);
        }
    }

    /** This method writes the response to file by copying the stream. */
    public final void writeResponseToFile() {
        OutputStream outStream = null;
        InputStream inStream = null;
        try {
            inStream = connection.getInputStream();
            // The key and IV are kept on the record and in the row. When no key exists yet, a
            // fresh key and a 16-byte random IV are generated and persisted before any byte is
            // written.
            if (downloadInfo.isEncryptWhileDownloading()) {
                Logger.debug(TAG, "Using maas secure stream");
                boolean append = true;
                String key = downloadInfo.getEncryptionKey();
                String iv = downloadInfo.getInitializationVector();
                if (TextUtils.isEmpty(key)) {
                    byte keyArray[] = PBKDF2Util.generate256BitKey();
                    byte ivArray[] = new byte[16];
                    new SecureRandom().nextBytes(ivArray);
                    key = Base64.encodeToString(keyArray, Base64.DEFAULT);
                    iv = Base64.encodeToString(ivArray, Base64.DEFAULT);
                    downloadInfo.setEncryptionKey(key);
                    downloadInfo.setInitializationVector(iv);
                    values.clear();
                    values.put("ENCRYPTION_KEY", key);
                    values.put("INITIALIZATION_VECTOR", iv);
                    DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                    // A new key starts the file over instead of appending to it.
                    append = false;
                }
                // A resumed file goes on with its chain: its last block is the vector of the next one.
                final EncryptionInfo encryptionInfo = new EncryptionInfo(key, 0, EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7,
                        append ? lastBlock(downloadInfo.getFilePath(), iv) : iv);
                outStream = new EncryptedOutputStream(new FileOutputStream(downloadInfo.getFilePath(), append), encryptionInfo);
            } else {
                Logger.debug(TAG, "Using regular file stream");
                outStream = new FileOutputStream(downloadInfo.getFilePath(), true);
            }
            copyStream(inStream, outStream);
        } catch (Exception e) {
            Logger.error(TAG, e,"on Http Error:500");
            reportHttpError500(e);
            return;
        } finally {
            // This runs on every exit, including the error return above, so the row's completed
            // bytes match what was written.
            values.clear();
            values.put("COMPLETED_BYTES", downloadInfo.getCompletedBytes());
            DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
            if (inStream != null) {
                closeQuietly(inStream);
            }
            if (outStream != null) {
                finishStream(outStream);
            }
        }
        // This is reached only when no exception was caught above. endOfStream is set solely by
        // copyStream when a read returns -1.
        if (endOfStream) {
            verifyAndComplete();
        }

    }

    /**
     * The last 16 bytes of the file, Base64 encoded; the given vector for a file shorter than that.
     */
    static String lastBlock(final String filePath, final String iv) throws IOException {
        final File file = new File(filePath);
        if (file.length() < 16) {
            return iv;
        }
        final byte[] block = new byte[16];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(file.length() - 16);
            in.readFully(block);
        }
        return Base64.encodeToString(block, Base64.DEFAULT);
    }

    /**
     * This method closes the input stream.
     *
     * @param inStream InputStream object
     */
    public final void closeQuietly(final InputStream inStream) {
        try {
            inStream.close();
        } catch (IOException e) {
            // Ignore
        }
    }

    /**
     * This method finishes the output stream.
     *
     * @param outStream OutputStream object
     */
    public final void finishStream(final OutputStream outStream) {
        try {
            outStream.flush();
        } catch (IOException ie) {
            // Ignore
        } finally {
            try {
                // The encrypted stream is told whether the input ended. Its sequence number is
                // then published with the key and IV under the file path. Only the plain stream is
                // closed here.
                if (outStream instanceof EncryptedOutputStream) {
                    ((EncryptedOutputStream) outStream).setEndOfStream(endOfStream);
                    final int sequence = ((EncryptedOutputStream) outStream).getSequence();
                    final EncryptionInfo encryptionInfo = new EncryptionInfo(downloadInfo.getEncryptionKey(), sequence,
                            EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, downloadInfo.getInitializationVector());
                    DownloadManager.getInstance().getListeners().updateEncryptionInfo(downloadInfo.getFilePath(), encryptionInfo);
                } else {
                    outStream.close();
                }
            } catch (IOException ie) {
                // A failed close after the full body means the file may be incomplete, so the
                // download is reported as an error instead of completing.
                Logger.error(TAG, ie, "Closing output stream failed");
                if (endOfStream) {
                    endOfStream = false;
                    reportHttpError500(ie);
                }
            }
        }
    }

    /**
     * This method copies the input stream to output stream.
     *
     * @param inStream InputSream object
     * @param outStream OutputStream object
     */
    public final void copyStream(final InputStream inStream, final OutputStream outStream) {
        final byte[] buffer = new byte[8192];
        int count;
        int refreshCount = 0;
        while (true) {
            // Flags are checked once per chunk, so a stop request takes effect after the current
            // read returns, at most one 8192-byte buffer later.
            if (cancelled) {
                Logger.info(TAG, "Download cancelled by user "+downloadInfo);
                downloadInfo.setState(DownloadState.USER_CANCELLED);
                values.clear();
                values.put("STATE", downloadInfo.getState().ordinal());
                DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                callbacks.onCancelled(downloadInfo);
                return;
            }
            if (paused) {
                Logger.info(TAG, "Download paused by user "+downloadInfo);
                downloadInfo.setState(DownloadState.USER_PAUSED);
                values.clear();
                values.put("COMPLETED_BYTES", downloadInfo.getCompletedBytes());
                values.put("STATE", downloadInfo.getState().ordinal());
                DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                callbacks.onPaused(downloadInfo);
                return;
            }
            if (interrupted) {
                Logger.info(TAG, "Download is interrupted download id "+downloadInfo.getRowId());
                if (waitingForNetwork) {
                    downloadInfo.setState(DownloadState.WAITING_FOR_NETWORK);
                } else {
                    downloadInfo.setState(DownloadState.NOT_STARTED);
                }
                values.clear();
                values.put("STATE", downloadInfo.getState().ordinal());
                values.put("COMPLETED_BYTES", downloadInfo.getCompletedBytes());
                DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                callbacks.onInterrupted(downloadInfo);
                return;
            }
            try {
                count = inStream.read(buffer);
            } catch (IOException e) {
                // Reached end of stream incorrectly.
                if ("unexpected end of stream".equals(e.getMessage())) {
                    Logger.info(TAG, "Stream ended before the full body was received " + downloadInfo);
                }
                Logger.error(TAG, e,"on Http Error:500");
                reportHttpError500(e);
                return;
            }
            // A -1 is the normal end of input, and this is the only place endOfStream is set.
            if (count == -1) {
                endOfStream = true;
                return;
            }
            try {
                outStream.write(buffer, 0, count);
            } catch (IOException e) {
                Logger.error(TAG, e,"on Http Error:500");
                reportHttpError500(e);
                return;
            }
            // Completed bytes advance only after a successful write, so they never include bytes
            // from a chunk whose write failed.
            final long completed = downloadInfo.getCompletedBytes() + count;
            Logger.debug(TAG,"Downloaded " + completed + " of total:" +downloadInfo.getTotalBytes());
            downloadInfo.setCompletedBytes(completed);
            refreshCount++;
            // Report progress on every eleventh chunk.
            if (refreshCount == 11) {
                if(DownloadManager.getInstance().isPaused()) {
                    values.clear();
                    values.put("COMPLETED_BYTES", downloadInfo.getCompletedBytes());
                    DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
                }
                callbacks.onProgress(downloadInfo);
                refreshCount = 0;
            }
        }
    }

    /** This method verifies the download integrity and completes the download. */
    public final void verifyAndComplete() {
        // With an unknown total of -1, any completed count is accepted.
        if (downloadInfo.getTotalBytes() != -1 && downloadInfo.getCompletedBytes() != downloadInfo.getTotalBytes()) {
            Logger.warn(TAG, "Size mismatch after stream end " + downloadInfo);
            downloadInfo.setRetryCount(DownloadManager.getInstance().getNetworkPolicy().getMaxRetries());
            callbacks.onFailed(downloadInfo);
        } else {
            Logger.info(TAG, "Completed download " + downloadInfo);
            if (downloadInfo.getNeedsPostProcessing()){
                // The state is saved before postProcess, so a later run that finds this state goes
                // straight to post processing.
                downloadInfo.setState(DownloadState.POST_DOWNLOAD_PROCESSING);
            } else {
                downloadInfo.setState(DownloadState.COMPLETE);

            }
            values.clear();
            values.put("STATE", downloadInfo.getState().ordinal());
            DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
            if (downloadInfo.getNeedsPostProcessing()) {
                postProcess();
            } else {
                callbacks.onCompleted(downloadInfo);
            }
        }
    }

    /** This method brings the post processing step after the complete download. */
    public final void postProcess() {
        callbacks.onPostProcessing(downloadInfo);
        final IDownloadPostProcessor postProcessor = callbacks.getPostProcessorFactory().create(downloadInfo.getFilePath(), downloadInfo.getPostProcessorTag(),
                downloadInfo.getSourceTag());
        // A missing processor sets the retry count to the policy maximum. A failed process()
        // leaves the retry count as it is.
        if (postProcessor == null) {
            Logger.warn(TAG, "Could not construct post processor for tag ", downloadInfo.getPostProcessorTag());
            downloadInfo.setRetryCount(DownloadManager.getInstance().getNetworkPolicy().getMaxRetries());
            callbacks.onFailed(downloadInfo);
        } else if (postProcessor.process()) {
            Logger.info(TAG ,"Post processing successful. Completed download " + downloadInfo);
            downloadInfo.setState(DownloadState.COMPLETE);
            values.clear();
            values.put("STATE", downloadInfo.getState().ordinal());
            DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
            callbacks.onCompleted(downloadInfo);

        } else {
            Logger.warn(TAG, "Post processing failed for " + downloadInfo);
            callbacks.onFailed(downloadInfo);
        }
    }

    /**
     * This method checks the parent dir and creates the dir if not exists.
     */
    public final boolean ensureParentDirectory() {
        try {
            final File file = new File(downloadInfo.getFilePath());
            final File parent = file.getParentFile();
            // A null parent means the path has no directory part, so nothing needs to be created.
            return parent == null || parent.isDirectory() || parent.mkdirs();
        } catch (final Exception e) {
            Logger.logException(TAG, e);
        }
        return false;
    }

    /** Resets the download to NOT_STARTED with the exception's message and reports it as HTTP error 500. */
    private void reportHttpError500(Exception e) {
        downloadInfo.setState(DownloadState.NOT_STARTED);
        downloadInfo.setErrorMessage(e.getMessage());
        values.clear();
        values.put("STATE", downloadInfo.getState().ordinal());
        values.put("ERROR_MESSAGE", downloadInfo.getErrorMessage());
        DownloadManager.getInstance().updateDownloadRow(values, downloadInfo.getRowId());
        callbacks.onHttpError(downloadInfo, 500, e.getLocalizedMessage());
    }
}
