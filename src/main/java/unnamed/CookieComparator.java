package unnamed;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders by name, then by domain, then by path. Name and path are case-sensitive and domain is
 * not.
 */
public class CookieComparator implements Serializable, Comparator<Cookie> {

    private static final long serialVersionUID = 4466565437490631532L;

    /**
     * Constructor.
     */
    public CookieComparator() {
    }

    /**
     * Compares two cookies.
     *
     * @param c1
     *        The first cookie to compare
     *
     * @param c2
     *        The second cookie to compare
     *
     * @return an integer < zero if c1 &lt; c2; zero if c1 = c2;
     *         an integer > zero if c1 &gt; c2
     */
        @Override
        public int compare(final Cookie c1, final Cookie c2) {
            int result = c1.getName().compareTo(c2.getName());
            if (result == 0) {
                // do not differentiate empty and null domains
                String d1 = c1.getDomain();
                if (d1 == null) {
                    d1 = "";
                } else if (d1.indexOf('.') == -1) {
                    d1 += ".local";
                }
                String d2 = c2.getDomain();
                if (d2 == null) {
                    d2 = "";
                } else if (d2.indexOf('.') == -1) {
                    d2 += ".local";
                }
                result = d1.compareToIgnoreCase(d2);
            }
            if (result == 0) {
                String p1 = c1.getPath();
                // A null path counts as "/", so a null path and "/" compare equal.
                if (p1 == null) {
                    p1 = "/";
                }
                String p2 = c2.getPath();
                if (p2 == null) {
                    p2 = "/";
                }
                result = p1.compareTo(p2);
            }
            return result;
        }
    }
