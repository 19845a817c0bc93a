/*
 * Runs one download attempt on a worker thread. It first acts on any pause, cancel or stop flag,
 * fills in a missing URL, and aligns the completed byte count with the file on disk. It then sends
 * a request, with a Range header when resuming, and branches on the HTTP status. On 200 or 206 it
 * streams the body into the file, through an AES-256-CBC encrypting stream when asked, using a key
 * and IV that are generated once and saved. At end of stream it checks the size and then runs a
 * post-processor or completes. Every state change goes to the database through DownloadManager's
 * singleton, using one reused ContentValues, and is reported to DownloadWorkerCallback.
 */
package com.zalrenex.maas360.android.downloads.service;

import static com.zalrenex.secure.EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureOutputStream;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.android.downloads.binders.IDownloadPostProcessor;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract.DownloadState;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.utilities.PBKDF2Util;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * One worker is bound to one DownloadInfo and connection through final fields. run executes on one
 * thread while other threads call userPausedDownload, userCancelledDownload or stop, which only
 * set the volatile flags polled by that thread.
 */
public class DownloadWorker implements Runnable {

    private static final String LOG_TAG = DownloadWorker.class.getSimpleName();

    private final DownloadInfo mDownload;
    private final IDownloadConnection mDownloadConnection;
    private final DownloadWorkerCallback mCallBack;
    /**
     * Scratch map reused for every database write. Each write clears it first so columns from the
     * previous update are not written again. It is used only by run and the private methods it
     * calls, so it is touched from a single thread.
     */
    private final ContentValues mContentValues;

    /**
     * Volatile so that a flag set by another thread is seen at the run thread's next check.
     * mShouldStopExecuting, mUserCancelled and mUserPaused are never reset, so once set they hold
     * for the life of this worker.
     */
    private volatile boolean mShouldStopExecuting;
    private volatile boolean mUserCancelled;
    private volatile boolean mUserPaused;
    /**
     * Set only when read returns -1, and cleared again if closing the output stream then fails.
     * transferData calls handleEndOfStream only while it is still true.
     */
    private volatile boolean mStreamFinished;
    /**
     * Chooses WAITING_FOR_NETWORK over NOT_STARTED when a stop is handled.
     */
    private volatile boolean mNetworkChanged;

    /**
     * Does no network or disk work; everything happens in run.
     */
    public DownloadWorker(Context context, DownloadInfo downloadInfo, IDownloadConnection downloadConnection,
            DownloadWorkerCallback callBack) {
        mDownload = downloadInfo;
        mDownloadConnection = downloadConnection;
        mCallBack = callBack;
        mContentValues = new ContentValues();
    }

    /**
     * Only records the request. The run thread acts on it before connecting or before its next
     * read, and saves the completed byte count together with USER_PAUSED.
     */
    public void userPausedDownload() {
        mUserPaused = true;
    }

    /**
     * Checked ahead of pause and stop everywhere, so a cancel takes priority if several flags are
     * set.
     */
    public void userCancelledDownload() {
        mUserCancelled = true;
    };

    /**
     * mNetworkChanged is written before the volatile stop flag. A thread that reads
     * mShouldStopExecuting as true therefore also sees the matching reason.
     */
    public void stop(boolean networkChanged) {
        mNetworkChanged = networkChanged;
        mShouldStopExecuting = true;
    }

