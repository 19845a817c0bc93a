package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A class for combining a set of headers.
 * This class allows for multiple headers with the same name and
 * keeps track of the order in which headers were added.
 */
public class HeaderGroup implements Cloneable, Serializable {

    private static final long serialVersionUID = 2608834160639271617L;

    /**
     * The list of headers for this group, in the natural order.
     */
    private List<NamedValueElement> headers;

    /**
     * Constructor for HeaderGroup.
     */
    public HeaderGroup() {
        super();
        this.headers = new ArrayList<NamedValueElement>(16);
    }

    /**
     * Removes all headers from this group.
     */
    public void clearHeaders() {
        this.headers.clear();
    }

    /**
     * Adds the given header to the group.  The order in which this
     * header was added is preserved.
     *
     * @param header the header to add
     */
    public void addHeader(final NamedValueElement header) {
        if (header == null) {
            return;
        }
        this.headers.add(header);
    }

    /**
     * Returns whether a header with the given name is part of the group.
     *
     * @param name the name of the header to check, case insensitive
     * @return     {@code true} if at least one header with the name is present,
     *             {@code false} otherwise
     */
    public boolean containsHeader(final String name) {
        for (int i = 0; i < this.headers.size(); i++) {
            final NamedValueElement header = this.headers.get(i);
            if (header.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public Object clone() throws CloneNotSupportedException {
        final HeaderGroup clone = (HeaderGroup) super.clone();
        clone.headers = new ArrayList<NamedValueElement>(this.headers);
        return clone;
    }

    /**
     * Returns all headers in this group.
     *
     * @return        an array of headers, in the natural order
     */
    public NamedValueElement[] getAllHeaders() {
        return this.headers.toArray(new NamedValueElement[this.headers.size()]);
    }

    /**
     * Gets the first header with a given name.
     *
     * @param name the name of the header to get, case insensitive
     * @return the first header with the name, or
     *         {@code null} if there is none
     */
    public NamedValueElement getFirstHeader(final String name) {
        for (int i = 0; i < this.headers.size(); i++) {
            final NamedValueElement header = this.headers.get(i);
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    /**
     * Gets all of the headers with a given name.
     *
     * @param name the name of the headers to get, case insensitive
     * @return an array of headers, in the natural order
     */
    public NamedValueElement[] getHeaders(final String name) {
        List<NamedValueElement> headersFound = new ArrayList<NamedValueElement>();

        for (int i = 0; i < this.headers.size(); i++) {
            final NamedValueElement header = this.headers.get(i);
            if (header.getName().equalsIgnoreCase(name)) {
                headersFound.add(header);
            }
        }
        return headersFound.toArray(new NamedValueElement[headersFound.size()]);
    }

    /**
     * Returns an iterator over all headers.
     *
     * @return an iterator over the headers in the natural order
     */
    public ItemIterator iterator() {
        return new ListItemIterator(this.headers, null);
    }

    /**
     * Gets iterator of the headers with a given name.
     *
     * @param name the name of the headers over which to iterate, case insensitive
     * @return an iterator over the headers with the give name in the natural order
     */
    public ItemIterator iteratorByName(final String name) {
        return new ListItemIterator(this.headers, name);
    }

    /**
     * Sets all of the headers contained within this group overriding any
     * existing headers. The headers are added in the order in which they appear
     * in the array.
     *
     * @param headers the headers to set
     */
    public void setHeaders(final NamedValueElement[] headers) {
        clearHeaders();
        if (headers == null) {
            return;
        }
        for (int i = 0; i < headers.length; i++) {
            this.headers.add(headers[i]);
        }
    }

    /**
     * Sets the given header in the group, replacing the first existing header with the same
     * name (case insensitive), or adding it if there is none. A {@code null} header is ignored.
     *
     * @param header the header to set
     */
    public void setHeader(final NamedValueElement header) {
        if (header == null) {
            return;
        }
        // there is already a header with the same name, replace it
        for (int i = 0; i < this.headers.size(); i++) {
            final NamedValueElement current = this.headers.get(i);
            if (current.getName().equalsIgnoreCase(header.getName())) {
                this.headers.set(i, header);
                return;
            }
        }
        // there is no header with the same name, add as a new header
        this.headers.add(header);
    }

    public String toString() {
        return this.headers.toString();
    }

}
