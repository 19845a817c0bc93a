/*
 * Turns a queued sync operation into a connection object for the storage provider that operation
 * targets. The inherited factory is asked first, and only when it returns null does this class
 * choose a connection: first by the operation's source, then by its operation type. Create-file
 * connections, and the user-sync content update, are built with the worker callback; every other
 * connection gets only the operation. Providers differ in which operation types they accept, and
 * any unmatched pair is logged and yields null.
 */
package com.zalrenex.maas360.android.control.docstore.factories;

import com.zalrenex.maas360.android.control.docstore.boxnet.connections.BoxCreateFileConnection;
import com.zalrenex.maas360.android.control.docstore.boxnet.connections.BoxCreateFolderConnection;
import com.zalrenex.maas360.android.control.docstore.boxnet.connections.BoxDeleteConnection;
import com.zalrenex.maas360.android.control.docstore.boxnet.connections.BoxMoveAndUpdateConnection;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISCreateFileConnection;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISCreateFolderConnection;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISDeleteConnection;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISMoveConnection;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISUpdateConnection;
import com.zalrenex.maas360.android.control.docstore.googledrive.connections.GoogleDriveCreateFileConnection;
import com.zalrenex.maas360.android.control.docstore.googledrive.connections.GoogleDriveCreateFolderConnection;
import com.zalrenex.maas360.android.control.docstore.googledrive.connections.GoogleDriveDeleteConnection;
import com.zalrenex.maas360.android.control.docstore.googledrive.connections.GoogleDriveUpdateConnection;
import com.zalrenex.maas360.android.control.docstore.ibmconn.connections.IBMConnAddToFolderConnection;
import com.zalrenex.maas360.android.control.docstore.ibmconn.connections.IBMConnCreateFileConnection;
import com.zalrenex.maas360.android.control.docstore.ibmconn.connections.IBMConnCreateFolderConnection;
import com.zalrenex.maas360.android.control.docstore.ibmconn.connections.IBMConnDeleteConnection;
import com.zalrenex.maas360.android.control.docstore.ibmconn.connections.IBMConnMoveConnection;
import com.zalrenex.maas360.android.control.docstore.ibmconn.connections.IBMConnRemoveFromFolderConnection;
import com.zalrenex.maas360.android.control.docstore.ibmconn.connections.IBMConnUpdateConnection;
import com.zalrenex.maas360.android.control.docstore.usersync.connection.UserSyncCreateFileConnection;
import com.zalrenex.maas360.android.control.docstore.usersync.connection.UserSyncCreateFolderConnection;
import com.zalrenex.maas360.android.control.docstore.usersync.connection.UserSyncDeleteConnection;
import com.zalrenex.maas360.android.control.docstore.usersync.connection.UserSyncMoveConnection;
import com.zalrenex.maas360.android.control.docstore.usersync.connection.UserSyncUpdateFileConnection;
import com.zalrenex.maas360.android.control.docstore.usersync.connection.UserSyncUpdateFileContentConnection;
import com.zalrenex.maas360.android.control.docstore.usersync.connection.UserSyncUpdateFolderConnection;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.connection.SyncConnectionFactory;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.android.sync.model.SyncSource;

import unnamed.ProviderType;
import com.zalrenex.maas360.android.sync.service.SyncWorkerCallback;
import com.zalrenex.maas360.util.Maas360Logger;

/**
 * Fills in provider-specific connections only where the inherited factory has none; the inherited
 * choice is never overridden here.
 */
public class DocsSyncConnectionFactory extends SyncConnectionFactory {

    /**
     * Log tag for the two error messages this factory can emit.
     */
    private static final String loggerName = DocsSyncConnectionFactory.class.getSimpleName();

