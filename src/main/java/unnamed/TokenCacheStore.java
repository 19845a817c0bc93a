/*
 * Defines a serializable store of token cache items, with put, get and remove by string key and
 * iteration over every stored item.
 */
package unnamed;

import com.microsoft.aad.adal.TokenCacheItem;

import java.io.Serializable;
import java.util.Iterator;

public interface TokenCacheStore extends Serializable {

    public abstract Iterator<TokenCacheItem> getAll();

    public abstract void put(String key, TokenCacheItem token);

    public abstract void remove(String key);

    public abstract TokenCacheItem get(String key);

}