    @Override
    public void run() {
        // Names the thread after the class so log output from the download can be told apart.
        Thread.currentThread().setName(LOG_TAG);

        try {
            // Flags set before the worker started are handled here without opening a connection,
            // in the order cancel, pause, then stop.
            if (mUserCancelled) {
                Maas360Logger.i(LOG_TAG, "Download cancelled by user " + mDownload);
                mDownload.setState(DownloadState.USER_CANCELLED);
                mContentValues.clear();
                mContentValues.put("STATE", mDownload.getState().ordinal());
                DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
                mCallBack.onDownloadCancelled(mDownload);
            } else if (mUserPaused) {
                Maas360Logger.i(LOG_TAG, "Download paused by user " + mDownload);
                mDownload.setState(DownloadState.USER_PAUSED);
                mContentValues.clear();
                // Completed bytes are saved with the pause so a later attempt can send a Range
                // header from that offset.
                mContentValues.put("COMPLETED_BYTES", mDownload.getCompletedBytes());
                mContentValues.put("STATE", mDownload.getState().ordinal());
                DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
                mCallBack.onDownloadPaused(mDownload);
            } else if (mShouldStopExecuting) {
                Maas360Logger.i(LOG_TAG, "Download interrupted " + mDownload);

                if (mNetworkChanged) {
                    mDownload.setState(DownloadState.WAITING_FOR_NETWORK);
                } else {
                    mDownload.setState(DownloadState.NOT_STARTED);
                }
                mContentValues.clear();
                mContentValues.put("STATE", mDownload.getState().ordinal());
                DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
                mCallBack.onDownloadInterrupted(mDownload);
            } else {
                // When a download has no URL, the connection is asked for one and it is saved, so
                // later attempts skip this step. With no URL at all the attempt fails before any
                // state is written.
                if (TextUtils.isEmpty(mDownload.getUrl())) {
                    String requestUrl = mDownloadConnection.getRequestUrl();
                    if (!TextUtils.isEmpty(requestUrl)) {
                        mDownload.setUrl(requestUrl);
                        mContentValues.clear();
                        mContentValues.put("URL", requestUrl);
                        DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
                    } else {
                        Maas360Logger.e(LOG_TAG, "Fetching download URL failed");
                        mCallBack.onDownloadFailed(mDownload);
                        return;
                    }
                }

                // POST_DOWNLOAD_PROCESSING is saved by handleEndOfStream before post-processing
                // starts. A download found in that state skips the network and goes straight to
                // the post-processor.
                if (mDownload.getState() == DownloadState.POST_DOWNLOAD_PROCESSING) {
                    handlePostProcessing();
                    return;
                }

                // The file on disk decides the resume offset. If the database says 5000 bytes but
                // the file holds 4096, completed bytes becomes 4096 and the Range header asks for
                // bytes=4096-. A missing file has length 0, so the download starts from zero.
                File destFile = new File(mDownload.getFilePath());
                if (destFile.length() != mDownload.getCompletedBytes()) {
                    Maas360Logger.e(LOG_TAG, "Size mismatch between file size (" + destFile.length()
                            + ") and completed bytes (" + mDownload.getCompletedBytes() + "). Reconciling.");
                    mDownload.setCompletedBytes(destFile.length());
                    mContentValues.clear();
                    mContentValues.put("COMPLETED_BYTES", destFile.length());
                    DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
                }

                // Only the parent directory is prepared here; FileOutputStream creates the file
                // itself later.
                boolean setupDestOk = setupDestinationFile();
                if (!setupDestOk) {
                    mCallBack.onDownloadStorageError(mDownload);
                    return;
                }

                // Causes redirects to work fine.
                boolean shouldFollowRedirect = mDownloadConnection.shouldFollowRedirects();
                mDownloadConnection.setInstanceFollowRedirects(shouldFollowRedirect);

                addRequestHeaders(mDownloadConnection);

                // This call establishes connection.
                Maas360Logger.d(LOG_TAG, "Trying connection to " + mDownload.getUrl());
                // If connect or getResponseCode throws, the outer catch saves NOT_STARTED with the
                // exception message and calls onException.
                mDownloadConnection.connect();
                Maas360Logger.d(LOG_TAG, "Connection established with " + mDownload.getUrl());
                int responseCode = mDownloadConnection.getResponseCode();
                Maas360Logger.d(LOG_TAG, "Response Code received " + responseCode);

                switch (responseCode) {

                // A 200 carries the whole body. If bytes are already on disk, appending it would
                // put the full body after them, so the download is reported as not resumable
                // instead.
                case 200:
                    if (mDownload.getCompletedBytes() > 0) {
                        Maas360Logger.e(LOG_TAG, "Download cannot be resumed " + mDownload);
                        mCallBack.onDownloadCannotBeResumed(mDownload);
                        return;
                    }

                    mDownload.setState(DownloadState.ONGOING);
                    mContentValues.clear();
                    mContentValues.put("STATE", mDownload.getState().ordinal());
                    DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());

                    // Headers are read for the total size only on a fresh 200. A 206 keeps the
                    // total that was saved from the first response.
                    processResponseHeaders();

                    mCallBack.onDownloadStarted(mDownload);

                    transferData();
                    break;
                // A 206 answers a Range request. With zero completed bytes no Range header was
                // sent, so the partial body cannot be matched to the file.
                case 206:
                    if (mDownload.getCompletedBytes() == 0) {
                        Maas360Logger.e(LOG_TAG, "Download cannot be resumed " + mDownload);
                        mCallBack.onDownloadCannotBeResumed(mDownload);
                        return;
                    }

                    Maas360Logger.i(LOG_TAG, "Resuming download " + mDownload);

                    mDownload.setState(DownloadState.ONGOING);
                    mContentValues.clear();
                    mContentValues.put("STATE", mDownload.getState().ordinal());
                    DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());

                    mCallBack.onDownloadStarted(mDownload);

                    transferData();
                    break;
                case 416:
                    Maas360Logger.e(LOG_TAG, "Download cannot be resumed. Request range unsatisfied " + mDownload);
                    mCallBack.onDownloadCannotBeResumed(mDownload);
                    return;
                case 401:
                    Maas360Logger.e(LOG_TAG, "Download unauthorized " + mDownload);
                    mCallBack.onDownloadUnauthorized(mDownload);
                    return;
                // Any other status stores the message "Http Error:<code>" but leaves the state
                // unchanged.
                default:
                    Maas360Logger.e(LOG_TAG, "on Http Error:" + responseCode + " " + mDownload + " responseCode: " + responseCode);
                    mDownload.setErrorMessage("Http Error:" + responseCode);
                    mContentValues.clear();
                    mContentValues.put("ERROR_MESSAGE", mDownload.getErrorMessage());
                    DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
                    mCallBack.onHttpError(mDownload, responseCode, mDownloadConnection.getResponseMessage());
                    return;
                }
            }
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, "On exception for Download: " + mDownload, e);
            mDownload.setState(DownloadState.NOT_STARTED);
            mDownload.setErrorMessage(e.getMessage());
            mContentValues.clear();
            mContentValues.put("STATE", mDownload.getState().ordinal());
            mContentValues.put("ERROR_MESSAGE", mDownload.getErrorMessage());
            DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
            mCallBack.onException(mDownload, e);
        } finally {
            // This disconnect runs on every path, including the early returns. A failing
            // disconnect is only logged.
            try {
                mDownloadConnection.disconnect();
            } catch (IOException e) {
                Maas360Logger.d(LOG_TAG, "Connection disconnect exception: ", e);
            }
        }
    }

    /**
     * Opens the destination stream and copies the body. Its finally block always saves completed
     * bytes and closes both streams. handleEndOfStream runs after that finally, so the file is
     * closed, and for encryption its padding info is stored, before the download can be marked
     * complete.
     */
    private void transferData() {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = mDownloadConnection.getInputStream();

            if (mDownload.isEncryptWhileDownloading()) {
                Maas360Logger.d(LOG_TAG, "Using maas secure stream");

                // An existing key means earlier bytes were encrypted with it, so the stream
                // appends. Without one, a new 256-bit key and a 16-byte IV (one AES block) are
                // generated and saved to the database before anything is written. The file is then
                // opened with append false, so it holds only data written under the new key.
                String key = mDownload.getEncryptionKey();
                String iv = mDownload.getInitializationVector();

                boolean append = true;

                if (TextUtils.isEmpty(key)) {
                    byte[] decodedKey = PBKDF2Util.generate256BitKey();
                    byte[] decodedIV = new byte[16];
                    new SecureRandom().nextBytes(decodedIV);

                    key = Base64.encodeToString(decodedKey, Base64.DEFAULT);
                    iv = Base64.encodeToString(decodedIV, Base64.DEFAULT);

                    mDownload.setEncryptionKey(key);
                    mDownload.setInitializationVector(iv);

                    mContentValues.clear();
                    mContentValues.put("ENCRYPTION_KEY", key);
                    mContentValues.put("INITIALIZATION_VECTOR", iv);
                    DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());

                    append = false;
                }
                // The padding length in this EncryptionInfo starts at 0. The final padding length
                // is read from the stream after it closes.
                outputStream = new MaaS360SecureOutputStream(new FileOutputStream(mDownload.getFilePath(), append),
                        new EncryptionInfo(key, 0, AES_256_CBC_PCKS7, iv));
            } else {
                Maas360Logger.d(LOG_TAG, "Using regular file stream");
                // Always appends. For a 200 response the file is empty here, because the reconcile
                // step set completed bytes to the file length and the 200 branch requires it to be
                // 0.
                outputStream = new FileOutputStream(mDownload.getFilePath(), true);
            }

            transferData(inputStream, outputStream);

        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, "on Http Error:500", e);
            reportHttpError500(e);
            return;
        } finally {

            // Saving progress here means bytes already written reach the database after a pause,
            // stop, error or normal end alike.
            mContentValues.clear();
            mContentValues.put("COMPLETED_BYTES", mDownload.getCompletedBytes());
            DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }
        // This may be false even after the whole body was read, because closeOutputStream clears
        // it when closing fails.
        if (mStreamFinished) {
            handleEndOfStream();
        }

    }

    private void closeInputStream(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Flushes, then closes. For a secure stream, the padding length reported after close is stored
     * with the file's key and IV in DownloadManager's key store under the file path. That entry is
     * inserted on every close of a secure stream, including after a pause, stop or error.
     */
    private void closeOutputStream(OutputStream outputStream) {
        try {
            outputStream.flush();
        } catch (IOException e) {
            // Nothing to be done.
        } finally {

            try {
                if (outputStream instanceof MaaS360SecureOutputStream) {
                    MaaS360SecureOutputStream secureOutputtStream = (MaaS360SecureOutputStream) outputStream;
                    secureOutputtStream.close(mStreamFinished);

                    int lastPaddingLength = secureOutputtStream.getPaddingLength();
                    EncryptionInfo encryptionInfo = new EncryptionInfo(mDownload.getEncryptionKey(), lastPaddingLength,
                            AES_256_CBC_PCKS7, mDownload.getInitializationVector());

                    DownloadManager.getInstance().getKeyStore()
                            .insertEncryptionInfo(mDownload.getFilePath(), encryptionInfo);
                } else {
                    outputStream.close();
                }
            } catch (IOException e) {
                // A failed close after the full body means the file may be incomplete, so the
                // download is reported as an error instead of completing.
                Maas360Logger.e(LOG_TAG, "Closing output stream failed", e);
                if (mStreamFinished) {
                    // Cleared before reporting, so transferData, which checks the flag after its
                    // finally block, skips handleEndOfStream.
                    mStreamFinished = false;
                    reportHttpError500(e);
                }
            }

        }
    }

    /**
     * Checks the three flags before every read. A pause, cancel or stop therefore takes effect
     * within one 8192-byte buffer, plus however long the current read blocks.
     */
    private void transferData(InputStream inputStream, OutputStream outputStream) {
        byte data[] = new byte[8192];
        int count;
        while (true) {
            if (mUserCancelled) {
                Maas360Logger.i(LOG_TAG, "Download cancelled by user " + mDownload);
                mDownload.setState(DownloadState.USER_CANCELLED);
                mContentValues.clear();
                mContentValues.put("STATE", mDownload.getState().ordinal());
                DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
                mCallBack.onDownloadCancelled(mDownload);
                return;
            } else if (mUserPaused) {
                Maas360Logger.i(LOG_TAG, "Download paused by user " + mDownload);
                mDownload.setState(DownloadState.USER_PAUSED);
                mContentValues.clear();
                mContentValues.put("COMPLETED_BYTES", mDownload.getCompletedBytes());
                mContentValues.put("STATE", mDownload.getState().ordinal());
                DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
                mCallBack.onDownloadPaused(mDownload);
                return;
            } else if (mShouldStopExecuting) {
                Maas360Logger.i(LOG_TAG, "Download is interrupted download id " + mDownload.getId());

                if (mNetworkChanged) {
                    mDownload.setState(DownloadState.WAITING_FOR_NETWORK);
                } else {
                    mDownload.setState(DownloadState.NOT_STARTED);
                }

                mContentValues.clear();
                mContentValues.put("STATE", mDownload.getState().ordinal());
                // Progress is saved along with the stop state, so the next attempt resumes from
                // the bytes already written.
                mContentValues.put("COMPLETED_BYTES", mDownload.getCompletedBytes());
                DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());

                mCallBack.onDownloadInterrupted(mDownload);
                return;
            }

            try {
                count = inputStream.read(data);
            } catch (IOException ex) {

                // Reached end of stream incorrectly.
                if ("unexpected end of stream".equals(ex.getMessage())) {
                    // Either way, the error is reported below as HTTP 500.
                    Maas360Logger.i(LOG_TAG, "Stream ended before the full body was received " + mDownload);
                }
                Maas360Logger.e(LOG_TAG, "on Http Error:500", ex);
                reportHttpError500(ex);
                return;
            }

            // Only sets the flag and returns. Completion is handled in transferData once both
            // streams are closed.
            if (count == -1) {
                mStreamFinished = true;
                return;
            } else {
                try {
                    outputStream.write(data, 0, count);
                } catch (IOException ex) {
                    Maas360Logger.e(LOG_TAG, "on Http Error:500", ex);
                    reportHttpError500(ex);
                    return;
                }

                // The running total grows by each chunk written. For example, 4096 bytes already
                // done plus an 8192-byte read gives 12288, which a later Range header would use as
                // its start.
                long totalWritten = mDownload.getCompletedBytes() + count;
                Maas360Logger.d(LOG_TAG, "Downloaded " + totalWritten + " of total:" + mDownload.getTotalBytes());

                mDownload.setCompletedBytes(totalWritten);

                // Database writes of progress happen only when DownloadManager allows them, while
                // the in-memory count and the progress callback update on every chunk. The finally
                // block in transferData saves the final count regardless.
                if (DownloadManager.getInstance().shouldUpdateDownloadProgressInDB()) {
                    mContentValues.clear();
                    mContentValues.put("COMPLETED_BYTES", mDownload.getCompletedBytes());
                    DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
                }

                mCallBack.onDownloadProgress(mDownload);
            }
        }
    }

    private void handleEndOfStream() {
        // A total of -1 means the size is unknown, and any count is accepted. Otherwise the count
        // must match exactly: a total of 10000 with 9500 completed fails, with the retry count set
        // to the policy's maximum before onDownloadFailed.
        if (mDownload.getTotalBytes() != -1 && mDownload.getCompletedBytes() != mDownload.getTotalBytes()) {
            Maas360Logger.e(LOG_TAG, "Size mismatch after stream end " + mDownload);
            mDownload.setRetryCount(DownloadManager.getInstance().getPolicy().getMaxRetryCount());
            mCallBack.onDownloadFailed(mDownload);
        } else {
            Maas360Logger.i(LOG_TAG, "Completed download " + mDownload);

            // The intermediate state is saved before post-processing begins. If the worker stops
            // mid-way, the next run sees POST_DOWNLOAD_PROCESSING and goes straight to
            // handlePostProcessing.
            if (mDownload.needsPostProcessing()) {
                mDownload.setState(DownloadState.POST_DOWNLOAD_PROCESSING);
            } else {
                mDownload.setState(DownloadState.COMPLETE);
            }
            mContentValues.clear();
            mContentValues.put("STATE", mDownload.getState().ordinal());
            DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
            if (mDownload.needsPostProcessing()) {
                handlePostProcessing();
            } else {
                mCallBack.onDownloadComplete(mDownload);
            }
        }
    }

    /**
     * The processor is looked up by file path, post-processor tag and source tag. If none is
     * found, the retry count is set to the maximum and the download fails. If process returns
     * false, the download fails without touching the retry count or the saved state. An exception
     * thrown by process reaches run's catch, which resets the download to NOT_STARTED.
     */
    private void handlePostProcessing() {
        mCallBack.onDownloadStartPostProcessing(mDownload);

        IDownloadPostProcessor processor = mCallBack.getPostProcessorFactory().getPostProcessor(mDownload.getFilePath(),
                mDownload.getPostProcessorTag(), mDownload.getSourceTag());

        if (processor == null) {
            Maas360Logger.e(LOG_TAG, "Could not construct post processor for tag " + mDownload.getPostProcessorTag());
            mDownload.setRetryCount(DownloadManager.getInstance().getPolicy().getMaxRetryCount());
            mCallBack.onDownloadFailed(mDownload);
            return;
        }

        if (processor.process()) {
            Maas360Logger.i(LOG_TAG, "Post processing successful. Completed download " + mDownload);
            mDownload.setState(DownloadState.COMPLETE);
            mContentValues.clear();
            mContentValues.put("STATE", mDownload.getState().ordinal());
            DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
            mCallBack.onDownloadComplete(mDownload);
        } else {
            Maas360Logger.e(LOG_TAG, "Post processing failed for " + mDownload);
            mCallBack.onDownloadFailed(mDownload);
        }
    }

    /**
     * Reads the total size from the response headers, stores it and reports when the download cannot be resumed.
     */
    private void processResponseHeaders() {
        String transferEncoding = mDownloadConnection.getHeaderField("Transfer-Encoding");

        // Content-Length is only trusted when no Transfer-Encoding is present.
        if (transferEncoding == null) {
            String length = mDownloadConnection.getHeaderField("Content-Length");
            if (length == null) {
                // -1 marks an unknown size for handleEndOfStream and for the cannotResume test
                // below.
                mDownload.setTotalBytes(-1);
            } else {
                try {
                    long totalBytes = Long.parseLong(length);
                    mDownload.setTotalBytes(totalBytes);
                } catch (Exception e) {
                    // A Content-Length that does not parse as a long is treated the same as a
                    // missing one.
                    mDownload.setTotalBytes(-1);
                }
            }
        } else {
            Maas360Logger.i(LOG_TAG, "Ignoring Content-Length since Transfer-Encoding is also defined");
            mDownload.setTotalBytes(-1);
        }

        mContentValues.clear();
        mContentValues.put("TOTAL_BYTES", mDownload.getTotalBytes());
        DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());

        // Resuming needs a known size unless the body is chunked. No Content-Length and no
        // Transfer-Encoding gives true, while "chunked" gives false. The callback only reports
        // this; run still goes on to call onDownloadStarted and transfer the data.
        boolean cannotResume = (mDownload.getTotalBytes() == -1)
                && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"));

        if (cannotResume) {
            mCallBack.onDownloadCannotBeResumed(mDownload);
        }
    }

    private void addRequestHeaders(IDownloadConnection downloadConnection) {
        // This disable gzipping by the server.
        downloadConnection.addRequestProperty("Accept-Encoding", "identity");
        // The open-ended range asks for everything from the first missing byte: 4096 completed
        // sends "bytes=4096-", which the 206 branch expects. No Range header is sent at zero, so
        // the server is expected to answer 200.
        if (mDownload.getCompletedBytes() > 0) {
            Maas360Logger.d(LOG_TAG, "Adding range header: bytes=" + mDownload.getCompletedBytes() + "-");
            downloadConnection.addRequestProperty("Range", "bytes=" + mDownload.getCompletedBytes() + "-");
        }
    }

    /**
     * Returns false only if mkdirs fails or something throws. A path with no parent directory
     * returns true with nothing done.
     */
    private boolean setupDestinationFile() {
        boolean downloadFileCreated = false;
        try {
            File file = new File(mDownload.getFilePath());
            File parentDir = file.getParentFile();
            // Creates parent directory if not exists.
            if (parentDir != null && !parentDir.isDirectory()) {
                boolean mkdirsSuccess = parentDir.mkdirs();
                if (!mkdirsSuccess) {
                    return false;
                }
            }
            downloadFileCreated = true;
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, e);
        }
        return downloadFileCreated;
    }

    /** Resets the download to NOT_STARTED with the exception's message and reports it as HTTP error 500. */
    private void reportHttpError500(Exception e) {
        // Used for every failure during the copy, whether in read, write or close. The download is
        // left NOT_STARTED, with its completed bytes saved by transferData's finally block.
        mDownload.setState(DownloadState.NOT_STARTED);
        mDownload.setErrorMessage(e.getMessage());
        mContentValues.clear();
        mContentValues.put("STATE", mDownload.getState().ordinal());
        mContentValues.put("ERROR_MESSAGE", mDownload.getErrorMessage());
        DownloadManager.getInstance().updateDownloadInfoInDB(mContentValues, mDownload.getId());
        mCallBack.onHttpError(mDownload, 500, e.getLocalizedMessage());
    }
}
