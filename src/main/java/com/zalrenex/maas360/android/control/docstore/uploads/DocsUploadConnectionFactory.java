/*
 * Maps the numeric connection type codes 1 to 5 to the five upload connection classes and back
 * again; getUploadConnection and getType are inverses for those codes.
 */
package com.zalrenex.maas360.android.control.docstore.uploads;

import com.zalrenex.maas360.android.uploads.connection.IUploadConnection;
import com.zalrenex.maas360.android.uploads.connection.UploadConnectionFactory;

public class DocsUploadConnectionFactory extends UploadConnectionFactory {

  @Override
  public IUploadConnection getUploadConnection(int type) {
    // Each call returns a new instance. Any code outside 1 to 5 returns null.
    return (type == 1) ? new UserSyncUploadConnection()
        : (type == 2) ? new BoxUploadConnection()
            : (type == 3) ? new GoogleDriveUploadConnection()
                : (type == 4) ? new CMISUploadConnection()
                    : (type == 5)
                        ? new IBMConnUploadConnection() : null;
  }

  @Override
  public int getType(Class<? extends IUploadConnection> classType) {
    // equals tests for the exact class, so a subclass or an unknown class gets -1.
    return (UserSyncUploadConnection.class.equals(classType)) ? 1
        : (BoxUploadConnection.class.equals(classType)) ? 2
            : (GoogleDriveUploadConnection.class.equals(classType))
                ? 3
                : (CMISUploadConnection.class.equals(classType))
                    ? 4
                    : (IBMConnUploadConnection.class.equals(classType))
                        ? 5 : -1;

  }
}
