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
    private SQLiteOpenHelper mOpenHelper;
    private final int mNewVersion;

    public DatabaseHelper(Context context, String s, SQLiteDatabase.CursorFactory factory, int i, SQLiteDatabaseHook sqlitedatabasehook)
    {
        this(context, s, factory, i, sqlitedatabasehook, new DefaultDatabaseErrorHandler());
    }

    public DatabaseHelper(Context context, String s, SQLiteDatabase.CursorFactory factory, int i, SQLiteDatabaseHook sqlitedatabasehook, DatabaseErrorHandler databaseerrorhandler)
    {
        if (i < 1)
            throw new IllegalArgumentException((new StringBuilder()).append("Version must be >= 1, was ").append(i).toString());
        if (databaseerrorhandler == null)
        {
            throw new IllegalArgumentException("DatabaseErrorHandler param value can't be null.");
        } else
        {
            mContext = context;
            mName = s;
            mFactory = factory;
            mNewVersion = i;
            mHook = sqlitedatabasehook;
            mErrorHandler = databaseerrorhandler;
            return;
        }
    }

    public DatabaseHelper(Context context, String s, SQLiteDatabase.CursorFactory factory, int i)
    {
        this(context, s, factory, i, null, new DefaultDatabaseErrorHandler());
    }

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
            public void onDowngrade(SQLiteDatabase sqlitedatabase, int i, int j)
            {
                DatabaseHelper.this.onDowngrade(sqlitedatabase, i, j);
            }

            @Override
            public void onOpen(SQLiteDatabase sqlitedatabase)
            {
                DatabaseHelper.this.onOpen(sqlitedatabase);
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqlitedatabase, int j, int k)
            {
                DatabaseHelper.this.onUpgrade(sqlitedatabase, j, k);
            }

        };
    }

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

    public SQLiteDatabase getReadableDatabase(String s)
    {
        synchronized (this)
        {
            if (mOpenHelper == null)
                mOpenHelper = getOpenHelper(s);
            return mOpenHelper.getReadableDatabase();
        }
    }

    public SQLiteDatabase getWritableDatabase(String s)
    {
        synchronized (this)
        {
            if (mOpenHelper == null)
                mOpenHelper = getOpenHelper(s);
            return mOpenHelper.getWritableDatabase();
        }
    }

    public void onBeforeDelete(SQLiteDatabase sqlitedatabase)
    {
    }

    public void onConfigure(SQLiteDatabase sqlitedatabase)
    {
    }

    public void onDowngrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("Can't downgrade database from version ");
        stringbuilder.append(i);
        stringbuilder.append(" to ");
        stringbuilder.append(j);
        throw new SQLiteException(stringbuilder.toString());
    }

    public abstract void onCreate(SQLiteDatabase sqlitedatabase);

    public void onOpen(SQLiteDatabase sqlitedatabase)
    {
    }

    public abstract void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j);
}
