/*
 * Opens the core.db database through a helper when the service is constructed, then builds the key
 * store and user profile DAOs on that one shared helper. The constructor runs initDB. The DAOs are
 * created only if the writable database comes back non-null. Any exception is logged and
 * swallowed, so either getter may later return null.
 */
package com.zalrenex.maas360.android.control.docstore.dao;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.db.SQLiteDatabaseUtils;
import com.zalrenex.maas360.android.control.docstore.keystore.IKeyStoreDao;
import com.zalrenex.maas360.android.control.docstore.keystore.KeyStoreDaoImpl;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.userprofile.UserProfileDaoImpl;
import com.zalrenex.maas360.util.Maas360Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class DaoServiceImpl implements IDaoService {

    private static final String loggerName = DaoServiceImpl.class.getSimpleName();
    private SQLiteDatabaseUtils dbUtils = null;
    private IKeyStoreDao keyStoreDao;
    private IUserProfileDao userProfileDao;
    
    public DaoServiceImpl(){
        initDB();
    }
    
    private void initDB() {
        try {
            dbUtils = new SQLiteDatabaseUtils(
                    MaaS360DocsApplication.getApplication(), "core.db", null, 1);
            // Opening the writable database here makes a failure show up during construction,
            // inside the catch below; the returned handle itself is not kept.
            SQLiteDatabase db = dbUtils.getWritableDatabase();
            if (db != null) {
                keyStoreDao = new KeyStoreDaoImpl(dbUtils);
                userProfileDao = new UserProfileDaoImpl(dbUtils);
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        }
    }
    
    @Override
    public IKeyStoreDao getKeyStoreDao() {
        return keyStoreDao;
    }

    @Override
    public IUserProfileDao getUserProfileDao() {
        return userProfileDao;
    }
    
}
