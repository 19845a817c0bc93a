/*
 * Client cookie that adds a comment URL, a port list and a discard flag; a cookie marked discard
 * counts as expired at any date.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

import ch.boye.httpclientandroidlib.cookie.SetCookie2;
import ch.boye.httpclientandroidlib.impl.cookie.BasicClientCookie;

public class PersistentCookie extends BasicClientCookie implements SetCookie2, Serializable {

    private static final long serialVersionUID = -7744598295706617057L;

    // ----------------------------------------------------- Instance Variables

    public String commentUrl;

    public int[] ports;

    public boolean discard;

    public PersistentCookie(String name, String value) {
        super(name, value);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PersistentCookie clone = (PersistentCookie) super.clone();
        if (ports != null) {
            // The port array is copied so that changing ports on the clone leaves the original
            // untouched.
            clone.ports = ports.clone();
        }
        return clone;
    }

    @Override
    public void setDiscard(boolean discard) {
        this.discard = discard;
    }

    @Override
    public int[] getPorts() {
        return this.ports;
    }

    @Override
    public void setCommentURL(String commentURL) {
        this.commentUrl = commentURL;
    }

    @Override
    public String getCommentURL() {
        return this.commentUrl;
    }

    @Override
    public boolean isExpired(Date date) {
        // A true discard flag forces expiry regardless of the date passed in.
        return this.discard || super.isExpired(date);
    }

    @Override
    public void setPorts(int[] ports) {
        // The given array is kept as passed, so later changes by the caller show through.
        this.ports = ports;
    }

}
