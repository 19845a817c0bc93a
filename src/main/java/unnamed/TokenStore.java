package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.microsoft.aad.adal.TokenCacheItem;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class TokenStore implements TokenCacheStore, com.microsoft.aad.adal.ITokenCacheStore {

    public static ConcurrentHashMap<String, TokenCacheItem> itemCache = new ConcurrentHashMap<String, TokenCacheItem>();
    public Context context;
    public int cachedCount = -1;

    public TokenStore(Context context) {
        this.context = context;
    }

    public static final String TAG = TokenStore.class.getSimpleName()
                                      + " ADAL";

    @Override
    public void put(String key, TokenCacheItem item) {
        Logger3.verbose(TAG, "setItem " + key);
        itemCache.put(key, item);

        Uri uri = KeyLoader.buildUri(12, key);
        ContentValues values = KeyLoader.buildValues(item, key);

        context.getContentResolver().update(uri, values, " where _key=?", new String[]{key});
    }

    public void addSignedInUser(String uniqueId) {
        Logger3.verbose(TAG, "adding Signed In user");
        TokenCacheItem user = get("signedInUser");
        TokenCacheItem updatedUser = KeyLoader.addUser(user, uniqueId);
        put("signedInUser", updatedUser);
    }

    public void clearCache() {
        itemCache.clear();
    }

    /** Drops every stored token: the memory cache and all rows behind the all-items URI. */
    public void clearAll() {
        Logger3.verbose(TAG, "clearAll");
        itemCache.clear();
        cachedCount = -1;
        context.getContentResolver().delete(KeyLoader.buildUri(1, null), null, null);
    }

    public void clearTokens() {
        clearAll();
    }

    @Override
    public Iterator<TokenCacheItem> getAll() {
        Logger3.verbose(TAG, "getAll ");
        int localCount;

        if (itemCache.size() == cachedCount) {
            Logger3.debug(TAG, "returning all items from cache");
            return itemCache.values().iterator();
        }

        Uri uri = KeyLoader.buildUri(1, null);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            localCount = -1;
        } else {
            localCount = cursor.getCount();
        }

        cachedCount = localCount;
        return KeyLoader.readAll(cursor, itemCache);
    }

    @Override
    public void remove(String key) {
        Logger3.verbose(TAG, "removeItem " + key);
        itemCache.remove(key);
        cachedCount--;
        Uri uri = KeyLoader.buildUri(3, key);

        context.getContentResolver().delete(uri, " where _key=?",
                                           new String[]{key});
    }

    @Override
    public TokenCacheItem get(String key) {
        Logger3.debug(TAG, "getItem " + key + " " + itemCache.containsKey(key));

        if (itemCache.containsKey(key)) {
            Logger3.debug(TAG, "returning single item from cache");
            return itemCache.get(key);
        }

        Uri uri = KeyLoader.buildUri(0, key);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        TokenCacheItem item = KeyLoader.readItem(cursor);

        if (item != null) {
            itemCache.put(key, item);
        }

        Logger3.debug(TAG, "found item ? " + itemCache.containsKey(key));
        return itemCache.get(key);
    }

    // ADAL's cache interface, so the authentication context keeps its tokens here.
    @Override
    public TokenCacheItem getItem(String key) {
        return get(key);
    }

    @Override
    public void setItem(String key, TokenCacheItem item) {
        put(key, item);
    }

    @Override
    public void removeItem(String key) {
        remove(key);
    }

    @Override
    public boolean contains(String key) {
        return get(key) != null;
    }

    @Override
    public void removeAll() {
        clearAll();
    }
}
