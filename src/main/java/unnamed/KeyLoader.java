package unnamed;

import com.microsoft.aad.adal.Logger;

import java.util.Map;

/**
 * Sets up the ADAL sign-in library with the agent's start up data (used when the app signs in
 * through ADAL rather than MSAL).
 */
public class KeyLoader {

    public static final String TAG = "KeyLoader";

    public static void init(Map<String, String> startUpData) {
        Logger3.info(TAG, "Initializing ADAL");
        applyLogSettings(startUpData);
    }

    /**
     * Sets ADAL's log level from the agent's log level (Android log priorities); a missing or
     * unreadable level leaves ADAL's level as it is.
     */
    public static void applyLogSettings(Map<String, String> logSettings) {
        try {
            int level = Integer.parseInt(logSettings.get("MAAS_APP_LOG_LEVEL"));
            Logger.LogLevel adalLevel;
            if (level <= 3) {
                adalLevel = Logger.LogLevel.Verbose;
            } else if (level == 4) {
                adalLevel = Logger.LogLevel.Info;
            } else if (level == 5) {
                adalLevel = Logger.LogLevel.Warn;
            } else {
                adalLevel = Logger.LogLevel.Error;
            }
            Logger.getInstance().setLogLevel(adalLevel);
        } catch (Exception e) {
            Logger3.warn(TAG, "No log level for ADAL");
        }
    }

    /** The agent's token cache, shared with the app through its data provider. */
    public static final android.net.Uri TOKEN_CACHE_URI = android.net.Uri.parse(
            "content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/ADAL_TOKEN_CACHE");

    /**
     * The token cache URI for one operation (0 read an item, 1 all items, 3 delete an item, 12
     * write an item), with the item's key where there is one.
     */
    public static android.net.Uri buildUri(int operation, String key) {
        android.net.Uri.Builder builder = TOKEN_CACHE_URI.buildUpon().appendPath(String.valueOf(operation));
        if (key != null) {
            builder.appendPath(key);
        }
        return builder.build();
    }

    /** A row of the token cache: the key and the item, serialized and Base64 encoded. */
    public static android.content.ContentValues buildValues(com.microsoft.aad.adal.TokenCacheItem item, String key) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_key", key);
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
            out.writeObject(item);
            out.flush();
            values.put("_value", android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP));
        } catch (java.io.IOException e) {
            Logger3.error(TAG, e, "Cannot serialize token cache item " + key);
        }
        return values;
    }

    /**
     * The signed-in users item with uniqueId added: its displayable id holds all signed-in user
     * ids joined by "!#!".
     */
    public static com.microsoft.aad.adal.TokenCacheItem addUser(com.microsoft.aad.adal.TokenCacheItem user, String uniqueId) {
        String ids = uniqueId;
        if (user != null && user.getUserInfo() != null && user.getUserInfo().getDisplayableId() != null) {
            String existing = user.getUserInfo().getDisplayableId();
            if (java.util.Arrays.asList(existing.split("!#!")).contains(uniqueId)) {
                return user;
            }
            ids = existing + "!#!" + uniqueId;
        }
        com.microsoft.aad.adal.TokenCacheItem updated = user != null ? user : new com.microsoft.aad.adal.TokenCacheItem();
        updated.setUserInfo(new com.microsoft.aad.adal.UserInfo(null, null, null, null, ids));
        return updated;
    }

    /** Reads every row of the cursor into the cache (closing it) and returns the cached items. */
    public static java.util.Iterator<com.microsoft.aad.adal.TokenCacheItem> readAll(android.database.Cursor cursor,
            java.util.Map<String, com.microsoft.aad.adal.TokenCacheItem> cache) {
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndexOrThrow("_key"));
                    com.microsoft.aad.adal.TokenCacheItem item = fromRow(cursor);
                    if (key != null && item != null) {
                        cache.put(key, item);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return cache.values().iterator();
    }

    /** The first row's item, or null; the cursor is closed. */
    public static com.microsoft.aad.adal.TokenCacheItem readItem(android.database.Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? fromRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static com.microsoft.aad.adal.TokenCacheItem readTokenCacheItem(android.database.Cursor cursor) {
        return readItem(cursor);
    }

    static com.microsoft.aad.adal.TokenCacheItem fromRow(android.database.Cursor cursor) {
        try {
            String value = cursor.getString(cursor.getColumnIndexOrThrow("_value"));
            if (value == null) {
                return null;
            }
            java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                    new java.io.ByteArrayInputStream(android.util.Base64.decode(value, android.util.Base64.NO_WRAP)));
            return (com.microsoft.aad.adal.TokenCacheItem) in.readObject();
        } catch (Exception e) {
            Logger3.error(TAG, e, "Cannot read token cache item");
            return null;
        }
    }
}
