/*
 * Wraps a SQLCipher open helper that is created lazily with a password and passes its lifecycle
 * callbacks on to the subclass. The first call to getReadableDatabase or getWritableDatabase
 * builds the helper with that call's password, and later calls reuse it until close discards it.
 * Subclasses must supply onCreate and onUpgrade; onDowngrade throws by default and the other hooks
 * do nothing. The helper field is read and written under this object's lock in close and both
 * getters.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import net.zetetic.database.DatabaseErrorHandler;
import net.zetetic.database.DefaultDatabaseErrorHandler;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public abstract class DatabaseHelper
{

    private final Context mContext;
    private final DatabaseErrorHandler mErrorHandler;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final SQLiteDatabaseHook mHook;
    private final String mName;
    /**
     * Null until the first get call and again after close; only touched while holding the lock on
     * this object.
     */
    private SQLiteOpenHelper mOpenHelper;
    private final int mNewVersion;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, SQLiteDatabaseHook sqlitedatabasehook)
    {
        // Falls back to the library's default error handler when none is given.
        this(context, name, factory, version, sqlitedatabasehook, new DefaultDatabaseErrorHandler());
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, SQLiteDatabaseHook sqlitedatabasehook, DatabaseErrorHandler databaseerrorhandler)
    {
        // Rejects a version below 1, e.g. 0 gives 'Version must be >= 1, was 0', and a null error
        // handler, before any field is set.
        if (version < 1)
            throw new IllegalArgumentException((new StringBuilder()).append("Version must be >= 1, was ").append(version).toString());
        if (databaseerrorhandler == null)
        {
            throw new IllegalArgumentException("DatabaseErrorHandler param value can't be null.");
        } else
        {
            mContext = context;
            mName = name;
            mFactory = factory;
            mNewVersion = version;
            mHook = sqlitedatabasehook;
            mErrorHandler = databaseerrorhandler;
            return;
        }
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        // No hook and the default error handler.
        this(context, name, factory, version, null, new DefaultDatabaseErrorHandler());
    }

    /**
     * Builds the library helper from this object's name, factory, version, error handler and hook
     * plus the given password; each callback override forwards to the same-named method here, so
     * subclasses override those instead.
     */
    private SQLiteOpenHelper getOpenHelper(final String password)
    {
        return new SQLiteOpenHelper(mContext, mName, password, mFactory, mNewVersion, 1, mErrorHandler, mHook, false) {

            @Override
            public void onBeforeDelete(SQLiteDatabase sqlitedatabase)
            {
                DatabaseHelper.this.onBeforeDelete(sqlitedatabase);
            }

            @Override
            public void onConfigure(SQLiteDatabase sqlitedatabase)
            {
                DatabaseHelper.this.onConfigure(sqlitedatabase);
            }

            @Override
            public void onCreate(SQLiteDatabase sqlitedatabase)
            {
                DatabaseHelper.this.onCreate(sqlitedatabase);
            }

            @Override
            public void onDowngrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
            {
                DatabaseHelper.this.onDowngrade(sqlitedatabase, oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase sqlitedatabase)
            {
                DatabaseHelper.this.onOpen(sqlitedatabase);
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
            {
                DatabaseHelper.this.onUpgrade(sqlitedatabase, oldVersion, newVersion);
            }

        };
    }

    /**
     * Closes and drops the helper, so the next get call builds a fresh one with its own password;
     * a second close does nothing.
     */
    public synchronized void close()
    {
        if (mOpenHelper != null)
        {
            mOpenHelper.close();
            mOpenHelper = null;
        }
    }

    public String getDatabaseName()
    {
        return mName;
    }

    public SQLiteDatabase getReadableDatabase(String password)
    {
        synchronized (this)
        {
            // The password is used only when the helper is created; while one exists a different
            // password passed here is ignored, so close first to reopen with another.
            if (mOpenHelper == null)
                mOpenHelper = getOpenHelper(password);
            return mOpenHelper.getReadableDatabase();
        }
    }

    public SQLiteDatabase getWritableDatabase(String password)
    {
        synchronized (this)
        {
            if (mOpenHelper == null)
                mOpenHelper = getOpenHelper(password);
            return mOpenHelper.getWritableDatabase();
        }
    }

    public void onBeforeDelete(SQLiteDatabase sqlitedatabase)
    {
    }

    public void onConfigure(SQLiteDatabase sqlitedatabase)
    {
    }

    /**
     * Default refusal of downgrades, e.g. going from 3 to 2 throws 'Can't downgrade database from
     * version 3 to 2'; a subclass overrides this to allow it.
     */
    public void onDowngrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("Can't downgrade database from version ");
        stringbuilder.append(oldVersion);
        stringbuilder.append(" to ");
        stringbuilder.append(newVersion);
        throw new SQLiteException(stringbuilder.toString());
    }

    public abstract void onCreate(SQLiteDatabase sqlitedatabase);

    public void onOpen(SQLiteDatabase sqlitedatabase)
    {
    }

    public abstract void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion);
}
