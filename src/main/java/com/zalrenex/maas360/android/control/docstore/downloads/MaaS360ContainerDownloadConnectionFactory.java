/*
 * Extends the base download connection factory with the docstore and SharePoint connection types,
 * mapping codes 3 to 10 to classes and back. Both methods ask the base factory first and fall back
 * to their own table only when it returns null or -1, so base codes win. The two tables must stay
 * in step: getType(X.class) has to return the code that getDownloadConnection turns back into a
 * new X.
 */
package com.zalrenex.maas360.android.control.docstore.downloads;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.downloads.SharepointDownloadConnection;
import com.zalrenex.maas360.android.downloads.binders.DownloadConnectionFactory;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;

public class MaaS360ContainerDownloadConnectionFactory extends DownloadConnectionFactory{

    @Override
    public IDownloadConnection getDownloadConnection(int type) {
        IDownloadConnection downloadConnection = super.getDownloadConnection(type);
        if (downloadConnection == null) {
            // Each branch returns a new connection made with its no-argument constructor; the
            // caller must still call initWithParams.
            if (type == 3) {
                downloadConnection = new RoverDownloadConnection();
            } else if (type == 4) {
                downloadConnection = new SharepointDownloadConnection();
            } else if (type == 5){
                downloadConnection = new SharepointRoverDownloadConnection();
            } else if (type == 6) {
                downloadConnection = new BoxDownloadConnection();
            } else if (type == 7) {
                downloadConnection = new UserSyncDownloadConnection();
            } else if (type == 8) {
                downloadConnection = new GoogleDriveDownloadConnection();
            } else if (type == 9) {
                downloadConnection = new IBMConnDownloadConnection();
            } else if (type == 10) {
                downloadConnection = new CMISDownloadConnection();
            } else {
                // Codes outside 3 to 10 that the base factory does not know give null.
                downloadConnection = null;
            }
        } 
        return downloadConnection;
    }

    @Override
    public int getType(Class<? extends IDownloadConnection> clazz) {
        Integer type = super.getType(clazz);
        int downloadConnectionType = -1;
        if (type != -1) {
            downloadConnectionType = type;
        }else if (RoverDownloadConnection.class.equals(clazz)) {
            downloadConnectionType = 3;
        } else if (SharepointDownloadConnection.class.equals(clazz)) {
            downloadConnectionType = 4;
        }else if (SharepointRoverDownloadConnection.class.equals(clazz)) {
            downloadConnectionType = 5;
        } else if (BoxDownloadConnection.class.equals(clazz)) {
            downloadConnectionType = 6;
        } else if (UserSyncDownloadConnection.class.equals(clazz)) {
            downloadConnectionType = 7;
        } else if (GoogleDriveDownloadConnection.class.equals(clazz)) {
            downloadConnectionType = 8;
        } else if (IBMConnDownloadConnection.class.equals(clazz)) {
            downloadConnectionType = 9;
        } else if (CMISDownloadConnection.class.equals(clazz)) {
            downloadConnectionType = 10;
        }
        return downloadConnectionType;
    }

}
