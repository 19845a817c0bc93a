/*
 * Runs the CMIS download flow with the session taken from the IBM Connections credential store by
 * rootParentId, used for both the content link and auth headers.
 */
package com.zalrenex.maas360.android.control.docstore.downloads;

import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;

import org.apache.chemistry.opencmis.client.api.Session;

public class IBMConnDownloadConnection extends CMISDownloadConnection {
    
    public IBMConnDownloadConnection() {
        
    }
    
    public IBMConnDownloadConnection(String serverId, String rootParentId) {
        super(serverId, rootParentId);
    }
    
    @Override
    public Session getSession() {
        return IBMConnCredentialsDao.getClient(rootParentId);
    }

}
