/*
 * Store of HTTP cookies that returns the cookies it holds and accepts one more.
 */
package unnamed;

import java.util.List;

import ch.boye.httpclientandroidlib.cookie.Cookie;

public interface ItemStore
{
    public abstract List<Cookie> getItems();

    public abstract void addItem( Cookie baseitem );
}
