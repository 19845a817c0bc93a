/*
 * Exposes the key store and user profile DAOs so callers depend on this interface rather than on
 * how the DAOs are built.
 */
package com.zalrenex.maas360.android.control.docstore.dao;

import com.zalrenex.maas360.android.control.docstore.keystore.IKeyStoreDao;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;

public interface IDaoService {

    IKeyStoreDao getKeyStoreDao();
    
    IUserProfileDao getUserProfileDao();
    
}