    @Override
    public ISyncConnection getConnection(SyncOperation syncOperation, SyncWorkerCallback callback) {
        // A non-null result from the parent is returned unchanged, so an operation it already
        // handles never reaches the provider branches below, even when a branch below names the
        // same source and type.
        ISyncConnection connection = super.getConnection(syncOperation, callback);
        if (connection == null) {
            // The user-sync source is the only one with separate connections for UPDATE_FOLDER,
            // UPDATE_FILE and UPDATE_FILE_CONTENT; it has no branch for plain UPDATE, so that type
            // falls to the error log.
            if (syncOperation.getSource() == ProviderType.MAAS360_USER_SYNC) {
                if (syncOperation.getSyncOperationType() == SyncOperationType.CREATE_FILE) {
                    // CREATE_FILE is the one type every provider branch builds with the callback
                    // as well as the operation.
                    connection = new UserSyncCreateFileConnection(syncOperation, callback);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.CREATE_FOLDER) {
                    connection = new UserSyncCreateFolderConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.MOVE) {
                    connection = new UserSyncMoveConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.UPDATE_FOLDER) {
                    connection = new UserSyncUpdateFolderConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.UPDATE_FILE) {
                    connection = new UserSyncUpdateFileConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.DELETE) {
                    connection = new UserSyncDeleteConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.UPDATE_FILE_CONTENT) {
                    // Besides CREATE_FILE, this is the only connection that is handed the
                    // callback.
                    connection = new UserSyncUpdateFileContentConnection(syncOperation, callback);
                } else {
                    // The connection stays null here, so the null check after the source branches
                    // also fires. An unknown type for a known source therefore writes two error
                    // lines: this one and "Unknown Connection Type".
                    Maas360Logger.e(loggerName, "Unknown Operation Type for " + syncOperation);
                }
            } else if (syncOperation.getSource() == ProviderType.BOX) {
                if (syncOperation.getSyncOperationType() == SyncOperationType.CREATE_FILE) {
                    connection = new BoxCreateFileConnection(syncOperation, callback);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.CREATE_FOLDER) {
                    connection = new BoxCreateFolderConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.MOVE
                        || syncOperation.getSyncOperationType() == SyncOperationType.UPDATE_FOLDER
                        || syncOperation.getSyncOperationType() == SyncOperationType.UPDATE_FILE
                        || syncOperation.getSyncOperationType() == SyncOperationType.UPDATE) {
                    // Box has one connection for four types: MOVE, UPDATE_FOLDER, UPDATE_FILE and
                    // UPDATE all become BoxMoveAndUpdateConnection.
                    connection = new BoxMoveAndUpdateConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.DELETE) {
                    connection = new BoxDeleteConnection(syncOperation);
                } else {
                    Maas360Logger.e(loggerName, "Unknown Operation Type for " + syncOperation);
                }
            } else if (syncOperation.getSource() == ProviderType.GOOGLE_DRIVE) {

                // Google Drive sends both MOVE and UPDATE to the same update connection. It has no
                // branch for UPDATE_FILE or UPDATE_FOLDER, so, for example, an UPDATE_FILE
                // operation from this source logs twice and returns null.
                if (syncOperation.getSyncOperationType() == SyncOperationType.DELETE) {
                    connection = new GoogleDriveDeleteConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.CREATE_FOLDER) {
                    connection = new GoogleDriveCreateFolderConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.MOVE) {
                    connection = new GoogleDriveUpdateConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.UPDATE) {
                    connection = new GoogleDriveUpdateConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.CREATE_FILE) {
                    connection = new GoogleDriveCreateFileConnection(syncOperation, callback);
                } else {
                    Maas360Logger.e(loggerName, "Unknown Operation Type for " + syncOperation);
                }
            } else if (syncOperation.getSource() == ProviderType.CMIS) {
                // CMIS handles UPDATE_FILE but not plain UPDATE or UPDATE_FOLDER; those reach the
                // else branch and end as null.
                if (syncOperation.getSyncOperationType() == SyncOperationType.DELETE) {
                    connection = new CMISDeleteConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.CREATE_FOLDER) {
                    connection = new CMISCreateFolderConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.MOVE) {
                    connection = new CMISMoveConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.UPDATE_FILE) {
                    connection = new CMISUpdateConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.CREATE_FILE) {
                    connection = new CMISCreateFileConnection(syncOperation, callback);
                } else {
                    Maas360Logger.e(loggerName, "Unknown Operation Type for " + syncOperation);
                }

            } else if (syncOperation.getSource() == ProviderType.IBM_CONN) {
                // IBM_CONN is the only source here that maps ADD_TO_FOLDER and REMOVE_FROM_FOLDER
                // to connections.
                if (syncOperation.getSyncOperationType() == SyncOperationType.DELETE) {
                    connection = new IBMConnDeleteConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.CREATE_FOLDER) {
                    connection = new IBMConnCreateFolderConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.MOVE) {
                    connection = new IBMConnMoveConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.UPDATE_FILE) {
                    connection = new IBMConnUpdateConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.CREATE_FILE) {
                    connection = new IBMConnCreateFileConnection(syncOperation, callback);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.ADD_TO_FOLDER) {
                    connection = new IBMConnAddToFolderConnection(syncOperation);
                } else if (syncOperation.getSyncOperationType() == SyncOperationType.REMOVE_FROM_FOLDER) {
                    connection = new IBMConnRemoveFromFolderConnection(syncOperation);
                } else {
                    Maas360Logger.e(loggerName, "Unknown Operation Type for " + syncOperation);
                }

            }
            // Reached for unknown sources as well as unknown operation types of known sources
            if (connection == null) {
                Maas360Logger.e(loggerName, "Unknown Connection Type for " + syncOperation);
            }
        }
        // The result can be null when neither the parent nor any branch matched, so callers have
        // to handle a missing connection.
        return connection;
    }

}
