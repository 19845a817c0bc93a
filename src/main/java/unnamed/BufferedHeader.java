package unnamed;

import java.io.Serializable;

/**
 * Keeps the whole header line and splits it only once, at the first colon; the name is stored, and
 * the value is cut from the buffer when asked for.
 */
public class BufferedHeader
                    implements TypedItem, Cloneable, Serializable {

    private static final long serialVersionUID = -2768352615787625448L;

    /** The complete header kept in a buffer. */
    public final ItemNode buffer;

    /** The name of the header. */
    public final String name;

    /** The position of the value in the buffer. */
    public final int valuePos;


    /**
     * Creates a header from a buffer.
     * The name of the header will be parsed immediately,
     * the value only if it is accessed.
     *
     * @param buffer    the buffer containing the header to represent
     *
     * @throws IllegalArgumentException
     *          if the buffer is null
     */
    public BufferedHeader(ItemNode buffer) {
        super();

        if (buffer == null) {
            throw new IllegalArgumentException
                ("Char array buffer may not be null");
        }

        // A buffer without a colon cannot be split into name and value, so it is rejected.
        int colon = buffer.indexOf(':');
        if (colon == -1) {
            throw new ParseException
                ("Invalid header: " + buffer.toString());
        }

        String s = buffer.substring(0, colon);
        // An empty name, as in ":value", is rejected as well.
        if (s.length() == 0) {
            throw new ParseException
                ("Invalid header: " + buffer.toString());
        }


        this.buffer = buffer;
        name = s;
        // The value starts right after the colon, so leading spaces stay in it; for "Host: x" the
        // colon is at 4 and valuePos is 5.
        valuePos = colon + 1;
    }


    @Override
    public HeaderElement[] getChildren() {
        // The cursor spans the whole buffer but starts at valuePos, so only the value is parsed
        // into elements.
        final ParserCursor cursor = new ParserCursor
            (0, this.buffer.length());
        cursor.updatePos(valuePos);
        return HeaderElementParser.INSTANCE.parseElements(buffer, cursor);
    }


    @Override
    public int getKind() {
        return valuePos;
    }


    @Override
    public Object clone()
        throws CloneNotSupportedException {

        return super.clone();
    }


    @Override
    public ItemNode getNode() {

        return buffer;
    }


    @Override
    public String getName() {

        return name;
    }


    @Override
    public String getValue() {

        return buffer.substring(valuePos, buffer.length());
    }


    /**
     * Returns the buffer with the header contents.
     */
    @Override
    public String toString() {
        return buffer.toString();
    }


} // class BufferedHeader
